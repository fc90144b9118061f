/*
 * Checks LoginActivity with a fresh backend and a fresh screen for each test. A correct password
 * must finish the screen with result code 20, the member's name and id, and the member JSON stored
 * under memberData. Empty fields and a wrong password must toast and keep the screen, with nothing
 * stored. The register link must start RegisterActivity, and both third-party buttons must report
 * an authorization error without finishing.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		Host.startBackend();
		// Each test gets its own screen, so toasts and results from one test cannot carry into the
		// next.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void submit(String name, String pass) {
		((EditText) login.findViewById(R.id.loginUserNameEdit)).setText(name);
		((EditText) login.findViewById(R.id.loginPasswordEdit)).setText(pass);
		login.findViewById(R.id.loginSubmit).performClick();
	}

	private String stored() {
		// The null default lets a missing entry show up as null, which the failure test relies on.
		return login.getSharedPreferences("mydatabase", 0).getString("memberData", null);
	}

	@Test
	public void passwordLoginStoresTheMemberAndReturnsItsName() {
		submit("xiaoming", "123456");
		Host.waitFor(login::isFinishing);
		assertEquals("登录成功=-=", ShadowToast.getTextOfLatestToast());
		// The result code and extras are what the screen that started login receives.
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals("xiaoming", shadowOf(login).getResultIntent().getStringExtra("mName"));
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("mId", 0));
		assertTrue(stored().contains("\"mname\":\"xiaoming\""));
	}

	@Test
	public void fieldChecksAndAWrongPasswordKeepTheScreen() {
		// A single space counts as empty, so the account is trimmed before the check.
		submit(" ", "123456");
		assertEquals("账号不能为空-=！", ShadowToast.getTextOfLatestToast());
		submit("xiaoming", "");
		assertEquals("密码不能为空-=！", ShadowToast.getTextOfLatestToast());
		submit("xiaoming", "654321");
		// The wrong-password answer comes asynchronously, so the test waits for its toast instead
		// of checking at once.
		Host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(stored());
	}

	@Test
	public void registerLinkAndThirdPartyLogin() {
		login.findViewById(R.id.loginRegister).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		for (int id : new int[] { R.id.sina_l, R.id.qq_l }) {
			// Resetting keeps the next assertion from passing on a toast from the previous button.
			ShadowToast.reset();
			login.findViewById(id).performClick();
			// The authorization result is posted to the main looper, so it is idled before the
			// toast is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("授权出错", ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
	}
}
