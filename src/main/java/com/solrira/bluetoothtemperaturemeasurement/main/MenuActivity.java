/*
 * Settings screen for one member: it shows and edits alarm preferences (flashlight, vibration,
 * bell, temperature unit) and the alarm delay, and opens screens to edit the member's name, age
 * and temperature settings. onCreate reads the member from the "messageInfo" intent extra and
 * binds views. onResume runs initAction, which restores switch states from inherited getters,
 * reads the delay index from the "iFever" preferences, opens the camera and attaches listeners.
 * Turning a switch on previews its alarm once. The back row saves the switches and broadcasts the
 * changes, and onPause releases the beep manager, timer and camera, so initAction acquires them
 * again on each resume.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVObject;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.view.CheckSwitchButton;
import com.solrira.common.Constant;
import com.solrira.util.BeepManager;
import com.solrira.util.ExportJson;
import com.solrira.util.Tool;
import com.solrira.util.VibratorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class MenuActivity extends BaseActivity implements OnClickListener{
	private final static String TAG = MenuActivity.class.getSimpleName();
	/**
	 * Request codes that onActivityResult matches; MODIFY_NAME and MODIFY_TEMPERATURE are passed
	 * to startActivityForResult by the two goto methods.
	 */
	private final static int MODIFY_NAME = 4000;
	private final static int MODIFY_TEMPERATURE = 5000;
	private final static int DELAY_TIME = 6000;
	private LinearLayout linearLayout_menu_activity_back;
	private LinearLayout linearLayout_menu_user_login_background;
	private LinearLayout linearLayout_menu_alarm_shock_background, linearLayout_menu_flashlight_background, linearLayout_menu_bell_background, linearLayout_menu_centigrade_background;
	private CheckSwitchButton switchView_menu_alarm_flashlight,	switchView_menu_alarm_shock,	switchView_menu_alarm_bell,		switchView_menu_use_centigrade;
	private LinearLayout linearLayout_member_name_setting_background,linearLayout_member_setting_temperatrue_background;
	private LinearLayout linearLayout_alarm_delay_background;
	private TextView textview_menu_delay_time;
	
	/**
	 * The member being edited. onCreate replaces it with the intent extra, and a name result
	 * writes the new name and age back into it and the database.
	 */
	private MemberMessageInfo messageInfo;
	/**
	 * Whether the last Camera.open succeeded; when false, turning the flashlight switch on only
	 * shows a toast.
	 */
	private boolean is_open = true;
	/**
	 * Set by child-screen results; the back row sends UPDATE_MEMBER only when it is true. A
	 * MODIFY_TEMPERATURE result overwrites it with the returned flag rather than OR-ing it in.
	 */
	private boolean is_modify = false;
	/**
	 * Used from the UI thread and from the Timer thread. turnLightOn and turnLightOff are
	 * synchronized on this, and onPause releases the camera inside synchronized(this) so the two
	 * never interleave.
	 */
	Camera camera;
	private BeepManager beepManager;
	
	/**
	 * Pending task that turns the torch off after a preview; it is cancelled before a new one is
	 * scheduled, so at most one is pending.
	 */
	private Timer openTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		mActivity = this;
		MainApplication.getInstance().addActivity(mActivity);  //将当前的Activity 加载到队列当中。
		// onPause closes and nulls this, and onCreate does not run again on resume, so the bell
		// listener recreates it when it finds null.
		beepManager = new BeepManager(mActivity);
		Intent intent = this.getIntent();
		messageInfo = new MemberMessageInfo();
		if(intent != null){
			// The fresh instance created above survives only when getIntent returns null;
			// otherwise the extra replaces it.
			messageInfo = (com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo) intent.getSerializableExtra("messageInfo");
		}
		Log.e("NextApp", "first=" +messageInfo.getMember_temperature_frist_alarm());
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume because onPause releases the camera. Re-reading preferences here
		// also shows a delay chosen in CheckTemperatureTime when the user comes back.
		initAction();
	}
	
	@Override
	protected void onPause() {
		if (beepManager != null) {
			beepManager.close();
			beepManager = null;
		}
		
		// Cancelling stops a scheduled turnLightOff from running after the screen has paused.
		if(openTime != null){
			openTime.cancel();
			openTime = null;
		}
		synchronized (this) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
		super.onPause();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		linearLayout_menu_activity_back = (LinearLayout) findViewById(R.id.linearLayout_menu_activity_back);
		switchView_menu_alarm_flashlight = (CheckSwitchButton) findViewById(R.id.switchView_menu_alarm_flashlight);
		switchView_menu_alarm_shock = (CheckSwitchButton) findViewById(R.id.switchView_menu_alarm_shock);
		switchView_menu_alarm_bell = (CheckSwitchButton) findViewById(R.id.switchView_menu_alarm_bell);
		switchView_menu_use_centigrade = (CheckSwitchButton) findViewById(R.id.switchView_menu_use_centigrade);
		
		linearLayout_menu_user_login_background = (LinearLayout) findViewById(R.id.linearLayout_menu_user_login_background);
		linearLayout_menu_alarm_shock_background = (LinearLayout) findViewById(R.id.linearLayout_menu_alarm_shock_background);
		linearLayout_menu_flashlight_background = (LinearLayout) findViewById(R.id.linearLayout_menu_flashlight_background);
		linearLayout_menu_bell_background = (LinearLayout) findViewById(R.id.linearLayout_menu_bell_background);
		linearLayout_menu_centigrade_background = (LinearLayout) findViewById(R.id.linearLayout_menu_centigrade_background);
		linearLayout_member_name_setting_background = (LinearLayout) findViewById(R.id.linearLayout_member_name_setting_background);
		linearLayout_member_setting_temperatrue_background = (LinearLayout) findViewById(R.id.linearLayout_member_setting_temperatrue_background);
		linearLayout_alarm_delay_background = (LinearLayout) findViewById(R.id.linearLayout_alarm_delay_background);
		textview_menu_delay_time =(TextView) findViewById(R.id.textview_menu_delay_time);
		
		// The login row is hidden; initAction still gives it a listener, but onClick has no case
		// for its id.
		linearLayout_menu_user_login_background.setVisibility(View.GONE);
		
		// Only the delay row gets its listener here; the other rows get theirs in initAction.
		linearLayout_alarm_delay_background.setOnClickListener(this);
	}
	
	/**
	 * 初始化动作
	 */
	private void initAction(){
		switchView_menu_alarm_flashlight.setChecked(getFlashligh());
		switchView_menu_alarm_shock.setChecked(getShock());
		switchView_menu_alarm_bell.setChecked(getBell());
		// The unit switch shows the stored getIsFahrenheit value, and the back row saves the
		// switch through setIsFahrenheit, so the checked state is that stored flag.
		switchView_menu_use_centigrade.setChecked(getIsFahrenheit());
		SharedPreferences preferences_set_delay_time = getSharedPreferences("iFever", Context.MODE_PRIVATE);
		// Index 0, the default, means no delay; 1, 2 and 3 map to 30 minutes, 1 hour and 2 hours.
		// Any other value leaves the label text unchanged.
		int delay_index = preferences_set_delay_time.getInt("delay_time", 0);
		switch (delay_index) {
			case 0:
				textview_menu_delay_time.setText("无延迟");
				break;
			case 1:
				textview_menu_delay_time.setText("30分钟");
				break;	
			case 2:
				textview_menu_delay_time.setText("1小时");
				break;
			case 3:
				textview_menu_delay_time.setText("2小时");
				break;	
		}
		textview_menu_delay_time.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
		
		// Camera.open throws if the camera is busy or permission is denied; the outcome is kept in
		// is_open.
		try {
			camera = Camera.open();
			is_open = true;
		} catch (Exception e) {
			android.util.Log.w(TAG, "Unexpected error initializing camera", e);
			is_open = false;
		}
		
		switchView_menu_alarm_flashlight.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Preview: the torch goes on, any earlier timer is replaced, and turnLightOff
					// runs on the Timer thread after 1000 ms. With its 500 ms sleep, the torch
					// stays lit about 1.5 s, then the camera is released.
					if (is_open) {
						turnLightOn();
						if(openTime != null){
							openTime.cancel();
							openTime = null;
						}
						openTime = new Timer();
						openTime.schedule(new java.util.TimerTask() {
							
							@Override
							public void run() {
								turnLightOff();
							}
						}, 1000);
					}else {
						Toast.makeText(mActivity, "闪光灯禁止开启，请检查系统相机权限", Toast.LENGTH_SHORT).show();
					}
				}else {
					// Turning the switch off cancels the pending preview and switches the torch
					// off at once, though turnLightOff still sleeps 500 ms on the UI thread.
					if (is_open) {
						if(openTime != null){
							openTime.cancel();
							openTime = null;
						}
						turnLightOff();
					}
				}
			}
		});
		switchView_menu_alarm_shock.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Array entries are in milliseconds: a 0 ms wait, then 200 ms of vibration.
					long[] pattern = {0, 200}; // 停止 开启
					VibratorUtil.Vibrate(mActivity, pattern, false);
				}
			}
		});
		switchView_menu_alarm_bell.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// beepManager is null if onPause ran after onCreate.
					if (beepManager != null) {
						beepManager.playBeepSoundAndVibrate();
					}else {
						beepManager = new BeepManager(mActivity);
						beepManager.playBeepSoundAndVibrate();
					}
				}
			}
		});
		switchView_menu_use_centigrade.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		
		linearLayout_menu_user_login_background.setOnClickListener(this);
		linearLayout_menu_activity_back.setOnClickListener(this);
		linearLayout_menu_alarm_shock_background.setOnClickListener(this);
		linearLayout_menu_flashlight_background.setOnClickListener(this);
		linearLayout_menu_bell_background.setOnClickListener(this);
		linearLayout_menu_centigrade_background.setOnClickListener(this);
		linearLayout_member_name_setting_background.setOnClickListener(this);
		linearLayout_member_setting_temperatrue_background.setOnClickListener(this);
	}
	
	/** 打开闪光灯 **/
	public synchronized void turnLightOn() {
		// turnLightOff releases and nulls the camera, so a second preview opens it again here.
		if (camera == null) {
			try {
				camera = Camera.open();
				is_open = true;
			} catch (Exception e) {
				android.util.Log.w(TAG, "Unexpected error initializing camera", e);
				is_open = false;
			}
		}
		if (camera == null) {
			return;
		}
	    // Returns silently when there are no parameters or no flash modes, for example on a device
	    // without a flash.
	    Parameters parameters = camera.getParameters();
	    if (parameters == null) {
	    	return;
	    }else {
			List<String> flashModes = parameters.getSupportedFlashModes();
			// Check if camera flash exists
			if (flashModes == null) {
				return;
			}
			String flashMode = parameters.getFlashMode();
			// The flash mode changes only when torch is not already set and the device lists
			// torch; the preview is started before the mode is applied.
			if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
				// Turn on the flash
				if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
					camera.startPreview();
					parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
			}
		}
	}
	/** 关闭闪光灯 **/
	public synchronized void turnLightOff() {
		try {
			// The sleep holds this object's monitor, so onPause and turnLightOn wait up to 500 ms
			// for it.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (camera != null) {
			// Nulling the field after release is what makes turnLightOn reopen the camera next
			// time.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_menu_activity_back:
			// Switch states are saved and broadcast only when this row is tapped.
			setPhoneSetting(switchView_menu_alarm_shock.isChecked(), switchView_menu_alarm_flashlight.isChecked(), switchView_menu_alarm_bell.isChecked());
			setIsFahrenheit(switchView_menu_use_centigrade.isChecked());
			Intent intent = new Intent();
			intent.setAction("com.solrira.bluetoothtemperaturemeasurement.CHANGE_FAHRENHEIT");
			sendBroadcast(intent);
			if (is_modify) {
				sendBroadcast(new Intent("com.solrira.bluetoothtemperaturemeasurement.UPDATE_MEMBER").putExtra("member_guid", messageInfo.getMember_guid()));
			}
			finish();
			break;
		case R.id.linearLayout_menu_alarm_shock_background:
			// Tapping a row animates its switch to the opposite of its current state.
			switchView_menu_alarm_shock.startAnimation(switchView_menu_alarm_shock.isChecked() ? false : true);
			break;
		case R.id.linearLayout_menu_flashlight_background:
			switchView_menu_alarm_flashlight.startAnimation(switchView_menu_alarm_flashlight.isChecked() ? false : true);
			break;
		case R.id.linearLayout_menu_bell_background:
			switchView_menu_alarm_bell.startAnimation(switchView_menu_alarm_bell.isChecked() ? false : true);
			break;
		case R.id.linearLayout_menu_centigrade_background:
			switchView_menu_use_centigrade.startAnimation(switchView_menu_use_centigrade.isChecked() ? false : true);
			break;
		case R.id.linearLayout_member_name_setting_background:
			gotoModifyNameActivity();
			break;
		case R.id.linearLayout_member_setting_temperatrue_background:
			gotoModifyTemperature();
			break;
		case R.id.linearLayout_alarm_delay_background:
			// Started without a request code; the chosen delay shows up through onResume reading
			// the preferences again.
			Intent intent2 = new Intent(mActivity, CheckTemperatureTime.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 结束测量，上传到云端，清空SQLite数据，本地不做备份
	 */
	private void finishMonitored(){
		// Reads the member from the database, not the field, then collects that member's history
		// rows; the list stays empty when the query returns nothing.
		MemberMessageInfo messageInfo = MemberMsessageInfoDataBase.getInstance(mActivity).getMemberMessageInfo();
		ArrayList<HistoricalDataInfo> timeList = new ArrayList<HistoricalDataInfo>();
		HistoricalDataInfoDataBase myDataBase = HistoricalDataInfoDataBase.getInstance(mActivity);
		if (HistoricalDataInfoDataBase.selectDataWithUserGuidDesc(messageInfo.getMember_guid()).size() != 0) {
			timeList = (ArrayList<HistoricalDataInfo>) HistoricalDataInfoDataBase.selectDataWithUserGuidDesc(messageInfo.getMember_guid());
		}
		// Uploads only when getIs_load is false. If the JSON export throws, the empty JSONObject
		// is uploaded anyway.
		if (!messageInfo.getIs_load()) {
			ExportJson toJson = new ExportJson(mActivity, timeList);
			AVObject upSaveObject = new AVObject("iFever_Object");
			JSONObject jo = new JSONObject();
			try {
				jo = toJson.saveMemberDataInJson(messageInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			upSaveObject.put("iFever_data", jo);
			upSaveObject.put("platform", "android");
			upSaveObject.put("user_guid", getUserGUID());
			upSaveObject.put("timestamp", Tool.getTimeString());
			// The save runs in the background; the history is already serialized into jo, so
			// clearing the tables below does not change what is sent.
			upSaveObject.saveInBackground();
		}
		// Tells the device side to disconnect through the cmdcode broadcast.
		selectService(Constant.CMD_DISCONNECT_DEVICE);
		//清空SQLite数据库相关数据
		myDataBase.clearAllCache();
		MemberMsessageInfoDataBase.getInstance(mActivity).clearAllCache();
		// After both tables are cleared, a blank member with GUID "0" is inserted, so the member
		// table holds exactly one row.
		MemberMessageInfo loginUserInfo = new MemberMessageInfo("0", "", "", "", "", "", "", "", false, false,0,"","",0,null,false);
		MemberMsessageInfoDataBase.getInstance(mActivity).add(loginUserInfo);
		Intent intent = new Intent();
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.DELETE_MEMBER");  //发送删除成员广播
		sendBroadcast(intent);
		Intent intent1 = new Intent(mActivity, AddNewMeasurementStep1Activity.class);
		startActivity(intent1);
		finish();
	}
	
	/**
	 * Broadcasts the command code as the "cmd" extra under the cmdcode action for whatever
	 * component listens for it.
	 */
	private void selectService(int cmd){
		Intent intent = new Intent();
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.cmdcode");
		intent.putExtra("cmd", cmd);
		sendBroadcast(intent);
	}
	
	/**
	 * 转登录界面
	 */
	private void gotoCloudLoginActivity(){
		Intent intent = new Intent(mActivity, Cloud_Login.class);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MODIFY_NAME:
			// data is null when the child screen finished without a result; then nothing is
			// changed.
			if (data != null) {
				is_modify = true;
				String nickName = data.getStringExtra("member_name");
				String nickAge = data.getStringExtra("member_age");
				messageInfo.setMember_Name(nickName);
				messageInfo.setMember_Age(nickAge);
				MemberMsessageInfoDataBase.getInstance(mActivity).update(messageInfo);
			}
			break;
		case MODIFY_TEMPERATURE:
				if (data != null) {
					is_modify = data.getBooleanExtra("modify_temperature", false);
				}
			break;
		case DELAY_TIME:
				// Uses the same index-to-label mapping as initAction.
				int index = data.getIntExtra("delay_index", 0);
				switch (index) {
					case 0:
						textview_menu_delay_time.setText("无延迟");
						break;
					case 1:
						textview_menu_delay_time.setText("30分钟");
						break;
					case 2:
						textview_menu_delay_time.setText("1小时");
						break;
					case 3:
						textview_menu_delay_time.setText("2小时");
						break;

				}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 修改姓名年龄
	 */
	private void gotoModifyNameActivity() {
		// The current name and age are passed so the edit screen starts with them filled in.
		String name = messageInfo.getMember_Name();
		String age = messageInfo.getMember_Age();
		Intent intent = new Intent(mActivity, modifyname.class);
		intent.putExtra("member_name", name);
		intent.putExtra("member_age", age);
		startActivityForResult(intent, MODIFY_NAME);
	}

	/**
	 * 修改额温 ModifyTemperature
	 */
	private void gotoModifyTemperature() {
		Intent intent = new Intent(mActivity, ModifyTemperature.class);
		// Only the member GUID is passed; the temperature screen reports back only whether it
		// changed something.
		intent.putExtra("messageInfo_guid", messageInfo.getMember_guid());
		startActivityForResult(intent, MODIFY_TEMPERATURE);
	}
}
