/*
 * Raises a wake-up alarm that turns the screen on, lifts the keyguard and then, every 2 seconds,
 * pulses the camera torch, vibrates and beeps, each as getFlashligh, getShock and getBell allow.
 * onCreate reads the alarm name, level and medicine flag from the intent, opens the camera and
 * posts the repeating runnable at once. Each round turns the torch on and schedules a Timer that
 * releases the camera 1.5 s later, so the next round reopens it. close is the one teardown path,
 * reached from the round limit, the confirm tap, the back, home and menu keys, and onDestroy.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.util.BeepManager;
import com.solrira.util.VibratorUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends BaseActivity implements OnClickListener {
	// Camera
	private static final String TAG = AlarmActivity.class.getSimpleName();
	private Camera camera;
	/**
	 * Set false when the camera cannot be opened or configured; while false the runnable skips the
	 * torch.
	 */
	private boolean is_open = true;
	// UI
	private RelativeLayout relativeLayout_activity_alarm_confirm;
	private TextView textView_activity_alarm_context;
	// Object
	private BeepManager beepManager;
	/**
	 * Holds the pending torch-off task of the latest round; it is cancelled and replaced each
	 * round and cancelled by close.
	 */
	private Timer openTime;

	private WakeLock wakeLock = null;
	KeyguardManager mKeyguardManager = null;
	private KeyguardLock mKeyguardLock = null;
	String name = "";
	private boolean is_medicineAlarm;
	/**
	 * From the "level" extra, default 0; level 2 allows 6 rounds, any other value 3.
	 */
	private int level;
	private MemberMessageInfo member;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "INFO");
		wakeLock.acquire();
		// Made non-reference-counted so the single release in close frees the lock whatever the
		// acquire count.
		wakeLock.setReferenceCounted(false);

		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		// The keyguard stays disabled until close re-enables it.
		mKeyguardLock.disableKeyguard();// 解锁
		mKeyguardManager.inKeyguardRestrictedInputMode();

		setContentView(R.layout.activity_alarm);
		mActivity = AlarmActivity.this;

		Intent intent = getIntent();
		if (intent != null) {
			name = intent.getStringExtra("name");
			is_medicineAlarm = intent.getBooleanExtra("is_medicineAlarm", false);
			level = intent.getIntExtra("level", 0);
			// Only medicine alarms load the member record; close writes it back with its alarm
			// flag cleared and broadcasts its guid.
			if (is_medicineAlarm) {
				String member_id = intent.getStringExtra("member_id");
				member = MemberMsessageInfoDataBase.getInstance(mActivity)
						.getWithGuidInfo(member_id);
			}
		}
		MainApplication.getInstance().addActivity(mActivity);
		// On failure is_open stays false, so no round will try the torch.
		try {
			camera = Camera.open();
			is_open = true;
		} catch (Exception e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			is_open = false;
		}
		beepManager = new BeepManager(mActivity);
		setAlarm(true);
		// A delay of 0 queues the first round on the main looper, so it runs after onCreate
		// returns rather than inside it.
		handler.postDelayed(runnable, 0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// close runs before super.onDestroy so the runnable, camera, keyguard and wake lock are
		// released even when no tap or key ended the alarm.
		close();
		super.onDestroy();
	}

	private void initView() {
		relativeLayout_activity_alarm_confirm = (RelativeLayout) findViewById(R.id.relativeLayout_activity_alarm_confirm);
		relativeLayout_activity_alarm_confirm.setOnClickListener(AlarmActivity.this);
		textView_activity_alarm_context = (TextView) findViewById(R.id.textView_activity_alarm_context);
		textView_activity_alarm_context.setText(name);
	}

	private synchronized void close() {
		// runnable doubles as the closed marker: it is nulled below, so a second call, for example
		// the round limit followed by onDestroy, does nothing.
		if (runnable == null) {
			return;
		}
		if (is_medicineAlarm) {
			member.setMedicine_time_alarm(false);
			MemberMsessageInfoDataBase.getInstance(mActivity).update(member);
			Intent intent = new Intent();
			intent.setAction("com.solrira.bluetoothtemperaturemeasurement.UPDATE_MEMBER");
			intent.putExtra("member_guid", member.getMember_guid());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendBroadcast(intent);
		}
		// Removes the round that run() posted just before it called close; without this the alarm
		// would fire once more.
		handler.removeCallbacks(runnable);
		runnable = null;

		if (beepManager != null) {
			beepManager.close();
			beepManager = null;
		}

		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
				camera = null;
			} catch (Exception e) {
				Log.w(TAG, "Unexpected error initializing camera", e);
			}
		}
		if (openTime != null) {
			openTime.cancel();
			openTime = null;
		}
		VibratorUtil.Cancel(mActivity);
		setAlarm(false);
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Synchronized with close and turnLightOff, so the Timer thread cannot release the camera
	 * while this method uses it. The camera is reopened here when the previous round released it;
	 * preview starts before torch mode is set, and torch mode is set only when the supported list
	 * contains it.
	 */
	public synchronized void turnLightOn() {
		if (camera == null) {
			try {
				camera = Camera.open();
				is_open = true;
			} catch (Exception e) {
				Log.w(TAG, "Unexpected error initializing camera", e);
				is_open = false;
			}
		}

		// 打开照明灯
		try {
			Parameters parameters = camera.getParameters();
			if (parameters != null) {
				List<String> flashModes = parameters.getSupportedFlashModes();
				// Check if camera flash exists
				if (flashModes != null) {
					// Turn on the flash
					String flashMode = parameters.getFlashMode();
					if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
						if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
							camera.startPreview();
							parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
							camera.setParameters(parameters);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			is_open = false;
		}
	}

	public synchronized void turnLightOff() {
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			is_open = false;
		}
	}

	int runCount = 0;
	final Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			if (getFlashligh()) {
				// 闪光
				if (is_open) {
					turnLightOn();
					if (openTime != null) {
						openTime.cancel();
						openTime = null;
					}
					openTime = new Timer();
					openTime.schedule(new TimerTask() {
						@Override
						public void run() {
							turnLightOff();
						}
					}, 1500);
				}
			}
			if (getShock()) {
				VibratorUtil.Vibrate(mActivity, 1500);
			}
			if (getBell()) {
				if (beepManager != null) {
					beepManager.playBeepSoundAndVibrate();
				} else {
					beepManager = new BeepManager(mActivity);
					beepManager.playBeepSoundAndVibrate();
				}
			}
			// Rescheduled before counting. Example: at level 2 rounds run at 0, 2, 4, 6, 8 and 10
			// s, and the sixth calls close, which removes this post; other levels stop after the
			// round at 4 s.
			handler.postDelayed(this, 2000);
			runCount++;
			if (level == 2) {
				if (runCount == 6) {
					close();
					finish();
				}
			} else {
				if (runCount == 3) {
					close();
					finish();// 关闭当前Activity后会调用onStop函数
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_activity_alarm_confirm:
			close();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, home and menu all end the alarm and consume the key; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			close();
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			close();
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
