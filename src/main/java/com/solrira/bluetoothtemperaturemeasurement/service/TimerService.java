/*
 * Acts as a guard service: it listens for the GUARD_BLUETOOTH broadcast and starts
 * BluetoothService each time that broadcast arrives, and it sends GUARD_TIMER as it is destroyed
 * so another component can react. The receiver is registered in onStartCommand and removed in
 * onDestroy, so the service has to be started before it is destroyed for the unregister call to
 * find it.
 */
package com.solrira.bluetoothtemperaturemeasurement.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.common.Constant;

public class TimerService extends Service {
	private int timeCount;
	/**
	 * 30,000 ms, the elapsed time that startTime waits for.
	 */
	private static final int PERIOD = 1000 * 30; //30秒
	private long mTime;
	private MemberMessageInfo messageInfo;
	private boolean state = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrira.bluetoothtemperaturemeasurement.GUARD_BLUETOOTH");
		registerReceiver(receiver, intentFilter);

		// The flags argument replaces the caller's flags, and the base Service implementation
		// returns a sticky start mode, so the system may recreate the service after killing it.
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This is an explicit intent, so BluetoothService is started directly; if it is
			// already running it just receives another onStartCommand.
			Intent intent1 = new Intent(TimerService.this, BluetoothService.class);
			startService(intent1);
		}
	};

	@Override
	public void onDestroy() {
		Intent intent = new Intent();
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.GUARD_TIMER");
		// The broadcast goes out before the receiver is unregistered and before super.onDestroy
		// runs.
		sendBroadcast(intent);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void stopService() {
		this.stopSelf();
	}

	// 忙等待直到经过PERIOD毫秒，然后发送连接命令
	private void startTime() {
		mTime = System.currentTimeMillis();
		while (true) {
			if (this.timeCount != PERIOD) {
				this.timeCount = (int) (System.currentTimeMillis() - mTime);
			} else {
				break;
			}
		}
		if (this.timeCount == PERIOD) {
			connectToDevice();
		}
	}

	private void connectToDevice() {
		Intent intent = new Intent();
		intent.setAction(Constant.BLUETOOTH_SERVICE);
		intent.putExtra("messageInfoList", messageInfo);
		// The receiver of the BLUETOOTH_SERVICE action reads this cmd extra, here 6, to choose
		// which command to run.
		intent.putExtra("cmd", Constant.CMD_START_HISTORICAL); //设置标记
		intent.putExtra("isPadir", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendBroadcast(intent);
	}
}
