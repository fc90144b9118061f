/*
 * Runs the checkout flow end to end with Robolectric: products are added from their detail
 * screens, the cart opens, an order is submitted, and the cart is then shown as empty. Each screen
 * is built from the intent the previous one started, as the device would. The cart's
 * ActivityController is kept so the test can run the cart through pause, stop and restart after
 * the order finishes.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	/** Opens the product as the product list does and adds it to the cart once it has loaded. */
	private ProductDetailInfoActivity addToCart(int id, String cover) {
		Intent intent = new Intent().putExtra("id", id).putExtra("cover", cover);
		ProductDetailInfoActivity product = Robolectric.buildActivity(ProductDetailInfoActivity.class, intent)
				.setup().get();
		TextView title = (TextView) product.findViewById(R.id.pro_info_title);
		Host.waitFor(() -> title.getText().length() > 0);
		product.findViewById(R.id.pro_info_car).performClick();
		return product;
	}

	@Test
	public void checksOutTheCartAndEmptiesIt() {
		addToCart(1, "public/upload/pic_1.jpg");
		ProductDetailInfoActivity product = addToCart(2, "public/upload/pic_2.jpg");
		product.findViewById(R.id.titleiii).performClick();
		// The controller is kept rather than just the activity, so the lifecycle can be driven
		// again after checkout.
		ActivityController<CarActivity> carController = Robolectric.buildActivity(CarActivity.class,
				shadowOf(product).getNextStartedActivity()).setup();
		CarActivity car = carController.get();
		car.findViewById(R.id.car_order).performClick();

		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(car).getNextStartedActivity())
				.setup().get();
		// At least two lines are expected, since the cart is not emptied before these two adds.
		assertTrue(((ListView) order.findViewById(R.id.order_list)).getAdapter().getCount() >= 2);
		// The order total must be the "合计：" prefix followed by exactly the cart's price text.
		assertEquals("合计：" + ((TextView) car.findViewById(R.id.car_price)).getText(),
				((TextView) order.findViewById(R.id.order_prices)).getText().toString());
		type(order, R.id.order_address, "广州市越秀区中山五路2号");
		type(order, R.id.order_remark, "工作日送货");
		order.findViewById(R.id.order_submit).performClick();
		// Submitting finishes the order screen once the server accepts it; the success toast is
		// checked after that.
		Host.waitFor(order::isFinishing);
		assertEquals("提交成功，我们会尽快与您联系=-=", ShadowToast.getTextOfLatestToast());

		// Restarting the cart makes it read its contents again. After checkout that shows the
		// empty layout and a count of 0.
		carController.pause().stop().restart();
		assertEquals(View.VISIBLE, car.findViewById(R.id.car_ll1).getVisibility());
		assertEquals("商品数量:0", ((TextView) car.findViewById(R.id.car_num)).getText().toString());
	}
}
