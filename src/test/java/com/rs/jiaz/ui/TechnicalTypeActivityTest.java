/*
 * Follows the fifth tile of the main screen to the technical article list, then into one article.
 * The list screen builds one radio tab per article type; the shared backend gives two. It loads
 * the first type on open and loads another type when its tab is clicked. Clicking a row starts the
 * detail screen with that article's aid, and the detail shows the article's title and author.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechnicalTypeActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void tileFiveListsTheChosenTypeAndOpensAnArticle() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView5).performClick();
		TechnicalTypeActivity list = Robolectric.buildActivity(TechnicalTypeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		RadioGroup tabs = (RadioGroup) list.findViewById(R.id.demo_menu);
		ListView lv = (ListView) list.findViewById(R.id.news_list);
		// The first type's list is loaded as soon as the screen opens, without any tab click.
		Host.waitFor(() -> texts(lv, R.id.jishu_list_title).contains("木地板的日常保养方法"));
		assertEquals(2, tabs.getChildCount());
		assertEquals("育儿知识", ((TextView) tabs.getChildAt(1)).getText().toString());

		tabs.getChildAt(1).performClick();
		Host.waitFor(() -> texts(lv, R.id.jishu_list_title).contains("新生儿洗澡注意事项"));
		// The row is located by its title so that list order does not matter. The same index works
		// for the author column because texts() returns every column in adapter order.
		int row = texts(lv, R.id.jishu_list_title).indexOf("新生儿洗澡注意事项");
		assertEquals("王阿姨", texts(lv, R.id.jishu_list_author).get(row));

		// The view is null and the row index doubles as the item id.
		lv.performItemClick(null, row, row);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TechnicalDetail2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(22, detail.getIntExtra("aid", 0));
		TechnicalDetail2Activity article = Robolectric.buildActivity(TechnicalDetail2Activity.class, detail).setup().get();
		TextView title = (TextView) article.findViewById(R.id.jishu_detail_title);
		Host.waitFor(() -> "新生儿洗澡注意事项".equals(title.getText().toString()));
		// Only contains is checked, because the author line carries more text than the name.
		assertTrue(((TextView) article.findViewById(R.id.jishu_detail_author)).getText().toString().contains("王阿姨"));
	}
}
