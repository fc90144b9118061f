/*
 * Checks the cart screen over a cart seeded through ProCarManager. It covers counts and totals
 * while lines are added, reduced and deleted. It also covers the switch to the empty view, the
 * formatted total passed to checkout, and the browse button.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.service.ProCarManager;
import com.rs.jiaz.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarActivityTest {

	private CarActivity car;

	/** The cart screen over a cart holding the given prices, one of each. */
	private void open(double... prices) {
		// The cart is a shared instance, so it is emptied before seeding. Each test therefore
		// starts from exactly the given prices.
		ProCarManager cart = ProCarManager.getInstance(Robolectric.setupActivity(MainActivity.class));
		cart.getList();
		cart.removeAll();
		for (int i = 0; i < prices.length; i++) {
			ProductCar line = new ProductCar();
			line.setId(i + 1);
			line.setTitle("产品" + (i + 1));
			line.setPrice(prices[i]);
			line.setNum(1);
			cart.addPro(line);
		}
		car = Robolectric.buildActivity(CarActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) car.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the cart line (0 = first). */
	private void tap(int line, int id) {
		XListView list = (XListView) car.findViewById(R.id.car_list);
		// The adapter is asked for position line + 1, so adapter position 0 is not a cart line.
		list.getAdapter().getView(line + 1, null, list).findViewById(id).performClick();
	}

	@Test
	public void showsLinesAndTotalsAndChangesThem() {
		open(399.0, 259.5);
		assertEquals(View.VISIBLE, car.findViewById(R.id.car_ll2).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.car_ll1).getVisibility());
		assertEquals("商品数量:2", text(R.id.car_num));
		// 399.0 + 259.5 gives 658.5.
		assertEquals("658.5元", text(R.id.car_price));

		tap(0, R.id.pro_info_add);
		assertEquals("商品数量:3", text(R.id.car_num));
		// Adding to the first line makes it two units: 2 × 399 + 259.5 = 1057.5.
		assertEquals("1057.5元", text(R.id.car_price));
		tap(0, R.id.pro_info_subtract);
		tap(0, R.id.pro_info_subtract);
		// Two subtractions from two units leave a count of 2, not 1. A line therefore does not
		// drop below one unit by subtracting.
		assertEquals("商品数量:2", text(R.id.car_num));

		tap(0, R.id.pro_del);
		assertEquals("商品数量:1", text(R.id.car_num));
		assertEquals("259.5元", text(R.id.car_price));
		assertEquals(OrderActivity.class.getName(), Screens.click(car, R.id.car_order));

		tap(0, R.id.pro_del);
		// Deleting the last line swaps the list area for the empty view.
		assertEquals(View.VISIBLE, car.findViewById(R.id.car_ll1).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.car_ll2).getVisibility());
	}

	@Test
	public void checkoutPassesTheTotalAndBrowsingOpensTheProducts() {
		open(399.0);
		car.findViewById(R.id.car_order).performClick();
		// A whole-number total is passed as "399元", without ".0".
		assertEquals("399元", org.robolectric.Shadows.shadowOf(car).getNextStartedActivity().getStringExtra("prices"));
		assertEquals(ProTypeiActivity.class.getName(), Screens.click(car, R.id.car_to));
	}
}
