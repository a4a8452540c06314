/*
 * Lets the user pick a daily medication reminder time for one member record and schedule it.
 * onCreate loads the record by the messageInfo_guid extra, builds the hour/minute picker popup and
 * seeds it with the current time, and onResume attaches the screen's click listeners. Confirming
 * the popup copies the picker values into alarm_hour and alarm_minute and shows them as HH:MM. The
 * next button requires that text to be non-empty, sets the record's alarm flag, saves the record,
 * hands the time to AlarmHelper and finishes with result code 6000 and a modify_temperature flag.
 * The popup is built once and reused each time it is shown.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.view.MyPopupWindows;
import com.solrira.util.AlarmHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 修改成员提醒服药闹钟的activity
 */
public class ModifyAlarmActivity extends BaseActivity implements View.OnClickListener {

	//调用其他activity的返回标记
	private static final int MODIFY_ARAM_TIME = 6000;
	//layout
	private LinearLayout
	//主屏
	linearLayout_modify_alarm_activity_main,
	//返回按钮
	linearLayout_modify_alarm_activity_back,
	//下一步按钮
	linearLayout_modify_alarm_activity_next,
	//选择服药时间的细跳
	linearLayout_modify_alarm_set_background;
	//TextView
	private TextView
	//选择的服药时间
	textView_modify_alarm_time;
	/**
	 * 选择服药时间
	 */
	// 选择时间的Button
	private Button button_choicetime_popview_cancel, button_choicetime_popview_cpnfirm;
	// 滚轮时间
	private NumberPicker numberPicker_choicetime_popview_hour, numberPicker_choicetime_popview_minute;
    // 自定义的弹出框类
	private MyPopupWindows setTimeView;
	// 选择的闹钟的时
	private int alarm_hour;
	// 选择的闹钟的分
	private int alarm_minute;
	/**
	 * Reused only by initNumber to read the current hour and minute.
	 */
	private Calendar calendar;
	/**
	 * Bound to this activity; setAlarm passes it the member's ids, label and chosen time.
	 */
	private AlarmHelper ahelper;
	private MemberMessageInfo messageInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity must be set first, because the database lookup, AlarmHelper and the popup all
		// take it as their context.
		mActivity = ModifyAlarmActivity.this;
		MainApplication.getInstance().addActivity(mActivity);
		setContentView(R.layout.activity_modifyalarm_medication);
		calendar = Calendar.getInstance();
		ahelper = new AlarmHelper(mActivity);
		Intent intent = getIntent();
		// This empty record is kept only when there is no launch intent; otherwise it is replaced
		// by whatever the guid lookup returns.
		messageInfo = new MemberMessageInfo();
		if(intent != null){
			String guid = intent.getStringExtra("messageInfo_guid");
			messageInfo = MemberMsessageInfoDataBase.getInstance(mActivity).getWithGuidInfo(guid);
		}
		// The views must be found here before onResume calls initAction, which attaches listeners
		// to them.
		initView();
	}
	
	/********  Activity生命周期方法  *********/
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached again on every resume, but each call replaces the previous
		// listener on the same view, so repeated resumes have no extra effect.
		initAction();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/******  初始化方法  ******/
	/**
	 * 初始化界面
	 */
	private void initView() {
		linearLayout_modify_alarm_activity_main = (LinearLayout) findViewById(R.id.linearLayout_modify_alarm_activity_main);
		linearLayout_modify_alarm_activity_back = (LinearLayout) findViewById(R.id.linearLayout_modify_alarm_activity_back);
		linearLayout_modify_alarm_activity_next = (LinearLayout) findViewById(R.id.linearLayout_modify_alarm_activity_next);
		linearLayout_modify_alarm_set_background = (LinearLayout) findViewById(R.id.linearLayout_modify_alarm_set_background);
		textView_modify_alarm_time = (TextView) findViewById(R.id.textView_modify_alarm_time);
		// The popup and its pickers are created once here; later clicks only show and dismiss the
		// same instance.
		initChooseAlarmTimePopView();
	}

	/**
	 *  选择闹钟时间的Popview
	 */
	private void initChooseAlarmTimePopView() {
		// The view is inflated with no parent because it becomes the popup's content, not part of
		// the activity layout.
		View timeView = getLayoutInflater().inflate(R.layout.pop_alarm_time, null, false);
		numberPicker_choicetime_popview_hour = (NumberPicker) timeView.findViewById(R.id.numberPicker_choicetime_popview_hour);
		numberPicker_choicetime_popview_minute = (NumberPicker) timeView.findViewById(R.id.numberPicker_choicetime_popview_minute);
		button_choicetime_popview_cancel = (Button) timeView.findViewById(R.id.button_choicetime_popview_cancel);
		button_choicetime_popview_cpnfirm = (Button) timeView.findViewById(R.id.button_choicetime_popview_cpnfirm);
		//取消或确认的监听
		button_choicetime_popview_cancel.setOnClickListener(this);
		button_choicetime_popview_cpnfirm.setOnClickListener(this);
		setTimeView = new MyPopupWindows(timeView, mActivity);
		//拦截返回键
        setTimeView.setBackgroundDrawable(new BitmapDrawable());
        setTimeView.setOutsideTouchable(true);  
        setTimeView.setTouchable(true);  
        setTimeView.setFocusable(true); 
        // Runs after the picker fields are assigned above, because initNumber dereferences them.
        initNumber();
	}

	/**
	 * 初始化选择服药时间的控件
	 */
	private void initNumber() {
		//设置点击小时不能输入，滚动
		numberPicker_choicetime_popview_hour.setFocusable(false);
		numberPicker_choicetime_popview_hour.setFocusableInTouchMode(true);
		// This relies on the picker's first child being its EditText. Making that field
		// unfocusable stops keyboard entry, so values change only by scrolling.
		EditText editText_hour = (EditText)(numberPicker_choicetime_popview_hour.getChildAt(0));
		editText_hour.setFocusable(false);
		//设置分
		numberPicker_choicetime_popview_minute.setFocusable(false);
		numberPicker_choicetime_popview_minute.setFocusableInTouchMode(true);
		EditText editText_minute = (EditText)(numberPicker_choicetime_popview_minute.getChildAt(0));
		editText_minute.setFocusable(false);
		
		// These ranges match Calendar HOUR_OF_DAY and MINUTE, so a picker value can be used
		// directly as a clock value.
		numberPicker_choicetime_popview_hour.setMaxValue(23);
		numberPicker_choicetime_popview_hour.setMinValue(0);
		numberPicker_choicetime_popview_minute.setMaxValue(59);
		numberPicker_choicetime_popview_minute.setMinValue(0);
		// The current time is read once at creation. For example, at 14:05 the pickers start at 14
		// and 5, and they keep the last scrolled values across later showings.
		calendar.setTimeInMillis(System.currentTimeMillis());
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);
		// 设置系统当前时间
		numberPicker_choicetime_popview_hour.setValue(mHour);
		numberPicker_choicetime_popview_minute.setValue(mMinute);
	}



	/**
	 * 销毁popWindow
	 */
	private void dismissPopWindow() {
		// The guard makes cancel, confirm and back calls harmless when the popup is not on screen.
		if(setTimeView != null && setTimeView.isShowing()){
			setTimeView.dismiss();
		}
	}

	/********  功能初始化  *********/
	/**
	 * 功能初始化
	 */
	private void initAction(){
		linearLayout_modify_alarm_activity_back.setOnClickListener(this);
		linearLayout_modify_alarm_activity_next.setOnClickListener(this);
		linearLayout_modify_alarm_set_background.setOnClickListener(this);
		linearLayout_modify_alarm_activity_main.setOnClickListener(this);
	}
	/********  监听  *********/
	@Override
	public void onClick(View v) {
		// A single handler serves both the activity's views and the popup's buttons, and
		// dispatches on the clicked view's id.
		switch (v.getId()) {
		case R.id.button_choicetime_popview_cancel:
			dismissPopWindow();
			break;
		case R.id.button_choicetime_popview_cpnfirm:
			// changeView runs before the dismiss so the picker values are captured into the fields
			// and the label.
			changeView();
			dismissPopWindow();			
			break;
		case R.id.linearLayout_modify_alarm_set_background:
			setTimeView.showAtLocation(linearLayout_modify_alarm_set_background, Gravity.CENTER, 0, 0);
			break;
		case R.id.linearLayout_modify_alarm_activity_next:
			// The displayed text is the only check that a time was chosen. In this class it is
			// filled only by changeView, which runs when the popup is confirmed.
			if(!TextUtils.isEmpty(textView_modify_alarm_time.getText().toString())){
				// The alarm flag is saved to the database before the alarm is scheduled.
				messageInfo.setMedicine_time_alarm(true);
				MemberMsessageInfoDataBase.getInstance(mActivity).update(messageInfo);
				setAlarm();
				dismissPopWindow();
				keyboardForces();
				Intent intent = new Intent();
				intent.putExtra("modify_temperature", true);
				// The caller identifies this screen's result by the custom code 6000, not by
				// RESULT_OK.
				setResult(MODIFY_ARAM_TIME, intent);
				finish();
			}else{
				// With no time chosen, a hint dialog is shown and then closed after 1500 ms by a
				// one-shot Timer that cancels itself.
				final SweetAlertDialog sd = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
				sd.setCancelable(true);
				sd.setTitleText(getResources().getString(R.string.dialog_temperature_time_null_text));
				sd.setCanceledOnTouchOutside(true);
				sd.show();
				final Timer dialogTime = new Timer();
				dialogTime.schedule(new TimerTask() {
					@Override
					public void run() {
						sd.dismiss();
						dialogTime.cancel();
					}
				}, 1500);
			}
			break;
		case R.id.linearLayout_modify_alarm_activity_back:
			// finish only schedules teardown, so the popup dismissal and keyboardForces after it
			// still run.
			finish();
			dismissPopWindow();
			keyboardForces();
			break;
		case R.id.linearLayout_modify_alarm_activity_main:
			keyboardForces();
			break;
		default:
			break;
		}
	}
	
	/******  公共方法  ******/
	private void changeView() {
		alarm_hour = numberPicker_choicetime_popview_hour.getValue();
		alarm_minute = numberPicker_choicetime_popview_minute.getValue();
		// For example, hour 7 and minute 5 give "07", then the colon string resource, then "05".
		textView_modify_alarm_time.setText(format(alarm_hour) + getResources().getString(R.string.text_colon) + format(alarm_minute));
	}
	
	@SuppressLint("NewApi")
	private void setAlarm(){
		// The alarm is keyed by the member guid and the alarm timer id. Its label is the member
		// name plus a fixed suffix, and it fires at the confirmed hour and minute.
		ahelper.openAlarm(messageInfo.getMember_guid(), messageInfo.getAlarm_timer_id(), 
				messageInfo.getMember_Name() + " \u5230\u65f6\u95f4\u5403\u836f\u4e86", alarm_hour, alarm_minute);
	}
	
	/**
	 *  自定义格式化——时间格式增加"0"
	 */
	private String format(int x) {
		// Pads single digits to two characters: 7 gives "07", while 23 stays "23".
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

}
