package com.solrira.bluetoothtemperaturemeasurement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.NameDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.main.LoadingActivity;
import com.solrira.bluetoothtemperaturemeasurement.service.BluetoothService;
import com.solrira.common.Constant;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Shared test helpers: fresh singletons, waiting on the service's threads, Bluetooth with BluetoothService. */
public final class TestSupport {

	/** Static singletons outlive a test while each test gets a new application and database. */
	public static void resetSingletons() throws Exception {
		// The fields are found by name through reflection, so renaming one fails only at run time,
		// with NoSuchFieldException.
		setStatic(MemberMsessageInfoDataBase.class, "instance", null);
		setStatic(HistoricalDataInfoDataBase.class, "instance", null);
		setStatic(NameDataInfoDataBase.class, "instance", null);
		// A cached session would still point at the previous test's database.
		setStatic(MainApplication.class, "daoSession", null);
		setStatic(LoadingActivity.class, "bLogIn", false);
	}

	public static void setStatic(Class<?> owner, String field, Object value) throws Exception {
		Field f = owner.getDeclaredField(field);
		// This is needed for private fields. A static final field would still refuse the set.
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Waits in real time, idling the main looper, until the condition holds; fails after 15 s. */
	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		// With Duration.ZERO only posts already due run. Delayed posts stay pending.
		until(what, condition, Duration.ZERO);
	}

	/** As until, and each round the main looper's clock moves on by step, so delayed posts (sendMessageDelayed) come due. */
	public static void until(String what, BooleanSupplier condition, Duration step) throws InterruptedException {
		// 15 000 ms of wall-clock time. Each round sleeps 50 ms so the service threads can
		// progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			// The condition is checked after idling, so work posted to the main looper counts.
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
			Thread.sleep(50);
		}
	}

	/** The broadcasts sent so far with this action (retried while another thread is sending one). */
	public static List<Intent> broadcasts(String action) {
		while (true) {
			try {
				// Other threads can add broadcasts while the list is copied. That throws
				// ConcurrentModificationException, so the read is repeated until it finishes.
				return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
						.filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
			} catch (ConcurrentModificationException e) {
				// 另一线程正在发送广播，再读一次
			}
		}
	}

	/** Bluetooth LE on, and BluetoothService created and started (its command receiver registered). */
	public static ServiceController<BluetoothService> startBluetoothService() {
		Application app = RuntimeEnvironment.getApplication();
		// These are set before the service is created, so it finds Bluetooth LE present and the
		// adapter on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// startCommand is what registers the service's command receiver.
		return Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1);
	}

	/** A command for BluetoothService, as the screens send it (add extras, then sendBroadcast). */
	public static Intent command(int cmd) {
		// The intent names no class, so it reaches any receiver registered for BLUETOOTH_SERVICE.
		return new Intent(Constant.BLUETOOTH_SERVICE).putExtra("cmd", cmd);
	}
}
