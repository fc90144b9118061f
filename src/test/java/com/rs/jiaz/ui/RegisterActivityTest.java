/*
 * Tests registration through Robolectric against the backend. A name is registered from the login
 * screen's register link, and the test then logs in with it on the same login screen. The check
 * that mismatched passwords are refused stays local and opens no dialog. registerAndLogIn is
 * static so other tests can create a fresh logged-in member.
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
public class RegisterActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	/**
	 * Registers name through the login screen's register link, back on the login screen logs in with
	 * it, and returns the login screen once it has finished.
	 */
	static LoginActivity registerAndLogIn(String name) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.loginRegister).performClick();
		RegisterActivity register = Robolectric
				.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(register, R.id.registerUserName, name);
		type(register, R.id.registerPassword, "pw" + name);
		type(register, R.id.registerPasswordConfirm, "pw" + name);
		type(register, R.id.registerEmail, name + "@jiaz.example");
		type(register, R.id.registerTel, "13900000000");
		register.findViewById(R.id.registerSubmit).performClick();
		// Registration finishes its screen on success, and only then is the success toast checked.
		Host.waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The same login screen whose register link was tapped is reused, as happens on a device
		// when the user comes back to it.
		type(login, R.id.loginUserNameEdit, name);
		type(login, R.id.loginPasswordEdit, "pw" + name);
		login.findViewById(R.id.loginSubmit).performClick();
		Host.waitFor(login::isFinishing);
		return login;
	}


	@Test
	public void registersThenLogsIn() {
		// nanoTime makes the name different on every run, so registering it never runs into an
		// existing account.
		String name = "reg" + System.nanoTime();
		LoginActivity login = registerAndLogIn(name);

		// A successful login returns result code 20 with the member name in mName.
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals(name, shadowOf(login).getResultIntent().getStringExtra("mName"));
	}

	@Test
	public void refusesPasswordsThatDiffer() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.registerUserName, "reg" + System.nanoTime());
		type(register, R.id.registerPassword, "secret1");
		type(register, R.id.registerPasswordConfirm, "secret2");
		register.findViewById(R.id.registerSubmit).performClick();
		// Idling the main looper runs any posted work, so the missing dialog and the unfinished
		// screen are checked after everything the click queued.
		shadowOf(Looper.getMainLooper()).idle();

		// The toast must be the password-mismatch string resource.
		assertEquals(register.getString(R.string.suggest_passwordNotSame), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(register.isFinishing());
	}
}
