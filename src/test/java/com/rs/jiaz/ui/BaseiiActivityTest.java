package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class BaseiiActivityTest {

	private static String name(TechnicalTypeActivity a) {
		return ((TextView) a.findViewById(R.id.right_member_name)).getText().toString();
	}

	@Test
	public void drawerShowsTheMemberLogsInAndOut() {
		Host.startBackend();
		TechnicalTypeActivity screen = Robolectric.buildActivity(TechnicalTypeActivity.class).setup().get();
		assertEquals("未登录", name(screen));
		ListAdapter menu = ((ListView) screen.findViewById(R.id.right_listView)).getAdapter();
		assertEquals(3, menu.getCount());
		assertEquals("首页", menu.getItem(0));
		assertEquals("设置", ((TextView) menu.getView(2, null, null)).getText().toString());

		screen.findViewById(R.id.right_member_icon).performClick();
		IntentForResult toLogin = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.loginUserNameEdit)).setText("xiaoming");
		((EditText) login.findViewById(R.id.loginPasswordEdit)).setText("123456");
		login.findViewById(R.id.loginSubmit).performClick();
		Host.waitFor(login::isFinishing);
		shadowOf(screen).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("xiaoming", name(screen));

		TechnicalTypeActivity again = Robolectric.buildActivity(TechnicalTypeActivity.class).setup().get();
		assertEquals("xiaoming", name(again));
		again.findViewById(R.id.right_member_logout).performClick();
		assertNull(again.getSharedPreferences("mydatabase", 0).getString("memberData", null));
		Intent launcher = shadowOf(again).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
	}
}
