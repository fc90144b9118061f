/*
 * Checks that MainActivity's third tile opens NewsiiActivity, which shows the companies fragment
 * and hides the second one. The list there is loaded, a known company row opens NewsWebActivity
 * with aid 17, and the tab02 button swaps which of the tagged fragments is hidden.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsiiActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void tileThreeShowsTheCompaniesTabFirstAndSwitchesTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView3).performClick();
		NewsiiActivity tabs = Robolectric.buildActivity(NewsiiActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The two fragments are told apart by their tags; switching tabs hides one and shows the
		// other.
		assertFalse(tabs.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("tab2").isHidden());
		assertEquals("品牌门业", ((TextView) tabs.findViewById(R.id.titleii)).getText().toString());

		ListView lv = (ListView) tabs.findViewById(R.id.news_list);
		// The company list loads asynchronously, so the test waits for a known company title.
		Host.waitFor(() -> texts(lv, R.id.com_title).contains("安心家政服务中心"));
		int row = texts(lv, R.id.com_title).indexOf("安心家政服务中心");
		// The row's index is passed as both position and id, so the click matches the row found by
		// title.
		lv.performItemClick(null, row, row);
		Intent web = shadowOf(tabs).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(17, web.getIntExtra("aid", 0));

		tabs.findViewById(R.id.tab02).performClick();
		// The tab switch is applied asynchronously, so the test waits for tab1 to hide before
		// checking tab2.
		Host.waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
		assertFalse(tabs.getSupportFragmentManager().findFragmentByTag("tab2").isHidden());
	}
}
