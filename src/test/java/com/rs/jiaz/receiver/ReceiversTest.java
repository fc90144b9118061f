/*
 * Checks the app's broadcast receivers. The cart-count broadcast toggles the badge beside the cart
 * icon on the home screen. A network-error broadcast sent through the Application context raises a
 * toast.
 */
package com.rs.jiaz.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void anEmptyCartHidesTheBadge() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The badge is taken as the second child of the cart icon's parent, so this breaks if that
		// layout's child order changes.
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.main_car).getParent()).getChildAt(1);
		main.sendBroadcast(new Intent("car has products").putExtra("num", 2));
		// Broadcasts are delivered through the main looper, so it must idle before the badge
		// reflects the count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		// A count of 0 must hide the badge entirely (GONE), not merely make it invisible.
		main.sendBroadcast(new Intent("car has products").putExtra("num", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void theApplicationToldOfANetworkErrorSaysSo() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("network error"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
	}
}
