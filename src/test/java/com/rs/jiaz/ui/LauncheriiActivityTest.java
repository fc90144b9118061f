package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncheriiActivityTest {

	@Test
	public void startsWithTheLinkedLauncherLayout() {
		LauncheriiActivity activity = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();

		assertEquals("launcher", activity.getResources().getResourceEntryName(R.layout.launcher));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
	}
}
