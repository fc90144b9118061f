/*
 * Checks that picking a company from the company search opens FreeWebActivity on the back-end's
 * company page. The company page's address carries that company's qid.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeWebActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void companyFromTheSearchOpensItsPage() {
		QiyeSearchActivity search = Robolectric.buildActivity(QiyeSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.pro_keywords)).setText("好帮手");
		search.findViewById(R.id.pro_search).performClick();
		ListView lv = (ListView) search.findViewById(R.id.pro_list);
		// Results arrive asynchronously, and the adapter appears only once they are loaded.
		Host.waitFor(() -> lv != null && lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		Intent intent = shadowOf(search).getNextStartedActivity();

		FreeWebActivity web = Robolectric.buildActivity(FreeWebActivity.class, intent).setup().get();
		// The first result for this keyword is the company with qid 1.
		assertEquals("http://jiaz.example/2022gdjz/index.php?s=/java/javaQiyeView/qid/1",
				shadowOf((WebView) web.findViewById(R.id.free_web)).getLastLoadedUrl());
	}
}
