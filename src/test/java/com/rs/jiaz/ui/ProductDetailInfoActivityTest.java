/*
 * Tests the product detail screen: its fields and web view, reuse of a loaded product, refresh on
 * a title tap, cart adds and the screens it opens. The last test checks that the cover bitmap
 * survives garbage collection running during the download. open() builds each screen from an
 * intent shaped like the product list's intent, and ProCarManager is read directly to check the
 * cart.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.service.ProCarManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailInfoActivityTest {

	/**
	 * Starts the backend on every call. The cover path follows the id, so id 2 gives
	 * "public/upload/pic_2.jpg".
	 */
	private static ProductDetailInfoActivity open(int id) {
		Host.startBackend();
		Intent intent = new Intent().putExtra("id", id).putExtra("cover", "public/upload/pic_" + id + ".jpg");
		return Robolectric.buildActivity(ProductDetailInfoActivity.class, intent).setup().get();
	}

	private static String text(ProductDetailInfoActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProductKeepsItEightHoursAndRefreshesOnTitleTap() {
		ProductDetailInfoActivity product = open(1);
		Host.waitFor(() -> text(product, R.id.pro_info_title).equals("家用吸尘器"));
		assertEquals("399.0元", text(product, R.id.pro_info_price));
		assertEquals("大吸力，低噪音。", text(product, R.id.pro_info_description));
		// The web view must have loaded the product's view page for id 1.
		assertEquals("http://jiaz.example/2022gdjz/index.php?s=/product/view/id/1",
				shadowOf((WebView) product.findViewById(R.id.pro_info_web)).getLastLoadedUrl());

		// The second screen is read right after setup with no wait, so the title must already be
		// present when it is created. Only that immediate read is checked here.
		ProductDetailInfoActivity cached = open(1);
		assertEquals("家用吸尘器", text(cached, R.id.pro_info_title));

		// While refreshing, the title bar shows the refreshing text. It returns to the page title
		// and a success toast when the refresh is done.
		cached.findViewById(R.id.titleii).performClick();
		assertEquals("刷新中...", text(cached, R.id.titleii));
		Host.waitFor(() -> text(cached, R.id.titleii).equals("产品详情"));
		assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());

		ProductDetailInfoActivity free = open(3);
		// Product 3 has the "面议" price in place of a number.
		Host.waitFor(() -> text(free, R.id.pro_info_price).equals("面议"));
	}

	@Test
	public void addsToTheCartOpensTheCartAndThePictures() {
		ProductDetailInfoActivity product = open(2);
		ProCarManager cart = ProCarManager.getInstance(product);
		cart.getList();
		// The cart is emptied first, so the counts below start from zero whatever earlier tests
		// left behind.
		cart.removeAll();
		Host.waitFor(() -> text(product, R.id.pro_info_title).equals("蒸汽拖把"));
		product.findViewById(R.id.pro_info_car).performClick();
		product.findViewById(R.id.pro_info_car).performClick();
		List<ProductCar> lines = cart.getList();
		// Two taps on the same product merge into one line with quantity 2; the line price stays
		// 259.5.
		assertEquals(1, lines.size());
		assertEquals(2, lines.get(0).getId());
		assertEquals(2, lines.get(0).getNum());
		assertEquals(259.5, lines.get(0).getPrice(), 0);

		// The title bar's cart button starts CarActivity at once.
		assertEquals(CarActivity.class.getName(), Screens.click(product, R.id.titleiii));
		product.findViewById(R.id.pro_info_cover).performClick();
		Intent pictures = shadowOf(product).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(2, pictures.getIntExtra("id", 0));
		// The picture screen receives the product id and the loaded title.
		assertEquals("蒸汽拖把", pictures.getStringExtra("title"));
	}

	@Test
	public void keepsTheWholeCoverWhenCollectionsRunDuringTheDownload() throws Exception {
		// Calls System.gc every 10 ms while the three covers download. Each cover must still end
		// up as a complete 400 by 300 bitmap.
		Thread collector = new Thread(() -> {
			try {
				while (true) {
					System.gc();
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				// the screens are checked
			}
		});
		collector.start();
		ProductDetailInfoActivity product = null;
		try {
			for (int id = 1; id <= 3; id++) {
				product = open(id);
				ImageView cover = (ImageView) product.findViewById(R.id.pro_info_cover);
				Host.waitFor(() -> {
					Drawable d = cover.getDrawable();
					if (!(d instanceof BitmapDrawable)) {
						return false;
					}
					Bitmap b = ((BitmapDrawable) d).getBitmap();
					return b.getWidth() == 400 && b.getHeight() == 300;
				});
			}
			// product is the id 3 screen left by the loop, so the cart line must have id 3.
			ProCarManager cart = ProCarManager.getInstance(product);
			cart.getList();
			cart.removeAll();
			product.findViewById(R.id.pro_info_car).performClick();
			assertEquals(3, cart.getList().get(0).getId());
			// The view with id Integer.MAX_VALUE is a layer whose first child must still hold a
			// BitmapDrawable after the cart tap.
			ViewGroup layer = (ViewGroup) product.findViewById(Integer.MAX_VALUE);
			assertTrue(((ImageView) layer.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		} finally {
			collector.interrupt();
			collector.join();
		}
	}
}
