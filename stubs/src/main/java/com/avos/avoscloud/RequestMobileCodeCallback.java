// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {

	public abstract void done(AVException e);
}
