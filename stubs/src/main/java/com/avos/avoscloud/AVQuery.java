// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

	private final String className;
	private final Map<String, Object> conditions = new LinkedHashMap<String, Object>();

	public AVQuery(String className) {
		this.className = className;
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		conditions.put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> result = new ArrayList<T>();
		// Unlike LeanCloud, which queries its server, this matches only objects saved in this
		// process and never passes an error.
		for (AVObject object : AVObject.find(className, conditions)) {
			result.add((T) object);
		}
		AVObject.postToMain(new Runnable() {
			@Override
			public void run() {
				callback.done(result, null);
			}
		});
	}
}
