/*
 * Shows the loading layout and then routes to the next screen, chosen from the "open" extra,
 * stored member data and the process-wide bLogIn flag. onCreate reads the extra. For 0 it either
 * seeds a placeholder member record or sends the user straight to Cloud_Login, and for 2 it loads
 * messageInfo. onResume then calls statrMainActivity at once when the extra is 1 or more, or after
 * a 2000 ms Handler delay otherwise. onPause cancels that pending message.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.crash.CrashHandler;

public class LoadingActivity extends BaseActivity {

	private Activity activity;
	private MemberMessageInfo messageInfo;

	private static final int GOTO_MAIN_ACTIVITY = 0;

	/**
	 * Value of the "open" extra; it stays 0 when absent, which selects the delayed first-launch
	 * path in onResume.
	 */
	private int openExtra = 0;
	private Boolean isJumpToMainActivity = false;
	/**
	 * Static, so it keeps its value across instances for the life of the process; once either
	 * branch below sets it, this class does not start Cloud_Login again.
	 */
	private static boolean bLogIn = false;
	/**
	 * Set only when createUserInfo had to seed the placeholder record; it makes statrMainActivity
	 * go to SplashActivity.
	 */
	private boolean gotoSplash = false;
	private String TAG = "LoadingActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e(TAG, "onCreate: " + bLogIn);

		setContentView(R.layout.activity_loading);
		activity = this;
		MainApplication.getInstance().addActivity(mActivity);
		CrashHandler.start();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (!bundle.isEmpty()) {
				openExtra = bundle.getInt("open");
			}
		}
		switch (openExtra) {
			case 0:
				createUserInfo();
				break;
			case 2:
				Intent intent = this.getIntent();
				messageInfo = new MemberMessageInfo();
				if (intent != null) {
					messageInfo = (MemberMessageInfo) intent.getSerializableExtra("messageInfo");
					if (messageInfo == null) {
						messageInfo = MemberMsessageInfoDataBase.getInstance(mActivity).getMemberMessageInfo();
					}
				}
				break;
			default:
				break;
		}
	}

	private void createUserInfo(){
		if(!MemberMsessageInfoDataBase.getInstance(mActivity).hasUserInfo()) {
			MemberMessageInfo messageInfo;
			messageInfo = new MemberMessageInfo(
					"0",
					"",
					"",
					"",
					"",
					"",
					"",
					"",
					false,
					false,
					0,
					"",
					"",
					0,
					null,
					false);
			MemberMsessageInfoDataBase.getInstance(mActivity).add(messageInfo);
			gotoSplash = true;
		}else {
			if(!bLogIn) {
				bLogIn = true;
				Intent intent = new Intent(mActivity, Cloud_Login.class);
				intent.putExtra("open", 2);
				startActivity(intent);
				// Finishing inside onCreate makes Android skip onResume, so no delayed jump is
				// posted for this instance.
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume: " );
		if (openExtra >= 1) {
			statrMainActivity();
		} else {
			handle.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 2000);
			/**
			 * 停留時間，2000等於2秒
			 */
		}
	}

	@Override
	protected void onPause() {
		// Removing the pending message stops a jump after the activity has been left; the next
		// onResume posts it again with a fresh 2000 ms delay.
		handle.removeMessages(GOTO_MAIN_ACTIVITY);
		super.onPause();
	}

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GOTO_MAIN_ACTIVITY: {


					statrMainActivity(); //初次開啟程式



				}
				break;
				default: {
				}
				break;
			}
		}
	};

	private void statrMainActivity() {
		// This guard makes the jump run once per instance, even if both the Handler and a later
		// onResume reach this method.
		if (!isJumpToMainActivity) {
			isJumpToMainActivity = true;
		    if(gotoSplash) {
				Intent intent = new Intent(mActivity, SplashActivity.class);
				intent.putExtra("open", 2);
				startActivity(intent);
				finish();
			}else {
				if(!bLogIn) {
					bLogIn = true;
					Intent intent = new Intent(mActivity, Cloud_Login.class);
					intent.putExtra("open", 2);
					startActivity(intent);
				}else {
					Log.e(TAG, "openExtra = " + openExtra);
					if (MemberMsessageInfoDataBase.getInstance(mActivity).hasEffectMemberInfo() ) {
						Intent intent = new Intent(mActivity, MemberMessageActivity.class);
						intent.putExtra("messageInfo", messageInfo);
						// Example: open=3 skips createUserInfo, so the jump happens at once in
						// onResume; with bLogIn already true and valid member info, the intent
						// gets new_device=true.
						if (openExtra == 3)
							intent.putExtra("new_device", true);
						startActivity(intent);
					} else {
						Log.e(TAG, "statrMainActivity: 2");
						Intent intent = new Intent(mActivity, MemberMessageActivity.class);
						startActivity(intent);
					}

				}
			}
            finish();
		}
	}
}
