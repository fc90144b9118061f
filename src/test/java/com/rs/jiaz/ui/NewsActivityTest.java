/*
 * Checks NewsActivity: the type tabs, the housekeeper list with its carousel row, the file cache,
 * paging, refresh, picking a housekeeper from a dialog, and the bottom bar. open builds the screen
 * and waits for the first tab to load. After that, list position 1 holds the carousel and
 * housekeeper rows start at position 2. Paging adds one row from page two, and a pull refresh goes
 * back to the ten rows of page one.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.loadMore;
import static com.rs.jiaz.ui.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.entity.Ayi;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.service.AyiManager;
import com.rs.jiaz.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	private NewsActivity news;
	private XListView list;

	/** NewsActivity with its first tab loaded and refreshed. */
	private void open() {
		news = Screens.news();
		list = (XListView) news.findViewById(R.id.news_list);
		Screens.loaded(list);
	}

	private String name(int position) {
		return Screens.text(list, position, R.id.jiaz_name);
	}

	@Test
	public void showsTabsListAndCarouselThenReusesTheCache() {
		open();
		// The tab radio buttons use the menu's typeids as view ids, which is why 21 and 24 can be
		// found directly.
		RadioButton first = (RadioButton) news.findViewById(21);
		assertEquals("月嫂", first.getText().toString());
		assertTrue(first.isChecked());
		assertEquals("钟点工", ((RadioButton) news.findViewById(24)).getText().toString());
		assertEquals(10, rows(list));
		// Rows are read from position 2 on, because position 1 is the carousel row.
		assertEquals("王阿姨", name(2));
		ViewPager carousel = (ViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.view_pageri);
		assertEquals(3, carousel.getAdapter().getCount());
		// Each tab's list is cached in a file named after the class name followed by the typeid.
		assertTrue(news.getFileStreamPath(NewsActivity.class.getName() + 21).exists());

		// again: menu and list come from the cache at once, without asking the stand-in
		NewsActivity again = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// No wait is needed here: ten rows right after setup show the list was filled from that
		// file.
		assertEquals(10, rows((XListView) again.findViewById(R.id.news_list)));
	}

	@Test
	public void loadsMorePageByPageThenRefreshesToPageOne() {
		open();
		loadMore(list);
		Host.waitFor(() -> rows(list) == 11);
		// With ten rows at positions 2 to 11, the eleventh row, from page two, sits at position
		// 12.
		assertEquals("郑阿姨", name(12));
		// A second load more returns the footer text that means there are no further pages.
		assertEquals("精彩待续", loadMore(list));

		Screens.pull(list);
		Host.waitFor(() -> rows(list) == 10);
		// After the refresh the footer, now at position 12 again, shows its load-more text, so
		// paging is available once more.
		assertEquals("获取更多", Screens.text(list, 12, R.id.xlistview_footer_hint_textview));

		// another tab has one page only: load more ends at once
		news.findViewById(22).performClick();
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("孙阿姨", name(2));
		assertEquals("精彩待续", loadMore(list));
	}

	@Test
	public void aTappedRowOpensThatHousekeeperToPickAndBook() {
		open();
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("张阿姨", ((TextView) row.findViewById(R.id.jiaz_name)).getText().toString());
		// The row click opens a dialog for that housekeeper.
		list.performItemClick(row, 4, 0);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("张阿姨", ((TextView) dialog.findViewById(R.id.jiaz_name)).getText().toString());
		// The dialog hides the quantity field.
		assertEquals(View.GONE, dialog.findViewById(R.id.jiaz_num).getVisibility());
		// The check button adds the shown housekeeper to the shared AyiManager list, which the
		// loop then searches for aid 103.
		dialog.findViewById(R.id.dialog_check).performClick();
		boolean picked = false;
		for (Ayi ayi : AyiManager.getInstance(news).getList()) {
			picked |= ayi.getAid() == 103;
		}
		assertTrue(picked);

		dialog.findViewById(R.id.dialog_btn).performClick();
		Intent book = shadowOf(news).getNextStartedActivity();
		assertEquals(YuyueActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(1, book.getIntExtra("num", 0));
		// The booking intent carries the count and the picked ids, each id followed by a
		// semicolon.
		assertEquals("103;", book.getStringExtra("ids"));
	}

	@Test
	public void filterBottomBarAndTipStartTheirScreens() {
		open();
		news.findViewById(R.id.body_titleiv).performClick();
		Intent filter = shadowOf(news).getNextStartedActivity();
		assertEquals(YuyueSearchActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals("月嫂", filter.getStringExtra("title"));
		// The filter screen gets the current tab's name and typeid.
		assertEquals(21, filter.getIntExtra("typeid", 0));

		assertTrue(news.findViewById(R.id.imageview_tab2).isSelected());
		// The tab2 button is this screen's own tab, so clicking it starts nothing and returns
		// null.
		assertNull(Screens.click(news, R.id.main_tab2));
		assertEquals(NewsivActivity.class.getName(), Screens.click(news, R.id.main_tab1));
		assertEquals(YuyueActivity.class.getName(), Screens.click(news, R.id.bottom_tip));
	}
}
