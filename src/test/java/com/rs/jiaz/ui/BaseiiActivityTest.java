/*
 * Checks the right-hand menu of BaseiiActivity screens on TechnicalTypeActivity. It is a three-row
 * list with home, order lookup and settings, and the order row needs a login. The member icon
 * leads to LoginActivity, whose result is passed back so the name appears. Logout removes
 * memberData and restarts LauncherActivity.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseiiActivityTest {

	private static String name(TechnicalTypeActivity a) {
		return ((TextView) a.findViewById(R.id.right_member_name)).getText().toString();
	}

	/**
	 * Clicks a menu row by position without a row view. It returns the class name of the started
	 * screen, or null if nothing was started.
	 */
	private static String clickItem(TechnicalTypeActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.right_listView);
		list.performItemClick(null, position, position);
		Intent started = shadowOf(a).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void drawerShowsTheMemberLogsInAndOut() {
		Host.startBackend();
		TechnicalTypeActivity screen = Robolectric.buildActivity(TechnicalTypeActivity.class).setup().get();
		assertEquals("未登录", name(screen));
		ListView list = (ListView) screen.findViewById(R.id.right_listView);
		ListAdapter menu = list.getAdapter();
		assertEquals(3, menu.getCount());
		assertEquals("首页", menu.getItem(0));
		TextView item = (TextView) menu.getView(2, null, list);
		assertEquals("设置", item.getText().toString());
		int bg = ((ColorDrawable) list.getBackground()).getColor();
		// Text and menu background must differ in luminance by more than 0.5 on the 0 to 1 scale.
		// Black text on a white background gives 1.0 and passes; two mid greys fail.
		assertTrue(Math.abs(Color.luminance(item.getCurrentTextColor()) - Color.luminance(bg)) > 0.5);
		assertEquals(MainActivity.class.getName(), clickItem(screen, 0));
		assertEquals(OptionActivity.class.getName(), clickItem(screen, 2));
		// While logged out, row 1 starts nothing and shows a login toast.
		assertNull(clickItem(screen, 1));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.right_member_icon).performClick();
		IntentForResult toLogin = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// The login screen is built from the exact intent the menu started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.loginUserNameEdit)).setText("xiaoming");
		((EditText) login.findViewById(R.id.loginPasswordEdit)).setText("123456");
		login.findViewById(R.id.loginSubmit).performClick();
		// Login answers come asynchronously, and the screen finishes once the login succeeds.
		Host.waitFor(login::isFinishing);
		shadowOf(screen).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("xiaoming", name(screen));

		// A new screen reads the saved member, so the name survives without any result being
		// passed.
		TechnicalTypeActivity again = Robolectric.buildActivity(TechnicalTypeActivity.class).setup().get();
		assertEquals("xiaoming", name(again));
		assertEquals(YuyueOrderActivity.class.getName(), clickItem(again, 1));
		again.findViewById(R.id.right_member_logout).performClick();
		assertNull(again.getSharedPreferences("mydatabase", 0).getString("memberData", null));
		Intent launcher = shadowOf(again).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
	}
}
