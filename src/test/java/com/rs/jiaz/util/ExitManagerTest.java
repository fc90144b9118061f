package com.rs.jiaz.util;

import static org.junit.Assert.assertTrue;

import com.rs.jiaz.ui.LauncheriiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitManagerTest {

	@Test
	public void exitFinishesEveryScreenOpenedSoFar() {
		LauncheriiActivity first = Robolectric.buildActivity(LauncheriiActivity.class).create().get();
		LauncheriiActivity second = Robolectric.buildActivity(LauncheriiActivity.class).create().get();

		ExitManager.getInstance().exit();

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
