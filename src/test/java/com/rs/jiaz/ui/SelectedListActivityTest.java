/*
 * Robolectric test of the picked-housekeeper list. picked() resets the AyiManager instance so that
 * it holds exactly the names given. The test then drives SelectedListActivity through its states.
 * With nothing ticked, next only shows a toast. With one row ticked, next starts the booking
 * screen with the count and ids of the ticked rows. Confirming the clear dialog empties both the
 * manager and the list, so next refuses again.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rs.jiaz.entity.Ayi;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.AyiManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectedListActivityTest {

	/** AyiManager holding just these housekeepers. */
	static AyiManager picked(String... names) {
		AyiManager m = AyiManager.getInstance(RuntimeEnvironment.getApplication());
		m.getList();
		m.removeAll();
		for (int i = 0; i < names.length; i++) {
			// Ids are numbered from 101 in argument order, so the second name gets aid 102. This
			// is why ticking row 1 later yields the ids extra "102;".
			m.addAyi(MyGson.getInstance().fromJson("{aid:" + (101 + i) + ",title:'" + names[i] + "',keywords:'45'}", Ayi.class));
		}
		return m;
	}

	@Test
	public void ticksGoOnToBookingAndClearEmptiesThePicks() {
		AyiManager m = picked("王阿姨", "李阿姨");
		SelectedListActivity list = Robolectric.buildActivity(SelectedListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.selected_list);
		// The rows come out in the order the entries were added to the manager.
		assertEquals(Arrays.asList("王阿姨", "李阿姨"), texts(lv, R.id.jiaz_name));

		list.findViewById(R.id.selected_next).performClick();
		// Nothing is ticked yet, so next shows this toast instead of starting an activity.
		assertEquals("请选择您要的阿姨", ShadowToast.getTextOfLatestToast());
		// The row is built fresh through the adapter, yet its checkbox still reaches the
		// activity's selection, as the extras below prove.
		CheckBox tick = (CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.jiaz_select);
		tick.performClick();
		list.findViewById(R.id.selected_next).performClick();
		Intent book = shadowOf(list).getNextStartedActivity();
		assertEquals(YuyueActivity.class.getName(), book.getComponent().getClassName());
		// num counts the ticked rows, and ids lists each ticked aid followed by a semicolon: one
		// tick on aid 102 gives 1 and "102;".
		assertEquals(1, book.getIntExtra("num", 0));
		assertEquals("102;", book.getStringExtra("ids"));

		// The title button opens a confirmation dialog, and only its positive button clears the
		// picks.
		list.findViewById(R.id.body_titleiv).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted to the main looper by the clear runs here, before the counts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, m.getList().size());
		assertEquals(0, lv.getAdapter().getCount());
		// the cleared picks are not booked
		list.findViewById(R.id.selected_next).performClick();
		assertEquals("请选择您要的阿姨", ShadowToast.getTextOfLatestToast());
		// No activity was started by the second next, because the cleared picks left nothing
		// ticked.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
