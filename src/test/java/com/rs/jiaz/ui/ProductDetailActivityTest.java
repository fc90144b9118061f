/*
 * Tests the picture viewer for a product: paging through its pictures, sharing the picture on
 * screen, and a product that has no pictures. The first test reaches the viewer through the detail
 * screen's cover tap and the intent it starts. The second test builds the viewer directly with id
 * 4.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

	@Test
	public void productPicturesPageAndShareThePictureShown() {
		Host.startBackend();
		ProductDetailInfoActivity info = Robolectric.buildActivity(ProductDetailInfoActivity.class,
				new Intent().putExtra("id", 1)).setup().get();
		TextView title = (TextView) info.findViewById(R.id.pro_info_title);
		// The cover tap is only made after product 1's title has loaded.
		Host.waitFor(() -> "家用吸尘器".equals(title.getText().toString()));
		info.findViewById(R.id.pro_info_cover).performClick();
		ProductDetailActivity pics = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();

		TextView page = (TextView) pics.findViewById(R.id.page_text);
		// The page label is the 1-based index over the count, so it waits for "1/3" before
		// checking the pager.
		Host.waitFor(() -> "1/3".equals(page.getText().toString()));
		ViewPager pager = (ViewPager) pics.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Moving to item 1 must update the label right away to "2/3", with no wait.
		assertEquals("2/3", page.getText().toString());

		pics.findViewById(R.id.page_info).performClick();
		Intent chooser = shadowOf(pics).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent. Its text starts with the product title and ends
		// with the URL of the picture on screen, which is img_1_2 for item 1 of product 1.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("家用吸尘器"));
		assertTrue(text, text.endsWith("http://jiaz.example/2022gdjz/public/upload/img_1_2.jpg"));
	}

	@Test
	public void aProductWithoutPicturesShowsAnEmptyPager() {
		Host.startBackend();
		ProductDetailActivity pics = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("id", 4)).setup().get();
		ViewPager pager = (ViewPager) pics.findViewById(R.id.view_pager);
		// With no pictures the pager still gets an adapter, which has a count of 0, rather than
		// staying without one.
		Host.waitFor(() -> pager.getAdapter() != null);
		assertEquals(0, pager.getAdapter().getCount());
	}
}
