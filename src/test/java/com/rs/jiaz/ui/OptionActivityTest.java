/*
 * Walks every action on the settings screen with Robolectric shadows against the backend from
 * Host.startBackend. The actions checked are the login result, links to other screens, share, the
 * about toast, the update check, the call dialog, the hit counter and the double-tap exit. A
 * second test logs in through LoginActivity and checks that the stored member is shown, then that
 * clearing the cache removes it. Asserts that read started activities depend on each start queue
 * being drained in click order.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

	/**
	 * Consumes the next plain started intent; throws NullPointerException if the click started
	 * nothing.
	 */
	private static String started(OptionActivity o) {
		return shadowOf(o).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsActions() {
		Host.startBackend();
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		TextView name = (TextView) option.findViewById(R.id.option_name);
		assertEquals("未登录", name.getText().toString());
		option.findViewById(R.id.option_icon).performClick();
		// A start-for-result is recorded in the plain start queue as well. The next line drains
		// that copy so later started() calls see the following click's screen.
		IntentForResult login = shadowOf(option).getNextStartedActivityForResult();
		shadowOf(option).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Result code 20 with an mName extra is what makes the name view switch from the
		// logged-out text to the member name.
		shadowOf(option).receiveResult(login.intent, 20, new Intent().putExtra("mName", "xiaoming"));
		assertEquals("xiaoming", name.getText().toString());

		option.findViewById(R.id.option_guest).performClick();
		assertEquals(GuestActivity.class.getName(), started(option));
		option.findViewById(R.id.option_nearby).performClick();
		assertEquals(QiyeSearchActivity.class.getName(), started(option));
		option.findViewById(R.id.option_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(option).getNextStartedActivity().getAction());
		option.findViewById(R.id.option_app).performClick();
		assertEquals("谢谢使用本app软件,您支持就我们最大的努力！", ShadowToast.getTextOfLatestToast());

		option.findViewById(R.id.option_update).performClick();
		// The update check answers asynchronously, so this waits for a dialog that carries the
		// up-to-date message.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "当前版本已是最新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		option.findViewById(R.id.option_contact).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(call).getMessage().toString().startsWith("您是否要拨打商家电话？"));
		// Confirming the call dialog posts its click through the main looper. The idle call below
		// runs that click before the started intent is read.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_CALL, shadowOf(option).getNextStartedActivity().getAction());

		option.findViewById(R.id.option_hits).performClick();
		Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("本app用户点击率为："));
		// The first toast gives a baseline count. The second tap must raise it by exactly one,
		// which shows each tap is counted on the server.
		int first = hits();
		option.findViewById(R.id.option_hits).performClick();
		Host.waitFor(() -> hits() == first + 1);

		// Exit needs two taps: the first only shows a hint toast, and the second finishes the
		// activity.
		option.findViewById(R.id.option_exit).performClick();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		option.findViewById(R.id.option_exit).performClick();
		assertTrue(option.isFinishing());
	}

	/**
	 * Takes the digits between the full-width colon and the last character. For a toast ending
	 * "：57" plus one trailing character it returns 57. A toast without that colon makes indexOf
	 * return -1, so parsing starts at 0 and throws.
	 */
	private static int hits() {
		String t = ShadowToast.getTextOfLatestToast();
		return Integer.parseInt(t.substring(t.indexOf('：') + 1, t.length() - 1));
	}

	@Test
	public void showsTheStoredMemberAndClearingTheCacheForgetsIt() {
		Host.startBackend();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.loginUserNameEdit)).setText("xiaoming");
		((TextView) login.findViewById(R.id.loginPasswordEdit)).setText("123456");
		// A real login stores the member, which a fresh settings screen then reads at creation.
		login.findViewById(R.id.loginSubmit).performClick();
		Host.waitFor(login::isFinishing);
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		assertEquals("xiaoming", ((TextView) option.findViewById(R.id.option_name)).getText().toString());
		option.findViewById(R.id.option_clear).performClick();
		// Clearing the cache must remove memberData from the "mydatabase" preferences and send the
		// user back to LauncheriiActivity.
		assertEquals(null, option.getSharedPreferences("mydatabase", 0).getString("memberData", null));
		assertEquals(LauncheriiActivity.class.getName(), started(option));
	}
}
