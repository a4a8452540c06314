/*
 * Holds process-wide state: the application instance, a lazily opened greenDAO session and the
 * list of open activities. onCreate starts the two services. Screens register with addActivity,
 * and exit finishes every registered one without stopping the services. getDaoSession opens the
 * database file named by Constant.DB_FILENAME on the first call and returns that same session
 * after that.
 */
package com.solrira.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solrira.bluetoothtemperaturemeasurement.greendao.DaoMaster;
import com.solrira.bluetoothtemperaturemeasurement.greendao.DaoSession;
import com.solrira.bluetoothtemperaturemeasurement.service.BluetoothService;
import com.solrira.bluetoothtemperaturemeasurement.service.TimerService;
import com.solrira.common.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的Activity、启动蓝牙与守护服务、提供数据库会话.
 */
public class MainApplication extends Application {

	private static MainApplication instance;
	private static DaoSession daoSession;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the services start, so getInstance returns this object from then on.
		instance = this;
		// 蓝牙服务与守护服务，两者通过GUARD_TIMER、GUARD_BLUETOOTH互相重启
		startService(new Intent(this, BluetoothService.class));
		startService(new Intent(this, TimerService.class));
	}

	// 将Activity添加到队列中，每个只保存一次
	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 已销毁的Activity移出队列
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 关闭所有Activity，服务继续在后台监测
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared after the loop rather than item by item inside it, because changing
		// the list while the for-each walks it would break the iteration.
		activityList.clear();
	}

	public static DaoSession getDaoSession(Context context) {
		// Only the first call uses its context. Later calls return the cached session whatever
		// context they pass.
		if (daoSession == null) {
			// DevOpenHelper drops and recreates every table when the stored schema version differs
			// from SCHEMA_VERSION.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, Constant.DB_FILENAME, null);
			DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
}
