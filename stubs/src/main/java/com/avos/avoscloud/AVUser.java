// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

import java.util.Collections;
import java.util.List;

public class AVUser extends AVObject {

	private static final String CLASS_NAME = "_User";
	private static AVUser currentUser;

	private String password;

	public AVUser() {
		super(CLASS_NAME);
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobilePhoneNumber(String phone) {
		put("mobilePhoneNumber", phone);
	}

	public void signUpInBackground(final SignUpCallback callback) {
		Object username = fields.get("username");
		AVException error = null;
		synchronized (AVUser.class) {
			if (!find(CLASS_NAME, Collections.<String, Object>singletonMap("username", username)).isEmpty()) {
				error = new AVException("用户名已经被占用");
			} else {
				saveInBackground();
				currentUser = this;
			}
		}
		final AVException e = error;
		postToMain(new Runnable() {
			@Override
			public void run() {
				callback.done(e);
			}
		});
	}

	public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
		AVUser found = null;
		synchronized (AVUser.class) {
			List<AVObject> users = find(CLASS_NAME, Collections.<String, Object>singletonMap("username", username));
			if (!users.isEmpty()) {
				AVUser user = (AVUser) users.get(0);
				// Unlike LeanCloud, which checks the password on its server, this stub compares it
				// with one kept in memory; an unknown user and a wrong password give the same
				// error.
				if (user.password != null && user.password.equals(password)) {
					found = user;
					currentUser = user;
				}
			}
		}
		final AVUser user = found;
		final AVException e = user == null ? new AVException("用户名或密码错误") : null;
		postToMain(new Runnable() {
			@Override
			public void run() {
				callback.done(user, e);
			}
		});
	}

	public static AVUser getCurrentUser() {
		return currentUser;
	}

	public static void logOut() {
		currentUser = null;
	}
}
