/*
 * Checks the guest message screen, with Host.startBackend called before each test. One test opens
 * the screen from MainActivity's drawer button, fills author, contact and content, and submits.
 * The activity finishing marks success. The other test submits blank content and expects a toast,
 * no dialog and a screen that stays open.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuestActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void leavesAMessageFromTheDrawer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.right_ii).performClick();
		GuestActivity guest = Robolectric
				.buildActivity(GuestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(guest, R.id.guest_author, "李女士");
		type(guest, R.id.guest_contact, "13900000001");
		type(guest, R.id.guest_content, "周末能上门吗？");
		guest.findViewById(R.id.guest_submit).performClick();
		// The success toast is read only after the activity starts finishing, because the reply to
		// the submit arrives asynchronously.
		Host.waitFor(guest::isFinishing);

		assertEquals("留言成功，谢谢您的反馈=-=", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesEmptyContent() {
		GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
		type(guest, R.id.guest_author, "李女士");
		// Content of only spaces is trimmed to empty, so the contact field can stay unfilled and
		// the content check still fires.
		type(guest, R.id.guest_content, "  ");
		guest.findViewById(R.id.guest_submit).performClick();
		// Idling the main looper runs anything the click posted, so a dialog or finish triggered
		// late would show up before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("内容不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(guest.isFinishing());
	}
}
