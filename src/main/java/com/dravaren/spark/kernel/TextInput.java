package com.dravaren.spark.kernel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * A text entry view over the game that hands what the player types to the engine through Kernel's
 * native methods. The engine calls from its own thread; the view work is posted to the UI thread.
 */
public class TextInput {

	private final Activity m_Activity;

	// Touched on the UI thread only.
	private EntryView m_View = null;

	// True from showTextInput() until hideTextInput() or a focus loss.
	private volatile boolean m_Visible = false;

	public TextInput(Activity activity) {
		m_Activity = activity;
	}

	public void showTextInput(final int x, final int y, final int w, final int h) {
		// Set before the post, so isVisible() is true at once on the calling thread, before the
		// view exists.
		m_Visible = true;
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Pixel size and offsets from the top-left of the content frame.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.LEFT | Gravity.TOP);
				params.leftMargin = x;
				params.topMargin = y;
				// One view is kept and reused; a later call only moves and resizes it.
				if (m_View == null) {
					m_View = new EntryView(m_Activity);
					m_Activity.addContentView(m_View, params);
				}
				else {
					m_View.setLayoutParams(params);
				}
				m_View.requestFocus();
				// Asked for after requestFocus, so the keyboard attaches to the view that now has
				// focus.
				getInputMethodManager().showSoftInput(m_View, 0);
			}
		});
	}

	public void hideTextInput() {
		// Cleared at once for the caller; the view goes later, on the UI thread.
		m_Visible = false;
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeView();
			}
		});
	}

	public boolean isVisible() {
		return m_Visible;
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Closes the keyboard and takes the view away. m_View is cleared first, so the focus change
	 * that the removal causes is not taken for a focus loss.
	 */
	private void removeView() {
		View view = m_View;
		// Already removed by Back, a focus loss or an earlier hide: nothing to do.
		if (view == null) return;
		m_View = null;
		getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
		((ViewGroup) view.getParent()).removeView(view);
	}

	/**
	 * Runs on the UI thread. The engine is told only after the view is gone.
	 */
	private void onEntryFocusLost() {
		m_Visible = false;
		removeView();
		Kernel.onNativeKeyboardFocusLost();
	}

	private class EntryView extends View {

		public EntryView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		public boolean onCheckIsTextEditor() {
			return true;
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
			// No full-screen extract editor, so the game stays visible while the player types.
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
			return new EntryConnection(this);
		}

		// Back closes the keyboard before the activity sees the key.
		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onEntryFocusLost();
				return true;
			}
			return super.onKeyPreIme(keyCode, event);
		}

		@Override
		protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			// Fails once removeView has cleared m_View, so a removal made on purpose does not call
			// the engine.
			if (!gainFocus && m_View == this)
				onEntryFocusLost();
		}
	}

	private static class EntryConnection extends BaseInputConnection {

		public EntryConnection(View view) {
			super(view, true);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// The view keeps no text; each commit goes straight to the engine with the cursor
			// position unchanged.
			Kernel.nativeCommitText(text.toString(), newCursorPosition);
			return true;
		}

		@Override
		public boolean setComposingText(CharSequence text, int newCursorPosition) {
			Kernel.nativeSetComposingText(text.toString(), newCursorPosition);
			return true;
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Only down and up reach the engine; other actions are swallowed, because every call
			// reports handled.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				Kernel.onNativeKeyDown(event.getKeyCode());
			else if (event.getAction() == KeyEvent.ACTION_UP)
				Kernel.onNativeKeyUp(event.getKeyCode());
			return true;
		}
	}
}
