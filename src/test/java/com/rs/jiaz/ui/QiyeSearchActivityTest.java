/*
 * Tests the company search screen: typing a keyword, tapping search and reading the rows, and
 * opening a company's web page. It also checks that a blank keyword and a search with no results
 * are reported by toast. setUp builds a fresh screen for each test, and find() types into the
 * keyword field and taps search.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QiyeSearchActivityTest {

	private QiyeSearchActivity search;
	private ListView list;

	@Before
	public void setUp() {
		Host.startBackend();
		search = Robolectric.buildActivity(QiyeSearchActivity.class).setup().get();
		// list stays without an adapter until a search result arrives, which is how the tests
		// detect completion.
		list = (ListView) search.findViewById(R.id.pro_list);
	}

	private void find(String keyword) {
		((EditText) search.findViewById(R.id.pro_keywords)).setText(keyword);
		search.findViewById(R.id.pro_search).performClick();
	}

	@Test
	public void listsMatchesAndOpensTheCompanyPage() {
		find("家政");
		Host.waitFor(() -> list.getAdapter() != null);
		// Texts are read from every adapter row in order, so the match order is part of the check.
		assertEquals(Arrays.asList("好帮手家政服务有限公司", "安心家政服务中心"), texts(list, R.id.com_title));
		assertEquals("电话：020-83334444", texts(list, R.id.com_tel).get(1));

		// Position 1 is the second company, whose web page URL ends in qid/2.
		list.performItemClick(null, 1, 1);
		Intent web = shadowOf(search).getNextStartedActivity();
		assertEquals(FreeWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://jiaz.example/2022gdjz/index.php?s=/java/javaQiyeView/qid/2", web.getStringExtra("url"));
	}

	@Test
	public void blankKeywordIsRefusedAndNoMatchIsTold() {
		// A keyword of only spaces is refused locally with a toast, and the adapter stays null
		// because no request is made.
		find("  ");
		assertEquals("关键词不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, list.getAdapter());

		find("没有这家公司");
		// A search with no match still sets an adapter, with a count of 0, and also shows a toast.
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("很抱歉没有您要搜索的内容，换个关键词试试", ShadowToast.getTextOfLatestToast());
	}
}
