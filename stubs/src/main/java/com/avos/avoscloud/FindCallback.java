// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T> {

	public abstract void done(List<T> objects, AVException e);
}
