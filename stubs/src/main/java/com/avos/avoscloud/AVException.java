// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

public class AVException extends Exception {

	private static final long serialVersionUID = 1L;

	public AVException(String message) {
		super(message);
	}
}
