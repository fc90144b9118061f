/*
 * Tests the search screen's place picker and its results. choose() opens the picker dialog from
 * the tip view. search() sets the city wheel and, optionally, the district wheel, then confirms.
 * It waits for a new adapter and returns the names from row 1 on. The places are stored as
 * "cityData" in the "mydatabase" preferences, and a later screen reads them from there. Tapping
 * the tip before the places have arrived shows a toast instead of the dialog.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YuyueSearchActivityTest {

	private static Dialog choose(YuyueSearchActivity s) {
		s.findViewById(R.id.yue_tip).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static WheelView wheel(Dialog d, int id) {
		return (WheelView) d.findViewById(id);
	}

	/** Picks the city (and the district when not -1) as the user scrolls, then confirms. */
	private static List<String> search(YuyueSearchActivity s, int city, int district) {
		ListView lv = (ListView) s.findViewById(R.id.yue_list);
		Dialog d = choose(s);
		// The city is set before the district. Setting the city moves the district wheel back to
		// its first entry, as the city-only search below shows.
		wheel(d, R.id.dialog_shi).setCurrentItem(city);
		if (district >= 0) {
			wheel(d, R.id.dialog_qu).setCurrentItem(district);
		}
		// The old adapter is kept so the wait below can detect the new result list.
		Object old = lv.getAdapter();
		d.findViewById(R.id.dialog_selected).performClick();
		Host.waitFor(() -> lv.getAdapter() != old);
		// Row 0 is not a housekeeper row, so the names are taken from row 1 up to the adapter
		// count.
		return texts(lv, R.id.jiaz_name).subList(1, lv.getAdapter().getCount());
	}

	@Test
	public void searchesByTheChosenPlaceAndTypeAndOpensTheDetail() {
		Host.startBackend();
		Intent intent = new Intent().putExtra("title", "月嫂").putExtra("typeid", 21);
		YuyueSearchActivity s = Robolectric.buildActivity(YuyueSearchActivity.class, intent).setup().get();
		// The picker needs the cached places, so the test waits for them before choosing.
		Host.waitFor(() -> s.getSharedPreferences("mydatabase", 0).getString("cityData", null) != null);

		assertEquals(Arrays.asList("杨阿姨", "郑阿姨"), search(s, 1, 1));
		TextView tip = (TextView) s.findViewById(R.id.yue_tip);
		// After a search the tip shows the city and district joined by ">".
		assertEquals("深圳市>南山区", tip.getText().toString());
		// a city alone searches the district its wheel then shows
		assertEquals(Arrays.asList("刘阿姨", "吴阿姨"), search(s, 1, -1));
		assertEquals("深圳市>福田区", tip.getText().toString());

		ListView lv = (ListView) s.findViewById(R.id.yue_list);
		// List position 2 is the second housekeeper of the last search, since row 0 is not one.
		lv.performItemClick(null, 2, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("吴阿姨", ((TextView) detail.findViewById(R.id.jiaz_name)).getText().toString());
		((CheckBox) detail.findViewById(R.id.dialog_check)).setChecked(true);
		assertTrue(((TextView) detail.findViewById(R.id.dialog_select_count)).getText().toString().startsWith("合计"));
		detail.findViewById(R.id.dialog_btn).performClick();
		Intent book = shadowOf(s).getNextStartedActivity();
		assertEquals(YuyueActivity.class.getName(), book.getComponent().getClassName());
		// The dialog's book button passes the ticked housekeeper as her aid followed by a
		// semicolon.
		assertEquals("110;", book.getStringExtra("ids"));

		// the places come from the cache the next time
		YuyueSearchActivity again = Robolectric.buildActivity(YuyueSearchActivity.class, intent).setup().get();
		// No wait is needed here: the wheel is filled from the cached places at once.
		assertArrayEquals(new String[] { "广州市", "深圳市" }, wheel(choose(again), R.id.dialog_shi).getDisplayedValues());
	}

	@Test
	public void thePickerWaitsForThePlaces() throws Exception {
		Host.startBackend();
		// tapped before the places have arrived
		YuyueSearchActivity s = Host.beforeAnswers(() -> {
			YuyueSearchActivity a = Robolectric.buildActivity(YuyueSearchActivity.class).setup().get();
			a.findViewById(R.id.yue_tip).performClick();
			return a;
		});
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		// Once the places are cached, the same screen opens the picker normally.
		Host.waitFor(() -> s.getSharedPreferences("mydatabase", 0).getString("cityData", null) != null);
		assertArrayEquals(new String[] { "广州市", "深圳市" }, wheel(choose(s), R.id.dialog_shi).getDisplayedValues());
	}
}
