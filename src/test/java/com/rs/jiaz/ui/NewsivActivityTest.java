/*
 * Drives the news screen through Robolectric the way a user reaches it: from the housekeeper
 * list's bottom bar, with the backend started by Screens.news. The tests check the tab bar, the
 * paged XListView, the carousel row, the per-tab cache file and opening an article. Each test
 * calls open() first, because that sets the newsiv and list fields that title() and every
 * assertion read.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.loadMore;
import static com.rs.jiaz.ui.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsivActivityTest {

	/**
	 * Null until open() runs; each test gets a fresh instance, so nothing carries over between
	 * tests.
	 */
	private NewsivActivity newsiv;
	private XListView list;

	/** Reached from the housekeeper list's bottom bar, first tab loaded and refreshed. */
	private void open() {
		NewsActivity news = Screens.news();
		news.findViewById(R.id.main_tab1).performClick();
		// follow fails here unless the bottom-bar click started NewsivActivity.
		newsiv = Screens.follow(news, NewsivActivity.class);
		list = (XListView) newsiv.findViewById(R.id.news_list);
		// loaded waits until the adapter exists and the pull header shows a refresh time, so the
		// first page is already in place.
		Screens.loaded(list);
	}

	/**
	 * Positions index the full header-wrapped adapter, not the data rows. Position 0 is the
	 * refresh header that loaded() reads, so title(2) is not the second data row.
	 */
	private String title(int position) {
		return Screens.text(list, position, R.id.news_title);
	}

	@Test
	public void showsTabsListAndCarouselThenReusesTheCache() {
		open();
		// The radio button with id 11 must be checked after opening, before any tab tap.
		assertTrue(((RadioButton) newsiv.findViewById(11)).isChecked());
		assertEquals("家政新闻", ((TextView) newsiv.findViewById(R.id.body_titleii)).getText().toString());
		// rows counts only the wrapped data rows, so a full first page reads 10 and the header and
		// footer are not counted.
		assertEquals(10, rows(list));
		assertEquals("广州家政服务标准正式实施", title(2));
		ViewPager carousel = (ViewPager) list.getAdapter().getView(1, null, list).findViewById(R.id.view_pageri);
		assertEquals(3, carousel.getAdapter().getCount());
		// Loading tab 11 must leave a file named by JobListActivity's class name plus the tab id.
		// The next activity reads that file.
		assertTrue(newsiv.getFileStreamPath(JobListActivity.class.getName() + 11).exists());

		// A second screen is checked right after setup with no wait, so its 10 rows must already
		// be there when it is created.
		NewsivActivity again = Robolectric.buildActivity(NewsivActivity.class).setup().get();
		assertEquals(10, rows((XListView) again.findViewById(R.id.news_list)));
	}

	@Test
	public void loadsMorePageByPageThenRefreshesToPageOne() {
		open();
		// One load-more tap takes the count from 10 to 11, so the next page holds a single row.
		loadMore(list);
		Host.waitFor(() -> rows(list) == 11);
		// Position 12 is that new row, because positions include the header rows in front of the
		// data.
		assertEquals("家政服务网上预约更便捷", title(12));
		// A second tap returns the footer hint shown when no further page exists.
		assertEquals("精彩待续", loadMore(list));

		// A pull-to-refresh drops the extra page and goes back to page one's 10 rows.
		Screens.pull(list);
		Host.waitFor(() -> rows(list) == 10);

		// The tab with id 12 holds only one row, so its footer reports the end at once.
		newsiv.findViewById(12).performClick();
		Host.waitFor(() -> rows(list) == 1);
		assertEquals("家政行业年度发展报告", title(2));
		assertEquals("精彩待续", loadMore(list));
	}

	@Test
	public void aTabTapAndTheCarouselWaitForABodyThatComesLate() throws Exception {
		open();
		// Removing tab 11's cache file means the body for the next screen can't come from disk.
		newsiv.getFileStreamPath(JobListActivity.class.getName() + 11).delete();
		// the menu comes from the cache, the body is still on its way
		NewsivActivity late = Host.beforeAnswers(() -> {
			NewsivActivity a = Robolectric.buildActivity(NewsivActivity.class).setup().get();
			a.findViewById(12).performClick();
			Thread.sleep(1500);
			return a;
		});
		XListView lateList = (XListView) late.findViewById(R.id.news_list);
		Screens.loaded(lateList);
		// Once the late body lands, the list shows tab 11's 10 rows and title, not the tapped
		// tab's single row.
		assertEquals(10, rows(lateList));
		assertEquals("家政新闻", ((TextView) late.findViewById(R.id.body_titleii)).getText().toString());
		ViewPager carousel = (ViewPager) lateList.getAdapter().getView(1, null, lateList).findViewById(R.id.view_pageri);
		// The carousel must still advance to item 1 after the late body arrives.
		Host.waitFor(() -> carousel.getCurrentItem() == 1);
	}

	@Test
	public void aTappedRowOpensThatArticle() {
		open();
		// Row position 3 is the article with aid 2 that NewsWebActivity receives.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		Intent article = shadowOf(newsiv).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(2, article.getIntExtra("aid", 0));
	}
}
