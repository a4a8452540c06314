/*
 * Posts one delayed message to its own main-thread Handler. When it arrives, the handler opens
 * AddNewMeasurementStep1Activity and finishes this screen. onDestroy removes the pending message,
 * so leaving early does not start the next step later.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;

/**
 * 初次开启程序的欢迎画面，停留2秒后转到添加成员
 */
public class SplashActivity extends BaseActivity {

	private static final int GOTO_ADD_MEMBER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mActivity = this;
		MainApplication.getInstance().addActivity(mActivity);
		handle.sendEmptyMessageDelayed(GOTO_ADD_MEMBER, 2000);
	}

	@Override
	protected void onDestroy() {
		handle.removeMessages(GOTO_ADD_MEMBER);
		super.onDestroy();
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == GOTO_ADD_MEMBER) {
				Intent intent = new Intent(mActivity, AddNewMeasurementStep1Activity.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
