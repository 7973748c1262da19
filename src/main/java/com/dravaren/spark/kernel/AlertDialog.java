package com.dravaren.spark.kernel;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Shows a message dialog with up to three buttons, built on the UI thread. Android places the
 * neutral, negative and positive buttons left to right, so the labels fill those places in the
 * given order when buttonOrder is 0, and in reverse order otherwise. A press closes the dialog.
 */
public class AlertDialog {

	private static final int[] BUTTON_PLACES = {
		android.app.AlertDialog.BUTTON_NEUTRAL,
		android.app.AlertDialog.BUTTON_NEGATIVE,
		android.app.AlertDialog.BUTTON_POSITIVE
	};

	public AlertDialog(final Activity activity, final String title, final String message, final int buttonOrder, final String[] buttons) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.app.AlertDialog diag = new android.app.AlertDialog.Builder(activity).create();
				diag.setTitle(title);
				diag.setMessage(message);

				// At most three buttons: extra labels are dropped, and fewer labels leave places
				// empty.
				int count = Math.min(buttons.length, BUTTON_PLACES.length);
				for (int i = 0; i < count; i++) {
					// With {"A","B"}, order 0 gives A neutral and B negative; any other order
					// gives A positive and B negative.
					int place = (buttonOrder == 0) ? BUTTON_PLACES[i] : BUTTON_PLACES[BUTTON_PLACES.length - 1 - i];
					diag.setButton(place, buttons[i], (DialogInterface.OnClickListener) null);
				}
				diag.show();
			}
		});
	}
}
