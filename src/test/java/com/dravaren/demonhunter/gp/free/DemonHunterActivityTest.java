/*
 * Drives the activity through its whole lifecycle and checks that the Kernel and FeaturePack
 * singletons exist from creation, point at this activity, and are both cleared again by destroy.
 */
package com.dravaren.demonhunter.gp.free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dravaren.featurepack.FeaturePack;
import com.dravaren.spark.kernel.Kernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DemonHunterActivityTest {

	@Test
	public void startsAndStopsWithKernelAndFeaturePack() {
		ActivityController<DemonHunterActivity> controller = Robolectric.buildActivity(DemonHunterActivity.class).create();
		DemonHunterActivity activity = controller.get();
		assertNotNull(Kernel.getInstance());
		assertSame(activity, FeaturePack.getInstance().getActivity());

		controller.start().resume();
		// The test expects Back, while the game runs, to leave the activity open.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		controller.pause().stop().destroy();
		// Both singletons must be null after destroy, so a later activity starts from scratch.
		assertNull(Kernel.getInstance());
		assertNull(FeaturePack.getInstance());
	}
}
