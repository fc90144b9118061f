/*
 * Runs the booking flow from the housekeeper list through to the order list. startNews() lets the
 * launcher start its next activity, builds NewsActivity from that intent and waits for its list
 * adapter. pick() and openDialog() tick housekeepers in the detail dialog. The picks then pass
 * through the selected list into YuyueActivity, whose submit finishes it and starts
 * YuyueOrderActivity. The other tests cover submitting without a login and unticking in the
 * dialog.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YuyueActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	/** The launcher loads the config and opens the housekeeper list, returned once loaded. */
	private NewsActivity startNews() {
		LauncheriiActivity launcher = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// A one-element array lets the lambda store the intent, since local variables it captures
		// must be effectively final.
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next[0]).setup().get();
		Host.waitFor(() -> ((ListView) news.findViewById(R.id.news_list)).getAdapter() != null);
		return news;
	}

	/** Opens the detail dialog of the housekeeper in the given row (two header rows come first). */
	private Dialog openDialog(NewsActivity news, int row) {
		((ListView) news.findViewById(R.id.news_list)).performItemClick(null, row + 2, 0);
		// Data row n sits at list position n + 2 because of the two header rows.
		return ShadowDialog.getLatestDialog();
	}

	/** Ticks the housekeeper in the dialog and returns her name. */
	private String pick(NewsActivity news, int row) {
		Dialog dialog = openDialog(news, row);
		CheckBox check = (CheckBox) dialog.findViewById(R.id.dialog_check);
		// The checkbox toggles on every click, so it is clicked only when unticked; picking an
		// already picked housekeeper leaves her ticked.
		if (!check.isChecked()) {
			check.performClick();
		}
		String title = ((TextView) dialog.findViewById(R.id.jiaz_name)).getText().toString();
		// Cancel only closes the dialog, and the tick made above stays.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		return title;
	}

	@Test
	public void booksTwoPickedHousekeepersAndListsTheBooking() {
		// The nanoTime suffix gives each run a new username, so registration does not clash with
		// an earlier run.
		RegisterActivityTest.registerAndLogIn("yue" + System.nanoTime());
		NewsActivity news = startNews();
		// A set, because the names are matched below without regard to order.
		Set<String> picked = new HashSet<String>(Arrays.asList(pick(news, 0), pick(news, 1)));

		OptionMyActivity my = Robolectric.buildActivity(OptionMyActivity.class).setup().get();
		my.findViewById(R.id.ayi_selected_list).performClick();
		SelectedListActivity selected = Robolectric
				.buildActivity(SelectedListActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) selected.findViewById(R.id.selected_list);
		// Only rows whose name was picked here are ticked. Any other rows stay unticked, so num
		// counts just these two.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (picked.contains(((TextView) row.findViewById(R.id.jiaz_name)).getText().toString())) {
				row.findViewById(R.id.jiaz_select).performClick();
			}
		}
		selected.findViewById(R.id.selected_next).performClick();
		Intent booking = shadowOf(selected).getNextStartedActivity();
		assertEquals(2, booking.getIntExtra("num", 0));

		YuyueActivity yuyue = Robolectric.buildActivity(YuyueActivity.class, booking).setup().get();
		// The booking screen marks the third bottom tab as selected.
		assertTrue(yuyue.findViewById(R.id.imageview_tab3).isSelected());
		type(yuyue, R.id.yue_address, "广州市天河区体育西路1号");
		type(yuyue, R.id.yue_tel, "13900000002");
		type(yuyue, R.id.yue_time, "2022-06-01 09:00");
		type(yuyue, R.id.yue_remark, "两位阿姨一起来");
		yuyue.findViewById(R.id.yue_submit).performClick();
		Host.waitFor(yuyue::isFinishing);

		YuyueOrderActivity orders = Robolectric
				.buildActivity(YuyueOrderActivity.class, shadowOf(yuyue).getNextStartedActivity()).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.yue_order__list);
		Host.waitFor(() -> list.getAdapter() != null);
		// The adapter also counts header and footer views. Removing them leaves the order rows,
		// and a newly registered member has exactly one.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(orders.findViewById(R.id.imageview_tab4).isSelected());
	}

	@Test
	public void refusesBookingWithoutLogin() {
		YuyueActivity yuyue = Robolectric.buildActivity(YuyueActivity.class).setup().get();
		type(yuyue, R.id.yue_address, "广州市天河区体育西路1号");
		yuyue.findViewById(R.id.yue_submit).performClick();
		// The toast is posted to the main looper, so it runs here before being checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// No dialog and no finish means the booking was stopped before any request.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(yuyue.isFinishing());
	}

	@Test
	public void untickingRemovesAHousekeeper() {
		Dialog dialog = openDialog(startNews(), 2);
		CheckBox check = (CheckBox) dialog.findViewById(R.id.dialog_check);
		TextView count = (TextView) dialog.findViewById(R.id.dialog_select_count);
		if (!check.isChecked()) {
			check.performClick();
		}
		// Non-digits are stripped from the total label, for example "合计3个" becomes 3. The tick
		// above makes the count include this housekeeper.
		int picked = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		check.performClick();

		// The second click unticks her, and the total drops by exactly one.
		assertEquals("合计" + (picked - 1) + "个", count.getText().toString());
	}
}
