/*
 * Tests the company tabs and the side drawer of NewsiiActivity. The tabs fragment builds one radio
 * button per company type, plus an all tab with view id 30. It caches both the menu and each
 * type's list in files, so a second screen fills in without waiting. Detaching and reattaching the
 * fragment must not add a second set of tabs. A tap on all that comes before the first type's
 * answer must not win over that answer. The drawer test covers calling the merchant, the login
 * result, the logged-out order check and logout.
 */
package com.rs.jiaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.ui.LauncheriiActivity;
import com.rs.jiaz.ui.LoginActivity;
import com.rs.jiaz.ui.NewsiiActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Tab1FragmentTest {

	/**
	 * Rows without a title view, such as headers, are skipped. An empty list comes back while the
	 * adapter is still null.
	 */
	private static List<String> titles(ListView lv) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			TextView v = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.com_title);
			if (v != null) {
				t.add(v.getText().toString());
			}
		}
		return t;
	}

	@Test
	public void allTabListsEveryCompanyAndTheMenuAndListAreCached() throws Exception {
		Host.startBackend();
		NewsiiActivity tabs = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
		ListView lv = (ListView) tabs.findViewById(R.id.news_list);
		// the first type loads twice (its tab is checked as the list is built): both answers are in
		Host.waitFor(() -> titles(lv).contains("好帮手家政服务有限公司") && !ShadowDialog.getLatestDialog().isShowing());
		// The tab buttons are looked up by view id. The one with id 30 carries the all label, as
		// the next assertion confirms.
		RadioButton all = (RadioButton) tabs.findViewById(30);
		assertEquals("全部", all.getText().toString());
		all.setChecked(true);
		// The all tab lists four companies, more than the first type alone.
		Host.waitFor(() -> titles(lv).size() == 4);
		assertTrue(titles(lv).contains("顺心搬家公司"));

		NewsiiActivity again = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
		// This second screen shows four tabs and the first type's two rows without any wait,
		// because both come from the cache files.
		assertEquals(4, ((RadioGroup) again.findViewById(R.id.demo_menu)).getChildCount());
		assertEquals(2, titles((ListView) again.findViewById(R.id.news_list)).size());
		// a view made again from the kept root view keeps one set of tabs
		FragmentManager fm = again.getSupportFragmentManager();
		Fragment tab1 = fm.findFragmentByTag("tab1");
		fm.beginTransaction().detach(tab1).commit();
		fm.executePendingTransactions();
		// The reattach rebuilds the view from the kept root view, and the tab count stays at four
		// instead of doubling.
		fm.beginTransaction().attach(tab1).commit();
		fm.executePendingTransactions();
		assertEquals(4, ((RadioGroup) again.findViewById(R.id.demo_menu)).getChildCount());

		// 全部 tapped while the first type's list is still on its way
		tabs.getFileStreamPath("Tab1Fragment31").delete();
		NewsiiActivity late = Host.beforeAnswers(() -> {
			NewsiiActivity a = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
			((RadioButton) a.findViewById(30)).setChecked(true);
			return a;
		});
		ListView lateList = (ListView) late.findViewById(R.id.news_list);
		// The first type's answer, arriving after the tap, sets the list to its two rows.
		Host.waitFor(() -> titles(lateList).size() == 2);
		// The first type's tab with id 31 ends up checked.
		assertTrue(((RadioButton) late.findViewById(31)).isChecked());
	}

	@Test
	public void drawerCallsTheMerchantShowsTheMemberAndLogsOut() {
		Host.startBackend();
		LauncheriiActivity launcher = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		Host.waitFor(() -> shadowOf(launcher).getNextStartedActivity() != null); // the config is cached
		NewsiiActivity tabs = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
		// The contact button opens a confirm dialog with the merchant phone from the cached
		// config.
		tabs.findViewById(R.id.right_contact).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要拨打商家电话？ 020-12345678", shadowOf(call).getMessage().toString());
		// The positive button leads to an activity started with the number as a tel: URI.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] dial = new Intent[1];
		Host.waitFor(() -> (dial[0] = shadowOf(tabs).getNextStartedActivity()) != null);
		assertEquals("tel:020-12345678", dial[0].getDataString());

		TextView name = (TextView) tabs.findViewById(R.id.right_member_name);
		assertEquals("未登录", name.getText().toString());
		tabs.findViewById(R.id.order_find).performClick();
		// Without a member, the order search shows this toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		tabs.findViewById(R.id.right_member_icon).performClick();
		IntentForResult login = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login result, request code 20 with the extras mName and mId, puts the member's name
		// into the drawer.
		shadowOf(tabs).receiveResult(login.intent, 20, new Intent().putExtra("mName", "xiaoming").putExtra("mId", 1));
		assertEquals("xiaoming", name.getText().toString());

		tabs.findViewById(R.id.right_member_logout).performClick();
		// Logout returns to the launcher screen.
		assertEquals(LauncheriiActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
