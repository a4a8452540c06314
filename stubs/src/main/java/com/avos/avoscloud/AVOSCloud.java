// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

import android.util.Log;

import com.avos.sns.SNSBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AVOSCloud {

	// phone -> last code made for it
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Random RANDOM = new Random();

	public static void requestSMSCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
		AVException error = null;
		if (phone == null || phone.length() == 0) {
			error = new AVException("手机号码不能为空");
		} else {
			// Unlike LeanCloud, whose server texts the code, this stub makes a random six-digit
			// code, keeps it in memory and writes it to the log.
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			synchronized (CODES) {
				CODES.put(phone, code);
			}
			Log.i(SNSBase.TAG, "SMS code for " + phone + ": " + code);
		}
		final AVException e = error;
		AVObject.postToMain(new Runnable() {
			@Override
			public void run() {
				callback.done(e);
			}
		});
	}

	public static void verifyCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
		String expected;
		synchronized (CODES) {
			expected = CODES.get(phone);
		}
		final AVException e = expected != null && expected.equals(code) ? null : new AVException("验证码错误");
		AVObject.postToMain(new Runnable() {
			@Override
			public void run() {
				callback.done(e);
			}
		});
	}
}
