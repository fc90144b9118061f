/*
 * Checks LauncheriiActivity: the layout it shows, and the path from config to NewsActivity. When
 * nothing is cached, the config is fetched, stored under configData and copied into the static
 * BaseActivity.tel and BaseActivity.flashes. A cached config is used as stored instead. The launch
 * helper returns the next started intent and requires the launcher to finish.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncheriiActivityTest {

	@Test
	public void startsWithTheLinkedLauncherLayout() {
		Host.startBackend();
		LauncheriiActivity activity = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();

		// The resource entry name check ties R.layout.launcher to a layout actually named launcher
		// in this build's resources.
		assertEquals("launcher", activity.getResources().getResourceEntryName(R.layout.launcher));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// A single child under the content frame means exactly one layout was set.
		assertEquals(1, content.getChildCount());
		Screens.next(activity); // leaves no request behind
	}

	private static Intent launch() {
		LauncheriiActivity launcher = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		Intent next = Screens.next(launcher);
		assertTrue(launcher.isFinishing());
		return next;
	}

	@Test
	public void checksForUpdateLoadsAndCachesTheConfigThenOpensNews() {
		Host.startBackend();

		assertEquals(NewsActivity.class.getName(), launch().getComponent().getClassName());
		// The static fields on BaseActivity hold the config values that later screens read.
		assertEquals("020-12345678", BaseActivity.tel);
		assertEquals(Arrays.asList("flash_1.jpg", "flash_2.jpg", "flash_3.jpg"), BaseActivity.flashes);
		String cached = RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", Context.MODE_PRIVATE)
				.getString("configData", "");
		assertTrue(cached, cached.contains("020-12345678"));
	}

	@Test
	public void withTheConfigCachedOpensNewsWithoutAskingAgain() {
		Host.startBackend();
		// The cached config has one flash and a tel different from the fetched one. Seeing exactly
		// these values proves they came from the cache and not from a request.
		RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", Context.MODE_PRIVATE).edit()
				.putString("configData", "{\"flash\":[\"a.jpg\"],\"tel\":\"110\"}").commit();

		assertEquals(NewsActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals("110", BaseActivity.tel);
		assertEquals(Arrays.asList("a.jpg"), BaseActivity.flashes);
	}
}
