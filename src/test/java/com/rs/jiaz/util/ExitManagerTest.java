/*
 * Builds two activities and calls only create, so whatever registers them with ExitManager must
 * happen by onCreate. A single exit() then finishes both.
 */
package com.rs.jiaz.util;

import static org.junit.Assert.assertTrue;

import com.rs.jiaz.ui.MyDataBase;
import com.rs.jiaz.ui.MyResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitManagerTest {

	@Test
	public void exitFinishesEveryScreenOpenedSoFar() {
		MyDataBase first = Robolectric.buildActivity(MyDataBase.class).create().get();
		MyResolver second = Robolectric.buildActivity(MyResolver.class).create().get();

		ExitManager.getInstance().exit();

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
