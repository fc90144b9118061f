/*
 * Checks the path from home tile six to the supply-and-demand list and on to the detail of a
 * chosen row. The row is located by its title text, so the check does not depend on list order.
 * The author shown in the list and the contact area shown in the detail must match that entry.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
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
public class GongQiuListActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void tileSixListsSupplyAndDemandAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView6).performClick();
		GongQiuListActivity list = Robolectric.buildActivity(GongQiuListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("供求信息", ((TextView) list.findViewById(R.id.titleii)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.news_list);
		// Rows load asynchronously, so the test waits until the wanted title is among the row
		// texts.
		Host.waitFor(() -> texts(lv, R.id.gongqiu_list_title).contains("供应家政培训教材"));
		int row = texts(lv, R.id.gongqiu_list_title).indexOf("供应家政培训教材");
		assertEquals("13800000003", texts(lv, R.id.gongqiu_list_author).get(row));

		// The click uses the same index as the row found by title, so the detail opened belongs to
		// that entry.
		lv.performItemClick(null, row, row);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(GongQiuDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		GongQiuDetailInfoActivity info = Robolectric.buildActivity(GongQiuDetailInfoActivity.class, detail).setup().get();
		TextView title = (TextView) info.findViewById(R.id.pro_info_title);
		// The detail loads its own copy, so its title is awaited before the contact area is read.
		Host.waitFor(() -> "供应家政培训教材".equals(title.getText().toString()));
		assertEquals("深圳市福田区", ((TextView) info.findViewById(R.id.pro_info_lx)).getText().toString());
	}
}
