/*
 * Checks MainActivity's home tiles, its cart badge and its double-back exit. Each tile must start
 * a given screen class. The badge reads the shared ProCarManager cart whenever the screen becomes
 * visible again, so the test changes the cart and then cycles the lifecycle. The first back press
 * only warns, and the second one finishes the activity.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.service.ProCarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachTileStartsItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tiles = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6 };
		Class<?>[] screens = { NewsivActivity.class, ProTypeiActivity.class, NewsiiActivity.class, CarActivity.class,
				TechnicalTypeActivity.class, GongQiuListActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// Screens.click returns the class name of the started screen, so tile order and screen
			// order must match index by index.
			assertEquals(screens[i].getName(), Screens.click(main, tiles[i]));
		}
	}

	@Test
	public void theCartBadgeShowsTheCartsLinesAndHidesAtNone() {
		// The cart manager is a shared instance, so it is emptied first. Lines left by other tests
		// would otherwise show on the badge.
		ProCarManager cart = ProCarManager.getInstance(Robolectric.setupActivity(MainActivity.class));
		cart.getList();
		cart.removeAll();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View car = controller.get().findViewById(R.id.main_car);
		// The badge is found as the second child of the cart icon's parent, so this depends on
		// that layout order.
		TextView badge = (TextView) ((ViewGroup) car.getParent()).getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());

		// Two lines with quantity 3 each. The badge must read 2, which shows it counts lines and
		// not the 6 items.
		for (int id = 1; id <= 2; id++) {
			ProductCar line = new ProductCar();
			line.setId(id);
			line.setNum(3);
			cart.addPro(line);
		}
		// The badge only updates when the screen comes back, so the controller is stopped and
		// restarted after the cart changes.
		controller.pause().stop().restart().start().resume();
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void backOnceOnlyWarnsBackTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed, shown by the true return, and only toasts.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
