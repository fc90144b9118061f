/*
 * Tests the product list opened from the main screen's second tile, and its side drawer's member
 * panel. The first test follows the started intents from MainActivity through ProTypeiActivity to
 * a product detail and checks the rows the adapter builds. The second test feeds a fake login
 * result into the drawer, then logs out and checks that the stored member is removed.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProTypeiActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void tileTwoListsTheProductsAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView2).performClick();
		ProTypeiActivity list = Robolectric.buildActivity(ProTypeiActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.pro_list);
		// The adapter is set only after the product list arrives, so reading rows before this
		// would see null.
		Host.waitFor(() -> lv.getAdapter() != null);

		ListAdapter adapter = lv.getAdapter();
		assertEquals("家用吸尘器", text(adapter, lv, 0, R.id.pro_item_title));
		assertEquals("399.0元", text(adapter, lv, 0, R.id.pro_item_price));
		// The third product shows "面议" in place of a numeric price such as "399.0元".
		assertEquals("面议", text(adapter, lv, 2, R.id.pro_item_price));

		// Item position 1 is the second product, which opens detail with id 2 and its cover path.
		lv.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(2, detail.getIntExtra("id", 0));
		assertEquals("public/upload/pic_2.jpg", detail.getStringExtra("cover"));
		ProductDetailInfoActivity info = Robolectric.buildActivity(ProductDetailInfoActivity.class, detail).setup().get();
		TextView title = (TextView) info.findViewById(R.id.pro_info_title);
		// The detail screen built from that intent must load the same product's title.
		Host.waitFor(() -> "蒸汽拖把".equals(title.getText().toString()));
	}

	@Test
	public void drawerTakesTheLoginResultAndLogsOut() {
		ProTypeiActivity activity = Robolectric.buildActivity(ProTypeiActivity.class).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.right_member_name);
		assertEquals("未登录", name.getText().toString());

		activity.findViewById(R.id.right_member_icon).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Result code 20 carries the member name and id. The id ends up as the name view's tag.
		shadowOf(activity).receiveResult(login.intent, 20, new Intent().putExtra("mName", "xiaoming").putExtra("mId", 1));
		assertEquals("xiaoming", name.getText().toString());
		assertEquals(1, name.getTag());

		SharedPreferences prefs = activity.getSharedPreferences("mydatabase", 0);
		// memberData is seeded first so its removal by logout can be observed.
		prefs.edit().putString("memberData", "{}").commit();
		activity.findViewById(R.id.right_member_logout).performClick();
		assertFalse(prefs.contains("memberData"));
		// Logout sends the user to LauncherActivity.
		assertEquals(LauncherActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a new row view for each call, because convertView is null, so values come straight
	 * from the adapter's data.
	 */
	static String text(ListAdapter adapter, ListView lv, int position, int id) {
		return ((TextView) adapter.getView(position, null, lv).findViewById(id)).getText().toString();
	}
}
