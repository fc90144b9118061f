/*
 * Checks the "my" tab screen: the picked-housekeeper badge, the selected tab icon, each link's
 * target screen and the ad link. It first runs the launcher until it starts its next screen, then
 * records three picks through SelectedListActivityTest.picked. The badge count is read from the
 * view next to the picks list.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionMyActivityTest {

	/**
	 * Consumes the next plain started intent; a click that started nothing makes this throw.
	 */
	private static String started(OptionMyActivity my) {
		return shadowOf(my).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myTabLinksBadgeAndTheCachedAd() {
		Host.startBackend();
		LauncheriiActivity launcher = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// Waits until the launcher has started its next screen before the "my" screen is built.
		Host.waitFor(() -> shadowOf(launcher).getNextStartedActivity() != null);
		SelectedListActivityTest.picked("王阿姨", "李阿姨", "张阿姨");

		OptionMyActivity my = Robolectric.buildActivity(OptionMyActivity.class).setup().get();
		View picks = my.findViewById(R.id.ayi_selected_list);
		// The badge is the second child of the picks list's parent, so a layout change there
		// breaks this lookup.
		TextView badge = (TextView) ((ViewGroup) picks.getParent()).getChildAt(1);
		// Three names were picked above, so the badge must read "3" and be visible.
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(my.findViewById(R.id.imageview_tab5).isSelected());

		my.findViewById(R.id.body_titleiv).performClick();
		assertEquals(OptionActivity.class.getName(), started(my));
		my.findViewById(R.id.option_vip_ic).performClick();
		// The VIP icon starts LoginActivity for result with request code 100. That start also sits
		// in the plain queue, which started() drains next.
		assertEquals(100, shadowOf(my).getNextStartedActivityForResult().requestCode);
		assertEquals(LoginActivity.class.getName(), started(my));
		my.findViewById(R.id.my_msg_list).performClick();
		assertEquals("抱歉，您暂时没有消息", ShadowToast.getTextOfLatestToast());
		picks.performClick();
		assertEquals(SelectedListActivity.class.getName(), started(my));
		my.findViewById(R.id.my_order_list).performClick();
		assertEquals(YuyueOrderActivity.class.getName(), started(my));

		my.findViewById(R.id.option_ad).performClick();
		Intent ad = shadowOf(my).getNextStartedActivity();
		assertEquals(FreeWebActivity.class.getName(), ad.getComponent().getClassName());
		// Either the news view or the product view URL for id 1 is accepted. The message shows the
		// actual URL on failure.
		assertTrue(ad.getStringExtra("url"), ad.getStringExtra("url").matches(
				"http://jiaz.example/2022gdjz/index.php\\?s=/(java/javaNewsView/aid|product/view/id)/1"));
		my.findViewById(R.id.main_tab5).performClick();
		// Tapping the tab the user is already on must start nothing.
		assertNull(shadowOf(my).getNextStartedActivity());
	}
}
