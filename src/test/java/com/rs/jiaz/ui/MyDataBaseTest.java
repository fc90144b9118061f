/*
 * Runs the MyDataBase demo screen's buttons in their required order: open creates the mydb
 * database, add inserts a row, select writes the rows into the result field, and close shuts the
 * database. Each step depends on the ones before it.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseTest {

	@Test
	public void opensAddsSelectsAndCloses() {
		MyDataBase demo = Robolectric.buildActivity(MyDataBase.class).setup().get();
		demo.findViewById(R.id.data_open).performClick();
		assertEquals("创建student数据库成功", ShadowToast.getTextOfLatestToast());
		// The database file must exist on disk straight after open, before any row is added.
		assertTrue(demo.getDatabasePath("mydb").exists());
		demo.findViewById(R.id.data_add).performClick();
		demo.findViewById(R.id.data_select).performClick();
		EditText result = (EditText) demo.findViewById(R.id.result_et);
		// The single added row is printed as space-separated fields followed by a newline.
		assertEquals("10001 丫头 22 20140703\n", result.getText().toString());
		demo.findViewById(R.id.data_close).performClick();
		assertEquals("关闭数据库成功", ShadowToast.getTextOfLatestToast());
	}
}
