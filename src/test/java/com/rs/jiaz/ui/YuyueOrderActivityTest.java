/*
 * Tests the order screen for a member and for a visitor. The member logs in through LoginActivity
 * first. The order list then shows a known order with its status, post id and price. initRefresh
 * reloads the list into a new adapter. Two back presses first warn and then finish the screen. For
 * a visitor, the blank panel is shown, and its two links open the booking screen and the
 * housekeeper list.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YuyueOrderActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void aMembersOrdersRefreshAndDoubleBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.loginUserNameEdit)).setText("xiaoming");
		((TextView) login.findViewById(R.id.loginPasswordEdit)).setText("123456");
		login.findViewById(R.id.loginSubmit).performClick();
		// The order screen is created only after login has finished, so it finds the member at
		// creation.
		Host.waitFor(login::isFinishing);

		YuyueOrderActivity orders = Robolectric.buildActivity(YuyueOrderActivity.class).setup().get();
		// For a member the blank panel is already hidden at creation, before the orders arrive.
		assertEquals(View.GONE, orders.findViewById(R.id.yue_order_blank).getVisibility());
		XListView lv = (XListView) orders.findViewById(R.id.yue_order__list);
		Host.waitFor(() -> texts(lv, R.id.order_id).contains("订单编号:202205010930000001"));
		// The row is found by order number, so its position does not matter, and the other columns
		// are read at the same index.
		int row = texts(lv, R.id.order_id).indexOf("订单编号:202205010930000001");
		assertEquals("阿姨在路上", texts(lv, R.id.isfinished).get(row));
		assertEquals("1", texts(lv, R.id.post_id).get(row));
		assertEquals("合计金额:￥300", texts(lv, R.id.order_prices).get(row));

		// References are compared, because a refresh installs a new adapter instead of changing
		// the old one.
		ListAdapter before = lv.getAdapter();
		lv.initRefresh();
		Host.waitFor(() -> lv.getAdapter() != before);
		assertTrue(texts(lv, R.id.order_id).contains("订单编号:202205010930000001"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a warning toast.
		orders.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second press, straight after the first, finishes the screen.
		orders.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(orders.isFinishing());
	}

	@Test
	public void nonMembersSeeTheBlankPanelAndItsLinks() {
		YuyueOrderActivity orders = Robolectric.buildActivity(YuyueOrderActivity.class).setup().get();
		// No login happens in this test, so the blank panel is visible from the start.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.yue_order_blank).getVisibility());
		assertTrue(orders.findViewById(R.id.imageview_tab4).isSelected());
		orders.findViewById(R.id.yue_order_yue).performClick();
		assertEquals(YuyueActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		orders.findViewById(R.id.yue_order_ayi).performClick();
		assertEquals(NewsActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}
}
