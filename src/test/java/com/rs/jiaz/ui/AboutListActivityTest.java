/*
 * Checks the About article list. It loads two rows from the back-end, stores them under
 * about_list_data in mydatabase, and opens the tapped article in NewsWebActivity with its aid. A
 * second screen shows the cached list without waiting.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutListActivityTest {

	@Test
	public void listsTheArticlesCachesThemAndOpensTheTappedOne() {
		Host.startBackend();
		AboutListActivity about = Robolectric.buildActivity(AboutListActivity.class).setup().get();
		ListView list = (ListView) about.findViewById(R.id.pro_type_list);
		// The adapter is only set once the list has arrived, so its presence is the load signal.
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		TextView second = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("服务承诺", second.getText().toString());
		assertTrue(about.getSharedPreferences("mydatabase", Context.MODE_PRIVATE).getString("about_list_data", "")
				.contains("公司简介"));

		// Position 1 is the second article, whose aid is 27 in the back-end's data.
		list.performItemClick(second, 1, 0);
		Intent article = shadowOf(about).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(27, article.getIntExtra("aid", 0));

		// again: the list is there at once, from the cache
		AboutListActivity again = Robolectric.buildActivity(AboutListActivity.class).setup().get();
		assertEquals(2, ((ListView) again.findViewById(R.id.pro_type_list)).getAdapter().getCount());
	}
}
