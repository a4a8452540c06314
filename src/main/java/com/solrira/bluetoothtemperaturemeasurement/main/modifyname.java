/*
 * Lets the user edit a member's name and age and hands the result back to the screen that opened
 * it. Starting values come from the launching intent's "member_name" and "member_age" extras and
 * are written into the name field and age label. Two popups are built once and reused: an age
 * picker limited to 0–99, and a list of names stored in the database. Confirming an age updates
 * the label, and choosing a listed name fills the name field. On "next" both values are read back
 * from the views. A non-empty name is saved to the "iFever" preferences and returned with result
 * code 4000; an empty name shows a short alert and keeps the screen open.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solrira.adapter.NameListAdapter;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.NameDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.view.MyPopupWindows;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.numberpicker.NumberPicker;

public class modifyname extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Result code given to setResult when a non-empty name is saved; the returned intent carries
	 * the same two extras the screen was opened with.
	 */
	private static final int MODIFY_NAME	=	4000;
	
	private LinearLayout linearLayout_modify_name_activity_back;
	private LinearLayout linearLayout_modify_name_activity_next;
	private LinearLayout linearLayout_addmeasurement_activity_mian_background;
	
	private LinearLayout linearLayout_addmeasurement_activity_chooseage;
	private TextView textView_addmeasurement_activity_age_intro;
	private EditText editText_addmeasurement_activity_editname_intro;
	
	private MyPopupWindows chooseAgeView;
	private NumberPicker numberPicker_choiceage_popview_age;
	private Button button_choiceage_popview_cancel;
	private Button button_choiceage_popview_cpnfirm;
	
	private MyPopupWindows chooseNameView;
	private NameListAdapter mAdapter;
	private ListView listView_addmeasurement_activity_name_list;
	private LinearLayout linearLayout_addmeasurement_activity_name_list_cancel;
	
	/**
	 * Values being edited; they are null when the launching intent lacks the matching extra, and
	 * they are overwritten from the views when "next" is pressed.
	 */
	private String 	age		=	"";
	private String 	name	=	"";
	private List<NameDataInfo> myList = new ArrayList<NameDataInfo>();
	
	/**
	 * Set true only when initData finds at least one stored name.
	 */
	private boolean hasData	=	false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity		=	this;
		MainApplication.getInstance().addActivity(mActivity);
		setContentView(R.layout.modifyname);
		
		Intent intent = getIntent();
		if(intent != null)	{
			name = intent.getStringExtra("member_name");
			age = intent.getStringExtra("member_age");
		}
		
		// initView must run first because initAction writes into the views it looks up.
		initView();
		initAction();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		
		linearLayout_modify_name_activity_back 						= (LinearLayout)findViewById(R.id.linearLayout_modify_name_activity_back);
		linearLayout_modify_name_activity_next 						= (LinearLayout)findViewById(R.id.linearLayout_modify_name_activity_next);
		linearLayout_addmeasurement_activity_mian_background		= (LinearLayout)findViewById(R.id.linearLayout_addmeasurement_activity_mian_background);
		
		linearLayout_addmeasurement_activity_chooseage				= (LinearLayout)findViewById(R.id.linearLayout_addmeasurement_activity_chooseage);
		textView_addmeasurement_activity_age_intro 					= (TextView)findViewById(R.id.textView_addmeasurement_activity_age_intro);
		editText_addmeasurement_activity_editname_intro				= (EditText)findViewById(R.id.editText_addmeasurement_activity_editname_intro);
		
		linearLayout_addmeasurement_activity_mian_background.setOnClickListener(this);
		linearLayout_addmeasurement_activity_chooseage.setOnClickListener(this);
		linearLayout_modify_name_activity_back.setOnClickListener(this);
		linearLayout_modify_name_activity_next.setOnClickListener(this);

		
		// Each popup is inflated once here and shown again on later clicks, so picker and list
		// state persist between openings.
		initChooseAgePopView();
		initChooseNamePopView();
	}
	
	private void initAction(){
		editText_addmeasurement_activity_editname_intro.setText(name);
		Editable etext = editText_addmeasurement_activity_editname_intro.getText();
		// Moves the cursor to the end of the prefilled name, so typing appends rather than
		// inserting at the start.
		Selection.setSelection(etext, etext.length());
		textView_addmeasurement_activity_age_intro.setText(age);
	}
	
	private void initChooseNamePopView() {
		View nameView 				= getLayoutInflater().inflate(R.layout.pop_name_list, null,false);
		listView_addmeasurement_activity_name_list					= (ListView)nameView.findViewById(R.id.listView_addmeasurement_activity_name_list);
		linearLayout_addmeasurement_activity_name_list_cancel		= (LinearLayout)nameView.findViewById(R.id.linearLayout_addmeasurement_activity_name_list_cancel);
		
		linearLayout_addmeasurement_activity_name_list_cancel.setOnClickListener(this);
		listView_addmeasurement_activity_name_list.setOnItemClickListener(this);
		
		chooseNameView 				= new MyPopupWindows(nameView, mActivity);
		chooseNameView.setBackgroundDrawable(new BitmapDrawable());
		chooseNameView.setOutsideTouchable(true);
		chooseNameView.setTouchable(true);
		chooseNameView.setFocusable(true);
		
		initData();
	}

	private void initData(){		
		NameDataInfoDataBase myDataBase 	= NameDataInfoDataBase.getInstance(mActivity);
		// With no stored names no adapter is attached and myList stays empty, so the list has no
		// rows and onItemClick cannot be reached.
		if(myDataBase.getMemberMessageInfoALL().size()!=0){
			myList							= myDataBase.getMemberMessageInfoALL();
			hasData	=	true;
			mAdapter						= new NameListAdapter(mActivity, myList);
			listView_addmeasurement_activity_name_list.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void initChooseAgePopView() {
		View ageView = getLayoutInflater().inflate(R.layout.pop_choiceage_list, null,false);
		numberPicker_choiceage_popview_age 	=	(NumberPicker)ageView.findViewById(R.id.numberPicker_choiceage_popview_age);
		button_choiceage_popview_cancel 	=	(Button)ageView.findViewById(R.id.button_choiceage_popview_cancel);
		button_choiceage_popview_cpnfirm 	=	(Button)ageView.findViewById(R.id.button_choiceage_popview_cpnfirm);
		button_choiceage_popview_cancel.setOnClickListener(this);
		button_choiceage_popview_cpnfirm.setOnClickListener(this);
		
		
		chooseAgeView	= 	new MyPopupWindows(ageView, mActivity);
		chooseAgeView.setBackgroundDrawable(new BitmapDrawable());
		chooseAgeView.setOutsideTouchable(true);
		chooseAgeView.setTouchable(true);
		chooseAgeView.setFocusable(true);
		
		initNumber();
	}

	private void initNumber(){		
		// Age choices run from 0 to 99 inclusive.
		numberPicker_choiceage_popview_age.setMaxValue(99);
		numberPicker_choiceage_popview_age.setMinValue(0);
		
		numberPicker_choiceage_popview_age.setFocusable(false);
		numberPicker_choiceage_popview_age.setFocusableInTouchMode(true);
		// Assumes the picker's first child is its text field; the cast throws if it is not. Making
		// it non-focusable keeps taps on the number from opening text entry, so the value changes
		// only by scrolling.
		EditText  editText_age=(EditText)numberPicker_choiceage_popview_age.getChildAt(0); 
		editText_age.setFocusable(false); 
	}
	/**
	 * Checks both popups, so one helper closes whichever is open for every cancel, confirm and
	 * item-pick path.
	 */
	private void dismissPopWindow(){
		if(chooseAgeView != null && chooseAgeView.isShowing()){
			chooseAgeView.dismiss();
		}
		if(chooseNameView != null && chooseNameView.isShowing()){
			chooseNameView.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_choiceage_popview_cancel:
			dismissPopWindow();
			break;
		case R.id.button_choiceage_popview_cpnfirm:
			// For example, a picker left at 25 gives age "25", which is shown in the label and
			// later read back on "next".
			age	=  String.valueOf(numberPicker_choiceage_popview_age.getValue());
			textView_addmeasurement_activity_age_intro.setText(age);
			dismissPopWindow();
			break;
		case R.id.linearLayout_addmeasurement_activity_chooseage:
			// Centers the age popup in the window that holds the age row.
			chooseAgeView.showAtLocation(linearLayout_addmeasurement_activity_chooseage, Gravity.CENTER, 0, 0);
			keyboardForces();
			break;
		case R.id.linearLayout_addmeasurement_activity_mian_background:
			keyboardForces();
			break;
		case R.id.linearLayout_modify_name_activity_back:
			keyboardForces();
			finish();
			break;
		case R.id.linearLayout_modify_name_activity_next:
			// The values are re-read from the views because the user may have typed a new name;
			// the age comes from the label the picker updates.
			name	=	editText_addmeasurement_activity_editname_intro.getText().toString();
			age		=	textView_addmeasurement_activity_age_intro.getText().toString();
			keyboardForces();
			modifyName();
			break;
		default:
			break;
		}
	}
	
	private void modifyName(){
		// TextUtils.isEmpty is true for null and "", so a name of only spaces such as " " still
		// passes and is saved.
		if(!TextUtils.isEmpty(name)){
			SharedPreferences	settings		= getSharedPreferences("iFever", Context.MODE_PRIVATE);
			// commit writes synchronously, so the values are stored before the activity finishes.
			settings.edit().putString("name", name).putString("age", age).commit();
			Intent intent	=	new Intent();
			intent.putExtra("member_name", name);
			intent.putExtra("member_age", age);
			setResult(MODIFY_NAME, intent);
			finish();
		}else{
			final SweetAlertDialog sd =  new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
			sd.setCancelable(true);
			sd.setTitleText(getResources().getString(R.string.text_name_null));
			sd.setCanceledOnTouchOutside(true);
			sd.show();
			// Closes the alert after 1500 ms, then cancels the Timer so its background thread
			// ends.
			final Timer	dialogTime				= new Timer();
			dialogTime.schedule(new TimerTask() {
				
				@Override
				public void run() {
					sd.dismiss();
					dialogTime.cancel();
				}
			}, 1500);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes myList, the same list handed to the adapter, so the tapped row maps to
		// its stored entry. Only the field changes here; the name is saved on "next".
		editText_addmeasurement_activity_editname_intro.setText(myList.get(position).getName());
		dismissPopWindow();
	}
	
	/**
	 * Closes this screen when a broadcast with the FINISH_ACTIVITY action arrives.
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.solrira.bluetoothtemperaturemeasurement.FINISH_ACTIVITY")) {
				finish();
			}
		}
	};
	
	/**
	 * Broadcasts the given command code under the cmdcode action, the same action AlarmReceiver
	 * uses to pass commands on.
	 */
	private void selectService(int cmd){
		Intent intent = new Intent();
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.cmdcode");
		intent.putExtra("cmd", cmd);
		sendBroadcast(intent);
	}
	
	
}
