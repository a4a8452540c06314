/*
 * Settings menu for one member, whose record arrives as the "messageInfo" extra; onClick
 * dispatches each tapped row to an activity launch, a share, a cloud lookup or a logout. A return
 * from ModifyAlarmActivity sets is_modify, which makes the back row broadcast UPDATE_MEMBER with
 * the member guid before finishing. Sharing reads the member's history in ascending time order,
 * writes it through CreateFiles and hands the resulting file to an ACTION_SEND intent. The back
 * and share rows delete any earlier export folder first. finishMonitored uploads and wipes the
 * local member data, replacing it with a placeholder record.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.common.Constant;
import com.solrira.util.CreateFiles;
import com.solrira.util.ExportJson;
import com.solrira.util.Tool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSettingAtcivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout linearLayout_member_setting_back;
	private LinearLayout linearLayout_member_setting_share_background;
	private LinearLayout linearLayout_member_setting_alarm_medicine_background;
	private LinearLayout linearLayout_member_setting_to_buy_background;
	private LinearLayout linearLayout_member_setting_history_background;
	private LinearLayout linearLayout_menu_privacy_policy_background;
	private LinearLayout linearLayout_menu_user_pact_background;
	private LinearLayout linearLayout_menu_logout_background;
    private LinearLayout linearLayout_menu_abourt_us_background;
	private LinearLayout linearLayout_menu_learn_use_background;

	private LinearLayout linearLayout_alarm_delay_background;

	private MemberMessageInfo messageInfo;

	/**
	 * Request code matched in onActivityResult to recognise the return from ModifyAlarmActivity.
	 */
	private static final int MODIFY_ARAM_TIME = 6000;
	/**
	 * Becomes true once ModifyAlarmActivity reports modify_temperature; it is read only when the
	 * back row is tapped.
	 */
	private boolean is_modify = false;

	/**
	 * Temperature rows of the current member; only a non-empty query replaces it, so an empty
	 * result keeps the previous contents.
	 */
	private ArrayList<HistoricalDataInfo> timeList = new ArrayList<>();
	/**
	 * Query on the cloud "config" table, kept for the activity's lifetime and reused by each buy
	 * tap.
	 */
	AVQuery<AVObject> query = new AVQuery<>("config");
    /**
     * Last address read from the buy config row; the failure branch of the lookup reuses it.
     */
    String url = null;

    /**
     * Export file from the last write in shareData; it is attached to the share intent.
     */
    File myfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_setting);
		mActivity = this;
		MainApplication.getInstance().addActivity(mActivity);
		Intent intent = this.getIntent();

		// When the extra is missing, getSerializableExtra returns null, which replaces this empty
		// record.
		messageInfo = new MemberMessageInfo();
		if (intent != null) {
			messageInfo = (MemberMessageInfo) intent.getSerializableExtra("messageInfo");
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		linearLayout_member_setting_back = (LinearLayout) findViewById(R.id.linearLayout_member_setting_back);
		linearLayout_member_setting_alarm_medicine_background = (LinearLayout) findViewById(R.id.linearLayout_member_setting_alarm_medicine_background);
		linearLayout_member_setting_to_buy_background = (LinearLayout) findViewById(R.id.linearLayout_member_setting_to_buy_background);
		linearLayout_member_setting_share_background = (LinearLayout) findViewById(R.id.linearLayout_member_setting_share_background);
		linearLayout_menu_abourt_us_background = (LinearLayout) findViewById(R.id.linearLayout_menu_abourt_us_background);
		linearLayout_menu_learn_use_background = (LinearLayout) findViewById(R.id.linearLayout_menu_learn_use_background);
		linearLayout_member_setting_history_background = (LinearLayout) findViewById(R.id.linearLayout_member_setting_history_background);
		linearLayout_menu_privacy_policy_background = (LinearLayout) findViewById(R.id.linearLayout_menu_privacy_policy_background);
		linearLayout_menu_user_pact_background = (LinearLayout) findViewById(R.id.linearLayout_menu_user_pact_background);
		linearLayout_menu_logout_background = (LinearLayout) findViewById(R.id.linearLayout_menu_logout_background);

		linearLayout_member_setting_back.setOnClickListener(this);
		linearLayout_member_setting_alarm_medicine_background.setOnClickListener(this);
		linearLayout_member_setting_to_buy_background.setOnClickListener(this);
		linearLayout_member_setting_share_background.setOnClickListener(this);
		linearLayout_menu_abourt_us_background.setOnClickListener(this);
		linearLayout_menu_learn_use_background.setOnClickListener(this);
		linearLayout_member_setting_history_background.setOnClickListener(this);
		linearLayout_menu_privacy_policy_background.setOnClickListener(this);
		linearLayout_menu_user_pact_background.setOnClickListener(this);
		linearLayout_menu_logout_background.setOnClickListener(this);
	}

	/**
	 * Reloads timeList in descending time order for the current member; the first query only tests
	 * for rows and the second supplies them.
	 */
	private void initAction() {
		HistoricalDataInfoDataBase.getInstance(mActivity);
		if (HistoricalDataInfoDataBase.selectDataWithUserGuidDesc(messageInfo.getMember_guid()).size() != 0) {
			timeList = (ArrayList<HistoricalDataInfo>) HistoricalDataInfoDataBase
					.selectDataWithUserGuidDesc(messageInfo.getMember_guid());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearLayout_member_setting_alarm_medicine_background:
				gotoModifyAlarmActivity();
				break;
			case R.id.linearLayout_member_setting_back:
				// Lets listeners reload this member by member_guid; the broadcast is skipped when
				// no modification came back.
				if (is_modify) {
					Intent intent = new Intent();
					intent.setAction("com.solrira.bluetoothtemperaturemeasurement.UPDATE_MEMBER");
					intent.putExtra("member_guid", messageInfo.getMember_guid());
					sendBroadcast(intent);
				}
				// Removes any export folder left by shareData before the screen closes.
				if(CreateFiles.isFolderExists()){
					CreateFiles.deleteFile();
				}
				finish();
				break;
			case R.id.linearLayout_member_setting_history_background:
				goToPersonalTemperatrueChart();
				break;
			case R.id.linearLayout_member_setting_share_background:
				// Clears any earlier export before shareData writes a new one.
				if(CreateFiles.isFolderExists()){
					CreateFiles.deleteFile();
				}
				shareData();
				break;
			case R.id.linearLayout_member_setting_to_buy_background:
				// Filters on config_name "buy"; the callback reads the "url" field of the first
				// matching row, keeps it in url and opens it with gotoWebActivity.
				query.whereEqualTo("config_name","buy");
				query.findInBackground(new FindCallback<AVObject>(){
					@Override
					public void done(List<AVObject> avObjects, AVException e) {
						if ( e == null) {
							try {
							    // Takes only the first row; any further matching config rows are
							    // ignored.
							    JSONObject configJson = avObjects.get(0).toJSONObject();
                                url = configJson.get("url").toString();
								gotoWebActivity(getResources().getString(R.string.activity_go_to_buy), url);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else if (url != null) {
							// fall back to the last fetched address, if any
							gotoWebActivity(getResources().getString(R.string.activity_go_to_buy), url);
						}
					}
				});

				break;
            case R.id.linearLayout_menu_abourt_us_background:
                    gotoAbourtUsActivity();
                break;
			case R.id.linearLayout_menu_learn_use_background:
					{
						Intent intent = new Intent(mActivity, HowToUseActivity.class);
						startActivity(intent);
					}
				break;
			case R.id.linearLayout_menu_logout_background:
					// Logs the cloud user out, then opens Cloud_Login with open=2 and closes this
					// screen.
					AVUser.getCurrentUser();
                    AVUser.logOut();
                {
				    Intent intent = new Intent(mActivity, Cloud_Login.class);
					intent.putExtra("open", 2);
				    startActivity(intent);
				    finish();
				}
				break;
			case R.id.linearLayout_menu_privacy_policy_background:
					{
						Intent intent = new Intent(mActivity, PrivacyPolicyActivity.class);
						startActivity(intent);
					}
				break;
			case R.id.linearLayout_menu_user_pact_background:
					{
						Intent intent = new Intent(mActivity, UserPactActivity.class);
						startActivity(intent);
					}
				break;
            default:
				break;
		}
	}

	private void gotoModifyAlarmActivity() {
		Intent intent = new Intent(mActivity, ModifyAlarmActivity.class);
		intent.putExtra("messageInfo_guid", messageInfo.getMember_guid());
		startActivityForResult(intent, MODIFY_ARAM_TIME);
	}

	private void goToPersonalTemperatrueChart() {
		Intent intent = new Intent(mActivity, PersonalTemperatrueChart.class);
		intent.putExtra("messageInfo", messageInfo);
		startActivity(intent);
	}

	/**
	 * Opens the address with the generic VIEW action, so Android picks the app that handles the
	 * URI.
	 */
	private void gotoWebActivity(String title, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Example: a member with three stored readings gives three print calls in ascending time
	 * order, each passing time and then temperature.
	 */
	private void shareData() {
		HistoricalDataInfoDataBase.getInstance(mActivity);
		if (HistoricalDataInfoDataBase.selectDataWithUserGuidAsc(messageInfo.getMember_guid()).size() != 0) {
			timeList = (ArrayList<HistoricalDataInfo>) HistoricalDataInfoDataBase
					.selectDataWithUserGuidAsc(messageInfo.getMember_guid());
		}
		Log.e("NextApp", "share data timeList.size()=" + timeList.size());

		// If createText throws, the exception is only logged and the share intent is still sent
		// with whatever myfile held before.
		try {
			CreateFiles.createText();
			// Rows are written, and myfile updated, only when CreateFiles reports that its folder
			// exists.
			if(CreateFiles.isFolderExists()) {
				for (int i = 0; i < timeList.size(); i++) {
					CreateFiles.print(timeList.get(i).getCurrent_time(),
							timeList.get(i).getTemperature());
				}
				myfile = CreateFiles.getFilePatch();
			}
		} catch (final IOException e1) {
			e1.printStackTrace();
		}


		shareForEmail("示例温度分享","");

	}

	/**
	 * Sends a plain-text ACTION_SEND with subject, body and the export file as EXTRA_STREAM;
	 * FLAG_ACTIVITY_NEW_TASK starts the receiving activity in a new task.
	 */
	private void shareForEmail(String msgTitle , String msgText){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myfile));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case MODIFY_ARAM_TIME:
				// A return without data keeps the previous is_modify; a return with data
				// overwrites it, with false when the extra is absent.
				if (data != null) {
					is_modify = data.getBooleanExtra("modify_temperature", false);
				}
				break;
		}
	}

    private void gotoAbourtUsActivity() {
        Intent intent = new Intent(mActivity, AbourtUsActivity.class);
        startActivity(intent);
    }

	/**
	 * Uploads the member's history, then clears local data and cloud user fields; the upload is
	 * built before clearAllCache runs, because afterwards the history rows are gone.
	 */
	private void finishMonitored() {
		messageInfo = MemberMsessageInfoDataBase.getInstance(mActivity).getMemberMessageInfo();
		ArrayList<HistoricalDataInfo> timeList = new ArrayList<>();
		HistoricalDataInfoDataBase myDataBase = HistoricalDataInfoDataBase.getInstance(mActivity);
		if (HistoricalDataInfoDataBase.selectDataWithUserGuidDesc(messageInfo.getMember_guid()).size() != 0) {
			timeList = (ArrayList<HistoricalDataInfo>) HistoricalDataInfoDataBase
					.selectDataWithUserGuidDesc(messageInfo.getMember_guid());
		}
		// Uploads only when getIs_load is false; the ExportJson output goes under iFever_data
		// together with platform, user guid and timestamp, saved in the background.
		if(!messageInfo.getIs_load())
		{
			ExportJson toJson = new ExportJson(mActivity,timeList);
			AVObject upSaveObject = new AVObject("iFever_Object");
			JSONObject jo = new JSONObject();
			// If the JSON export throws, the empty JSONObject created above is uploaded instead.
			try {
				jo = toJson.saveMemberDataInJson(messageInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			upSaveObject.put("iFever_data",jo);
			upSaveObject.put("platform", "android");
			upSaveObject.put("user_guid",getUserGUID());
			upSaveObject.put("timestamp", Tool.getTimeString());
			upSaveObject.saveInBackground();
		}
		// Broadcasts the disconnect command before the local tables are cleared.
		selectService(Constant.CMD_DISCONNECT_DEVICE);
		myDataBase.clearAllCache();
		MemberMsessageInfoDataBase.getInstance(mActivity).clearAllCache();
		MemberMessageInfo loginUserInfo;
		// Placeholder record with guid "0" and empty fields, the same shape LoadingActivity seeds
		// on first launch, so the member table is not left empty after clearing.
		loginUserInfo = new MemberMessageInfo(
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
		MemberMsessageInfoDataBase.getInstance(mActivity).add(loginUserInfo);

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.solrira.bluetoothtemperaturemeasurement.DELETE_MEMBER");
		sendBroadcast(broadcastIntent);

		// Removes the Device_Name, Temp_Max, Temp_Mid and Temp_Min fields from the cloud user,
		// then saves in the background.
		AVUser.getCurrentUser().remove("Device_Name");
		AVUser.getCurrentUser().remove("Temp_Max");
		AVUser.getCurrentUser().remove("Temp_Mid");
		AVUser.getCurrentUser().remove("Temp_Min");
		AVUser.getCurrentUser().saveInBackground();


		// Sets bluetooth state 5 on the record loaded at the top of this method and writes it back
		// through update.
		messageInfo.setBluetooth_state(5);
		MemberMsessageInfoDataBase.getInstance(mActivity).update(messageInfo);

		initAction();
	}

	/**
	 * Delivers the command code as the "cmd" extra of a broadcast on the cmdcode action.
	 */
	private void selectService(int cmd) {
		Intent intent = new Intent();
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.cmdcode");
		intent.putExtra("cmd", cmd);
		sendBroadcast(intent);
	}

}
