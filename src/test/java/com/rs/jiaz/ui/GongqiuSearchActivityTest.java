/*
 * Checks the supply-and-demand keyword search screen under Robolectric, with Host.startBackend
 * called before every test. The first test reaches the screen by replaying the intent that
 * MainActivity's drawer search button starts. It then searches, reads the result titles and checks
 * the detail intent sent for the first row. The other two tests cover a blank keyword, which is
 * refused before any search dialog appears, and a keyword with no match, which still ends with an
 * adapter in place.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GongqiuSearchActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void drawerSearchFindsByKeywordAndOpensTheDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.right_search).performClick();
		// Building from getNextStartedActivity gives the search screen exactly the intent
		// MainActivity produced, so a change to that intent affects this test too.
		GongqiuSearchActivity search = Robolectric.buildActivity(GongqiuSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) search.findViewById(R.id.pro_list);

		((EditText) search.findViewById(R.id.pro_keywords)).setText("求购");
		search.findViewById(R.id.pro_search).performClick();
		// The search answers asynchronously, so a non-null adapter is the sign that the result has
		// been applied; reading titles before that would see an empty list.
		Host.waitFor(() -> lv.getAdapter() != null);
		List<String> titles = texts(lv, R.id.gongqiu_list_title);
		assertEquals("求购家用吸尘器", titles.get(0));
		// This proves the keyword filters rows out, not only that the match sorts first.
		assertFalse(titles.contains("供应家政培训教材"));

		// No row view is passed; the assertions depend only on position 0 being the first result.
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(GongQiuDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(25, detail.getIntExtra("aid", 0));
	}

	@Test
	public void blankKeywordIsRefused() {
		GongqiuSearchActivity search = Robolectric.buildActivity(GongqiuSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.pro_keywords)).setText("  ");
		// Two spaces count as empty, which shows the keyword is trimmed before the empty check.
		search.findViewById(R.id.pro_search).performClick();

		assertEquals("关键词不能为空-=！", ShadowToast.getTextOfLatestToast());
		// No request: the progress dialog of a search never opened.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noResultIsSaidAndListsNothing() {
		GongqiuSearchActivity search = Robolectric.buildActivity(GongqiuSearchActivity.class).setup().get();
		ListView lv = (ListView) search.findViewById(R.id.pro_list);
		((EditText) search.findViewById(R.id.pro_keywords)).setText("没有这样的标题");
		search.findViewById(R.id.pro_search).performClick();

		// The wait still works when nothing matches because an adapter is installed anyway,
		// holding zero rows.
		Host.waitFor(() -> lv.getAdapter() != null);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("很抱歉没有您要搜索的内容，换个关键词试试", ShadowToast.getTextOfLatestToast());
	}
}
