/*
 * Checks the right-hand drawer that BaseActivity adds to screens, using a fresh MainActivity per
 * test. The drawer toggles from the title button, and its entries start their screens, some of
 * which require login. It also offers update check, share, call and logout. Login state moves
 * between screens through saved preferences, as shown by a new CarActivity reading the same member
 * name.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The right drawer (main_right) of BaseActivity screens, on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityDrawerTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own home screen. It is
	 * built before the test body, and therefore before Host.startBackend in those tests.
	 */
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	private String toast(int id) {
		main.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String name(BaseActivity a) {
		return ((TextView) a.findViewById(R.id.right_member_name)).getText().toString();
	}

	/**
	 * Waits for a dialog with this exact message rather than any dialog. An earlier dialog can
	 * still be the latest one.
	 */
	private static AlertDialog dialog(String message) {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void opensFromTheTitleAndItsButtonsStartTheirScreens() {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The drawer is found as the last child of the content frame, the position where it is
		// expected.
		View drawer = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.GONE, drawer.getVisibility());
		main.findViewById(R.id.titleiii).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertTrue(drawer.findViewById(R.id.right_i) != null);
		main.findViewById(R.id.titleiii).performClick();
		assertEquals(View.GONE, drawer.getVisibility());

		// Both the login row and the member icon must start LoginActivity for a result with
		// request code 100.
		for (int id : new int[] { R.id.right_i, R.id.right_member_icon }) {
			main.findViewById(id).performClick();
			ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(100, login.requestCode);
		}
		assertEquals(GuestActivity.class.getName(), Screens.click(main, R.id.right_ii));
		assertEquals(MainActivity.class.getName(), Screens.click(main, R.id.right_iii));
		assertEquals(QiyeSearchActivity.class.getName(), Screens.click(main, R.id.right_iv));
		assertEquals(GongqiuSearchActivity.class.getName(), Screens.click(main, R.id.right_search));
	}

	@Test
	public void orderLookupIsForMembersOnly() {
		Host.startBackend();
		// While logged out, the order lookup starts nothing and shows a login toast instead.
		assertNull(Screens.click(main, R.id.order_find));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		assertEquals("未登录", name(main));
		main.findViewById(R.id.right_i).performClick();
		LoginActivity login = Screens.follow(main, LoginActivity.class);
		Screens.logIn(login);
		// The login screen's result is handed back to the home screen, which then shows the
		// logged-in member's name.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("xiaoming", name(main));
		assertEquals("xiaoming", name(Robolectric.buildActivity(CarActivity.class).setup().get()));
		assertEquals(YuyueOrderActivity.class.getName(), Screens.click(main, R.id.order_find));
	}

	@Test
	public void checksUpdateSharesThanksAndCallsTheMerchant() {
		Host.startBackend();
		// Running the launcher until it starts its next screen loads the config, which provides
		// the merchant's phone number used below.
		Screens.next(Robolectric.buildActivity(LauncheriiActivity.class).setup().get()); // loads the config's tel
		main.findViewById(R.id.right_update).performClick();
		dialog("当前版本已是最新");

		main.findViewById(R.id.right_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing wraps an ACTION_SEND intent inside a chooser. The text carries the download link
		// with id 309.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("appDownload/id/309"));

		assertEquals("谢谢使用本app软件,您支持就我们最大的努力！", toast(R.id.right_app));
		main.findViewById(R.id.right_app).performLongClick();
		assertEquals("更新id为：309", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.right_contact).performClick();
		// Accepting the call dialog must start ACTION_CALL with the configured number.
		dialog("您是否要拨打商家电话？ 020-12345678").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = Screens.next(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-12345678", call.getDataString());
	}

	@Test
	public void logoutClearsTheSavedDataAndRestartsTheLauncher() {
		// Both keys are seeded so that the empty map afterwards shows logout cleared the whole
		// preference file, not just the member entry.
		main.getSharedPreferences("mydatabase", Context.MODE_PRIVATE).edit().putString("memberData", "{}")
				.putString("configData", "{}").commit();
		assertEquals("缓存清除成功=-,请您重新启动程序", toast(R.id.right_member_logout));
		assertTrue(main.getSharedPreferences("mydatabase", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(LauncheriiActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
