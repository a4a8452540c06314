/*
 * Edits a member's name and age, which are stored in the private "iFever" SharedPreferences.
 * onCreate reads the member_name extra, then takes name and age from the stored values (with fixed
 * defaults), puts the name in the edit field with the cursor at the end and shows the age. The age
 * row opens a reusable popup with a NumberPicker, and confirming it writes the picker value into
 * age and the label. modifyName checks both values and shows a short auto-closing hint for an
 * empty one. Otherwise it commits them to the preferences and finishes with result code 4000 and
 * the name.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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
import com.solrira.bluetoothtemperaturemeasurement.view.MyPopupWindows;

import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 修改成员名字的界面
 * 1、修改成员名字
 * 2、成员年龄选择
 */
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {

	//调用其他activity的返回标记
	private static final int MODIFY_NAME = 4000;
	/**
	 * 当前成员的name、age
	 * 从SharedPreferences读取来更新这两个数据
	 * 也可点击相应button,选择更新该数据
	 */
	private String name = "", age = "";
	private View ageView2 = null;
	/**
	 * 界面LinearLayout
	 */
	//LinearLayout
	private LinearLayout
	//修改名字界面的返回按钮
	linearLayout_modify_name_activity_back,
	//修改名字的下一步按钮
	linearLayout_modify_name_activity_next,
	//选择年龄的按钮
	linearLayout_addmeasurement_activity_chooseage;
	//EditText
	private EditText
 	//该成员的名字模块
 	editText_activity_modifyname_intro;
	//TextView
	private TextView
	//该成员的年龄显示
	textView_addmeasurement_activity_age_intro;
	//选择年龄的PopView
	private MyPopupWindows chooseAgeView;
	//年龄选择的Button
	private Button button_choiceage_popview_cancel, button_choiceage_popview_cpnfirm;
	//年龄选择的NumberPick
	private NumberPicker numberPicker_choiceage_popview_age;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = ModifyNameActivity.this;
		MainApplication.getInstance().addActivity(mActivity);
		setContentView(R.layout.activity_modifyname);
		Intent intent = getIntent();
		if(intent != null){
			name = intent.getStringExtra("member_name");
		}
		// These are the same preferences file and keys that modifyName writes.
		SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
		// The stored name takes precedence over the extra read above, and the default applies only
		// when no name has been saved.
		name = settings.getString("name", "\u5eb7\u6d4b\u5b9d\u5b9d");
		age = settings.getString("age", "3");
		// initView must run first so the fields that initAction fills and wires are already found.
		initView();
		initAction();
	}
	
	/********  Activity生命周期方法  *********/
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		editText_activity_modifyname_intro = (EditText) findViewById(R.id.editText_addmeasurement_activity_editname_intro);
		linearLayout_modify_name_activity_back = (LinearLayout) findViewById(R.id.linearLayout_modify_name_activity_back);
		textView_addmeasurement_activity_age_intro = (TextView) findViewById(R.id.textView_addmeasurement_activity_age_intro);
		linearLayout_addmeasurement_activity_chooseage = (LinearLayout)findViewById(R.id.linearLayout_addmeasurement_activity_chooseage);
		linearLayout_addmeasurement_activity_chooseage.setOnClickListener(this);
		initChooseAgePopView();
	}

	/********  功能初始化  *********/
	/**
	 * 功能初始化
	 */
	private void initAction(){
		editText_activity_modifyname_intro.setText(name);
		Editable etext = editText_activity_modifyname_intro.getText();
		// Moving the selection to the text's length puts the cursor after the name, so typing
		// appends to it.
		Selection.setSelection(etext, etext.length());
		textView_addmeasurement_activity_age_intro.setText(age);
		linearLayout_modify_name_activity_back.setOnClickListener(this);
	}
	/********  监听  *********/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_choiceage_popview_cancel:
			dismissPopWindow();
			break;
		case R.id.button_choiceage_popview_cpnfirm:
			// The age is kept as a string of the picker value; for example, 7 becomes "7".
			age = String.valueOf(numberPicker_choiceage_popview_age.getValue());
			textView_addmeasurement_activity_age_intro.setText(age);
			dismissPopWindow();
			break;
		case R.id.linearLayout_addmeasurement_activity_chooseage:
			chooseAgeView.showAtLocation(linearLayout_addmeasurement_activity_chooseage, Gravity.CENTER, 0, 0);
			keyboardForces();
			break;
		case R.id.linearLayout_modify_name_activity_back:
			keyboardForces();
			finish();
			break;
		default:
			break;
		}
	}
	
	/******  公共方法  ******/
	/**
	 * 修改名字
	 */
	private void modifyName(){
		// Checks the name and age fields, not the edit box. The name is checked first, so at most
		// one hint is shown per call.
		if(TextUtils.isEmpty(name)){
			final SweetAlertDialog sd = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
			sd.setCancelable(true);
			sd.setTitleText(getResources().getString(R.string.text_name_null));
			sd.setCanceledOnTouchOutside(true);
			sd.show();
			// The hint closes itself after 1500 ms, and the Timer cancels itself so its thread
			// ends.
			final Timer dialogTime = new Timer();
			dialogTime.schedule(new TimerTask() {
				@Override
				public void run() {
					sd.dismiss();
					dialogTime.cancel();
				}
			}, 1500);
		}else if(TextUtils.isEmpty(age)){
			final SweetAlertDialog sd = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
			sd.setCancelable(true);
			sd.setTitleText(getResources().getString(R.string.text_age_null));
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
		}else{
			SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
			// commit writes synchronously, so the values are stored before the result is set and
			// the activity finishes.
			settings.edit().putString("name", name).putString("age", age).commit();
			Intent intent = new Intent();
			intent.putExtra("member_name", name);
			// The caller identifies this screen's result by the custom code 4000, with the saved
			// name as an extra.
			setResult(MODIFY_NAME, intent);
			finish();
		}
	}

	/******  Popwindow功能实现  ******/
	/**
	 * 实现Popwindow的触动效果和点击效果，并初始化选择年龄的PopView
	 */
	private void initChooseAgePopView() {
		// Inflated with no parent because the view becomes the popup's content; the popup is
		// created once and reused.
		View ageView = getLayoutInflater().inflate(R.layout.pop_choiceage_list, null, false);
		numberPicker_choiceage_popview_age = (NumberPicker) ageView.findViewById(R.id.numberPicker_choiceage_popview_age);
		button_choiceage_popview_cancel = (Button) ageView.findViewById(R.id.button_choiceage_popview_cancel);
		button_choiceage_popview_cpnfirm = (Button) ageView.findViewById(R.id.button_choiceage_popview_cpnfirm);
		//取消或确认的监听
		button_choiceage_popview_cancel.setOnClickListener(this);
		button_choiceage_popview_cpnfirm.setOnClickListener(this);
		chooseAgeView = new MyPopupWindows(ageView, mActivity);
		//拦截返回键
        chooseAgeView.setBackgroundDrawable(new BitmapDrawable());
        chooseAgeView.setOutsideTouchable(true);  
        chooseAgeView.setTouchable(true);  
        chooseAgeView.setFocusable(true);
	}

	/**
	 * 初始化选择年龄的控件
	 */
	private void initNumber() {
		// Ages range from 0 to 99. The cast below relies on the picker's first child being its
		// EditText, which is made unfocusable so values change only by scrolling.
		numberPicker_choiceage_popview_age.setMaxValue(99);
		numberPicker_choiceage_popview_age.setMinValue(0);
		numberPicker_choiceage_popview_age.setFocusable(false);
		numberPicker_choiceage_popview_age.setFocusableInTouchMode(true);
		EditText editText_age = (EditText)(numberPicker_choiceage_popview_age.getChildAt(0));
		editText_age.setFocusable(false);
	}

	/**
	 * 关闭popWindow，弹出框保留以便再次显示
	 */
	private void dismissPopWindow() {
		// The guard makes cancel or confirm harmless when the popup is not showing, and the popup
		// is kept for the next showing.
		if(chooseAgeView != null && chooseAgeView.isShowing()){
			chooseAgeView.dismiss();
		}
	}
}
