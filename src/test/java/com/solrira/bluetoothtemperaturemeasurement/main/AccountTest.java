/*
 * Drives the account screens under Robolectric. Cloud_Login's register row starts Cloud_Register,
 * and the verification code is taken from the last SNSBase log entry. The register result is
 * handed back to Cloud_Login, which must then start LoadingActivity with open set to 2. The
 * helpers type into views and click, then drain the main looper so that posted work has run before
 * the next assertion. The tests cover a right code, a wrong code, a later login with remember
 * checked, and a wrong password.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.TestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Idling the main looper after the click lets handlers and toasts posted by it run before the
	 * caller asserts.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Cloud_Register as Cloud_Login's register row starts it: asks a code, types it (or a wrong one), registers. */
	private static Activity register(Activity login, String phone, boolean rightCode) {
		// The register row starts Cloud_Register. Its intent is taken from the login shadow and
		// used to build the activity, so the extras match what Cloud_Login sent.
		tap(login, R.id.linearLayout_clound_register);
		Activity reg = Robolectric.buildActivity(Cloud_Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("", ((EditText) reg.findViewById(R.id.editText_activity_login_password)).getText().toString());//没有预填的密码
		type(reg, R.id.editText_activity_login_id, phone);
		type(reg, R.id.editText_activity_login_password, "pw" + phone);
		tap(reg, R.id.linearLayout_verify_button);
		// The sent message is read back from the log under the SNSBase tag; only the latest entry
		// is used, so earlier registrations in the same run don't interfere.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SNSBase");
		String sms = logs.get(logs.size() - 1).msg;
		assertTrue(sms, sms.contains(phone));
		// The code is the message's last six characters, so a message ending in 123456 types
		// 123456; a wrong-code run types a single x instead.
		type(reg, R.id.editText_activity_verify, rightCode ? sms.substring(sms.length() - 6) : "x");
		tap(reg, R.id.linearLayout_register_button);
		return reg;
	}

	/**
	 * Builds a fresh Cloud_Login, fills in the phone and password, sets the remember box and taps
	 * login; the caller inspects the returned activity for whatever it started.
	 */
	private static Activity login(String phone, String password, boolean remember) {
		Activity login = Robolectric.buildActivity(Cloud_Login.class).setup().get();
		type(login, R.id.editText_activity_login_id, phone);
		type(login, R.id.editText_activity_login_password, password);
		((CheckBox) login.findViewById(R.id.checkbox_save_user)).setChecked(remember);
		tap(login, R.id.linearLayout_addmeasurement_login_button);
		return login;
	}

	/**
	 * A successful sign-in starts LoadingActivity with open 2 and finishes the current screen; a
	 * missing started intent fails here with a NullPointerException.
	 */
	private static void assertOpensLoading(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("open", 0));
		assertTrue(a.isFinishing());
	}

	// the SMS code verifies, the account is made, and Cloud_Login goes on to LoadingActivity
	@Test
	public void registerWithTheSmsCodeSignsUpAndOpensLoading() {
		Activity login = Robolectric.buildActivity(Cloud_Login.class).setup().get();
		Activity a = register(login, "13800000001", true);
		assertTrue(a.isFinishing());
		ShadowActivity reg = shadowOf(a);
		// Cloud_Register reports success as STATE in its result intent. receiveResult hands that
		// result to Cloud_Login the way onActivityResult would.
		assertTrue(reg.getResultIntent().getBooleanExtra("STATE", false));
		shadowOf(login).receiveResult(new Intent(login, Cloud_Register.class), reg.getResultCode(), reg.getResultIntent());
		assertOpensLoading(login);
	}

	// a wrong code is refused and nobody is signed up
	@Test
	public void wrongSmsCodeIsRefused() {
		Activity reg = register(Robolectric.buildActivity(Cloud_Login.class).setup().get(), "13800000002", false);
		// The latest toast must be the wrong-code text, and the register screen stays open.
		assertEquals("短讯验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		// Logging in with the same phone and password starts nothing, which shows that no account
		// was made.
		Activity login = login("13800000002", "pw13800000002", false);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	// a registered user logs in, the remembered name shows on the next visit; a wrong password opens nothing
	@Test
	public void loginRemembersUserAndRefusesWrongPassword() {
		register(Robolectric.buildActivity(Cloud_Login.class).setup().get(), "13800000003", true);
		// With remember checked the first login succeeds; a second login with a bad password shows
		// the wrong-credentials toast, starts nothing and stays open.
		assertOpensLoading(login("13800000003", "pw13800000003", true));
		Activity next = login("13800000003", "bad", true);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(next).getNextStartedActivity());
		assertFalse(next.isFinishing());
		// A new Cloud_Login built after logins with the box checked must prefill the phone and
		// keep the box checked.
		Activity again = Robolectric.buildActivity(Cloud_Login.class).setup().get();
		assertEquals("13800000003", ((EditText) again.findViewById(R.id.editText_activity_login_id)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox_save_user)).isChecked());
	}
}
