/*
 * Checks that LauncherActivity fetches the menu and the first menu type's news, keeps them, then
 * opens MainActivity and finishes. Both paths go through launchAndOpenMain. One runs with nothing
 * cached and expects the menu stored under menuData. The other pre-stores a one-entry menu and
 * expects news for that entry's type, which shows the cached menu chooses the type.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.rs.jiaz.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	private static SharedPreferences prefs() {
		// This is the preference file the app itself reads and writes, so seeding or reading it
		// here reaches the same values.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
	}

	private static void launchAndOpenMain() {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Screens.next(launcher).getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void loadsAndCachesTheMenuThenTheFirstTypesNewsThenOpensMain() {
		Host.startBackend();
		launchAndOpenMain();
		assertTrue(prefs().getString("menuData", "").contains("家政新闻"));
		assertTrue(BaseActivity.datai, BaseActivity.datai.contains("广州家政服务标准正式实施"));
	}

	@Test
	public void withTheMenuCachedLoadsItsFirstTypeWithoutAskingForTheMenu() {
		Host.startBackend();
		// The cached menu holds only typeid 12, so the news expected below can come only from the
		// type taken from this cache.
		prefs().edit().putString("menuData", "[{\"typeid\":12,\"pid\":10,\"name\":\"行业动态\"}]").commit();
		launchAndOpenMain();
		// Passing datai as the message prints the loaded text when the check fails.
		assertTrue(BaseActivity.datai, BaseActivity.datai.contains("家政行业年度发展报告"));
	}
}
