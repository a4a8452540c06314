/*
 * Second step of adding a member. It asks the Bluetooth service by broadcast to find and bind a
 * thermometer, then follows the pairing through the broadcasts the service sends back. On a
 * connected broadcast it builds a member record from the name and age in the starting intent, the
 * device address, the pairing bytes and three stored thresholds. It then replaces the placeholder
 * member, records the name, tells listening screens to close and opens LoadingActivity. Back stops
 * the scan; retry sends the bind command again.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.NameDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;
import com.solrira.common.Constant;
import com.solrira.util.Tool;

import java.util.UUID;

/**
 * 添加新的检测的第二步
 * 搜索并配对温度计，成功后保存成员
 */
public class AddNewMeasurementStep2Activity extends BaseActivity implements View.OnClickListener {

	private TextView textView_add_measurement_step2_state;//搜索、配对状态
	private LinearLayout linearLayout_add_measurement_step2_back;//返回
	private LinearLayout linearLayout_add_measurement_step2_retry;//重新搜索

	private String name = "";//用户的名字
	private String age = "";//用户的年龄

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_measurement_step2);
		mActivity = this;
		MainApplication.getInstance().addActivity(mActivity);
		// Read from the starting intent. A missing extra gives null, which overwrites the ""
		// defaults.
		name = getIntent().getStringExtra("member_name");
		age = getIntent().getStringExtra("member_age");
		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.BLUETOOTH_PAIRING);
		intentFilter.addAction(Constant.BLUETOOTH_CONNECTED);
		intentFilter.addAction(Constant.BLUETOOTH_LANFILE);
		intentFilter.addAction(Constant.FINISH_ACTIVITY);
		// Registered here and unregistered in onDestroy, so the screen reacts to service
		// broadcasts for its whole life, even while paused.
		registerReceiver(msgReceiver, intentFilter);
		// Sent only after the receiver is registered, so a state broadcast the service sends in
		// reply cannot be missed.
		selectService(Constant.CMD_BIND_DEVICE);
	}

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.BLUETOOTH_PAIRING.equals(action)) {
				textView_add_measurement_step2_state.setText(R.string.text_step2_pairing);
			} else if (Constant.BLUETOOTH_CONNECTED.equals(action)) {
				// Connected means pairing succeeded; this intent carries the device and the
				// pairing bytes.
				gotoSaveMember(intent);
			} else if (Constant.BLUETOOTH_LANFILE.equals(action)) {
				textView_add_measurement_step2_state.setText(R.string.text_step2_failed);
			} else if (Constant.FINISH_ACTIVITY.equals(action)) {
				// Lets another screen close this one; gotoSaveMember sends the same action to
				// close the others.
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
	}

	private void initView() {
		textView_add_measurement_step2_state = (TextView) findViewById(R.id.textView_add_measurement_step2_state);
		linearLayout_add_measurement_step2_back = (LinearLayout) findViewById(R.id.linearLayout_add_measurement_step2_back);
		linearLayout_add_measurement_step2_retry = (LinearLayout) findViewById(R.id.linearLayout_add_measurement_step2_retry);

		linearLayout_add_measurement_step2_back.setOnClickListener(this);
		linearLayout_add_measurement_step2_retry.setOnClickListener(this);
		textView_add_measurement_step2_state.setText(R.string.text_step2_searching);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_add_measurement_step2_back:
				// The scan is stopped before leaving so the service does not keep searching for a
				// device no screen waits for.
				selectService(Constant.CMD_STOP_SCAN_DEVICE);
				finish();
				break;
			case R.id.linearLayout_add_measurement_step2_retry:
				// Resets the text first, since a failure message from the last attempt may still
				// be showing.
				textView_add_measurement_step2_state.setText(R.string.text_step2_searching);
				selectService(Constant.CMD_BIND_DEVICE);
				break;
		}
	}

	/**
	 * 配对成功：保存成员（温度计地址与配对数据），删除占位成员"0"，记录名字，进入主画面
	 */
	private void gotoSaveMember(Intent intent) {
		// A second connected broadcast can arrive after the first has already begun finishing the
		// screen. This guard keeps that one from saving a second member.
		if (isFinishing()) {
			return;
		}
		// The intent must carry a "device" extra, because its address is read below without a
		// check.
		BluetoothDevice device = intent.getParcelableExtra("device");
		byte[] pair = intent.getByteArrayExtra("pair_value");
		// Same "iFever" preferences file that MemberMessageActivity reads delay_time from.
		SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
		// A random UUID becomes the member guid, so each successful pairing adds a distinct row.
		// Unset thresholds are stored as null through getThreshold.
		MemberMessageInfo messageInfo = new MemberMessageInfo(
				UUID.randomUUID().toString(),
				name,
				age,
				device.getAddress(),
				getThreshold(settings, "temp_first"),
				getThreshold(settings, "temp_second"),
				getThreshold(settings, "temp_thrid"),
				"",
				false,
				false,
				Tool.getTimeInteger(),
				Tool.getTime(),
				Tool.getTimeString(),
				4,
				pair,
				false);
		MemberMsessageInfoDataBase memberDataBase = MemberMsessageInfoDataBase.getInstance(mActivity);
		// Removes the row with guid "0", which MemberMessageActivity treats as having no member
		// yet, before the real member is added.
		memberDataBase.deleteWithUserGuid("0");
		memberDataBase.add(messageInfo);
		// Records the paired name with the current time string, for the name list.
		NameDataInfoDataBase.getInstance(mActivity).add(new NameDataInfo(name, Tool.getTimeString()));

		// Every open screen that registered for FINISH_ACTIVITY closes, this one included.
		sendBroadcast(new Intent(Constant.FINISH_ACTIVITY));
		Intent loading = new Intent(mActivity, LoadingActivity.class);
		loading.putExtra("open", 3);
		startActivity(loading);
		finish();
	}

	// 阈值未设定时为null（服务端会解析非空的值）
	private String getThreshold(SharedPreferences settings, String key) {
		// An empty stored string is treated like a missing key: "" and absent both give null,
		// while "38.5" is returned as is.
		String value = settings.getString(key, null);
		return TextUtils.isEmpty(value) ? null : value;
	}

	/**
	 * 发广播给服务发送命令
	 */
	private void selectService(int cmd) {
		// Commands travel as a broadcast with action BLUETOOTH_SERVICE and an int "cmd" extra. If
		// the service has not registered its receiver yet, the command is simply not received.
		Intent intent = new Intent();
		intent.setAction(Constant.BLUETOOTH_SERVICE);
		intent.putExtra("cmd", cmd);
		sendBroadcast(intent);
	}
}
