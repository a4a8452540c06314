// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): keeps accounts, SMS codes and objects in memory.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVObject {

	// class name -> saved objects; one store per JVM
	private static final Map<String, List<AVObject>> STORE = new HashMap<String, List<AVObject>>();

	private final String className;
	final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public AVObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		synchronized (STORE) {
			fields.put(key, value);
		}
	}

	public void remove(String key) {
		synchronized (STORE) {
			fields.remove(key);
		}
	}

	/**
	 * Stores at once in this JVM's memory; the real SDK uploads to LeanCloud's server in the
	 * background.
	 */
	public void saveInBackground() {
		synchronized (STORE) {
			List<AVObject> list = STORE.get(className);
			if (list == null) {
				list = new ArrayList<AVObject>();
				STORE.put(className, list);
			}
			if (!list.contains(this)) {
				list.add(this);
			}
		}
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		synchronized (STORE) {
			for (Map.Entry<String, Object> entry : fields.entrySet()) {
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					// skip values JSON can't hold (NaN, infinities)
				}
			}
		}
		return json;
	}

	// saved objects of a class whose fields equal every condition
	static List<AVObject> find(String className, Map<String, Object> conditions) {
		List<AVObject> result = new ArrayList<AVObject>();
		synchronized (STORE) {
			List<AVObject> list = STORE.get(className);
			if (list == null) {
				return result;
			}
			for (AVObject object : list) {
				boolean match = true;
				for (Map.Entry<String, Object> condition : conditions.entrySet()) {
					Object value = object.fields.get(condition.getKey());
					if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
						match = false;
						break;
					}
				}
				if (match) {
					result.add(object);
				}
			}
		}
		return result;
	}

	// answers come later on the main thread, like a network reply
	static void postToMain(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
