package com.rs.jiaz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Tab1FragmentTest {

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
	public void allTabListsEveryCompanyAndTheMenuAndListAreCached() {
		Host.startBackend();
		NewsiiActivity tabs = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
		ListView lv = (ListView) tabs.findViewById(R.id.news_list);
		Host.waitFor(() -> titles(lv).contains("好帮手家政服务有限公司"));
		RadioButton all = (RadioButton) tabs.findViewById(30);
		assertEquals("全部", all.getText().toString());
		all.setChecked(true);
		Host.waitFor(() -> titles(lv).size() == 4);
		assertTrue(titles(lv).contains("顺心搬家公司"));

		NewsiiActivity again = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
		assertEquals(4, ((RadioGroup) again.findViewById(R.id.demo_menu)).getChildCount());
		assertEquals(2, titles((ListView) again.findViewById(R.id.news_list)).size());
	}

	@Test
	public void drawerShowsTheMemberAndLogsOut() {
		Host.startBackend();
		NewsiiActivity tabs = Robolectric.buildActivity(NewsiiActivity.class).setup().get();
		TextView name = (TextView) tabs.findViewById(R.id.right_member_name);
		assertEquals("未登录", name.getText().toString());
		tabs.findViewById(R.id.order_find).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		tabs.findViewById(R.id.right_member_icon).performClick();
		IntentForResult login = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		shadowOf(tabs).receiveResult(login.intent, 20, new Intent().putExtra("mName", "xiaoming").putExtra("mId", 1));
		assertEquals("xiaoming", name.getText().toString());

		tabs.findViewById(R.id.right_member_logout).performClick();
		assertEquals(LauncheriiActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
