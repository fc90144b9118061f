/*
 * Checks that the About screen fills its site fields from the back-end and later from the cached
 * JSON under aboutData in the mydatabase preferences.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void fillsTheAboutFieldsFromTheSiteThenFromTheCache() {
		Host.startBackend();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", text(about, R.id.titleii));
		// The fields are filled asynchronously, so the test waits on the title before reading the
		// others.
		Host.waitFor(() -> text(about, R.id.site_title).equals("广东家政"));
		assertEquals("13800000000", text(about, R.id.site_cellphone));
		assertEquals("020-12345679", text(about, R.id.site_fax));
		assertEquals("service@jiaz.example", text(about, R.id.site_email));
		assertTrue(text(about, R.id.site_description).startsWith("广东家政专注家政服务十年"));

		about.getSharedPreferences("mydatabase", Context.MODE_PRIVATE).edit()
				.putString("aboutData", "{\"title\":\"缓存的标题\",\"qq\":\"888\"}").commit();
		AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// No wait is needed here: a fresh screen shows the cached values as soon as setup returns.
		assertEquals("缓存的标题", text(again, R.id.site_title));
		assertEquals("888", text(again, R.id.site_qq));
	}
}
