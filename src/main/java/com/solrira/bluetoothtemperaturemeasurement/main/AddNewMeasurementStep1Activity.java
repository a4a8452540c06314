/*
 * Runs the first step of adding a measurement, where the user sets a name and an age before going
 * on to step 2. The name can be typed or picked from a popup list of stored members, and the age
 * comes from a 0–99 picker popup. Both start from the "iFever" preferences and are saved back
 * there when Next is pressed. onCreate registers a receiver that closes this screen on a finish
 * broadcast and broadcasts a start-bluetooth command; onDestroy unregisters the receiver. The name
 * and age fields are shared by the click handlers, and dismissPopWindow closes whichever popup is
 * open.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solrira.adapter.NameListAdapter;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.NameDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.view.MyPopupWindows;
import com.solrira.common.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 添加新的检测的第一步
 * 选择用户名和年龄
 */
public class AddNewMeasurementStep1Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton imageButton_addmeasurement_activity_name_setting;//选择检测的人！
    private LinearLayout linearLayout_addmeasurement_activity_next;//点击步骤2
    private LinearLayout linearLayout_addmeasurement_activity_mian_background;//页面的背景，点击恢复
    private LinearLayout linearLayout_addmeasurement_activity_chooseage;//选择年龄的布局！

    private NumberPicker numberPicker_choiceage_popview_age;//选择年龄的picker！
    private Button button_choiceage_popview_cancel;//选择取消！
    private Button button_choiceage_popview_cpnfirm;//确定
    private TextView textView_addmeasurement_activity_age_intro;//显示选择年龄的结果！
    private EditText editText_addmeasurement_activity_editname_intro;

    private ListView listView_addmeasurement_activity_name_list;
    private LinearLayout linearLayout_addmeasurement_activity_name_list_cancel;
    private NameListAdapter mAdapter;

    private MyPopupWindows chooseAgeView;//选择年龄的popwindow！
    private MyPopupWindows chooseNameView;

    private String age = "";//用户的年龄
    private String name = "";//用户的名字

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it is 0 until the
     * first press, so that first press always shows the hint.
     */
    private long mExitTime;
    /**
     * Backing list for the name adapter; onItemClick indexes into it with the adapter position, so
     * it must stay the same list the adapter was built from.
     */
    private List<NameDataInfo> myList = new ArrayList<>();
    /**
     * Set to true only by initData when the database returns at least one member; it decides
     * whether the name button opens the list or shows a message.
     */
    private boolean hasData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        MainApplication.getInstance().addActivity(mActivity);
        setContentView(R.layout.activity_add_measurement_step1);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solrira.bluetoothtemperaturemeasurement.FINISH_ACTIVITY");

        // Lets any other component close this screen by broadcasting the finish action; it is
        // unregistered in onDestroy.
        registerReceiver(msgReceiver, intentFilter);
        selectService(Constant.CMD_START_BLUETOOTH);
    }

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the finish action is registered in onCreate, so any broadcast that arrives here
            // finishes the activity.
            if (intent.getAction().equals("com.solrira.bluetoothtemperaturemeasurement.FINISH_ACTIVITY")) {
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
        imageButton_addmeasurement_activity_name_setting = (ImageButton) findViewById(R.id.imageButton_addmeasurement_activity_name_setting);
        linearLayout_addmeasurement_activity_next = (LinearLayout) findViewById(R.id.linearLayout_addmeasurement_activity_next);
        linearLayout_addmeasurement_activity_mian_background = (LinearLayout) findViewById(R.id.linearLayout_addmeasurement_activity_mian_background);
        linearLayout_addmeasurement_activity_chooseage = (LinearLayout) findViewById(R.id.linearLayout_addmeasurement_activity_chooseage);
        textView_addmeasurement_activity_age_intro = (TextView) findViewById(R.id.textView_addmeasurement_activity_age_intro);
        editText_addmeasurement_activity_editname_intro = (EditText) findViewById(R.id.editText_addmeasurement_activity_editname_intro);

        imageButton_addmeasurement_activity_name_setting.setOnClickListener(this);
        linearLayout_addmeasurement_activity_mian_background.setOnClickListener(this);
        linearLayout_addmeasurement_activity_next.setOnClickListener(this);
        linearLayout_addmeasurement_activity_chooseage.setOnClickListener(this);

        // The age popup is built before the name popup, and both exist before any click can reach
        // onClick, which dereferences them without null checks.
        initChooseAgePopView();
        initChooseNamePopView();

        //接受本地的信息
        SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
        // Defaults apply only when nothing has been saved yet; after that, the values written on
        // Next are restored here.
        name = settings.getString("name", "康测宝宝");
        age = settings.getString("age", "3");
        editText_addmeasurement_activity_editname_intro.setText(name);
        textView_addmeasurement_activity_age_intro.setText(age);
    }

    private void initChooseNamePopView() {
        View nameView = getLayoutInflater().inflate(R.layout.pop_name_list, null, false);
        listView_addmeasurement_activity_name_list = (ListView) nameView.findViewById(R.id.listView_addmeasurement_activity_name_list);
        linearLayout_addmeasurement_activity_name_list_cancel = (LinearLayout) nameView.findViewById(R.id.linearLayout_addmeasurement_activity_name_list_cancel);
        linearLayout_addmeasurement_activity_name_list_cancel.setOnClickListener(this);
        listView_addmeasurement_activity_name_list.setOnItemClickListener(this);

        chooseNameView = new MyPopupWindows(nameView, mActivity);
        chooseNameView.setBackgroundDrawable(new BitmapDrawable());// 设置空背景
        chooseNameView.setOutsideTouchable(true);// 设置popwindow外部可点击
        chooseNameView.setTouchable(true); // 设置popupwindow可点击
        chooseNameView.setFocusable(true);// 获取焦点

        // Runs after the ListView has been looked up, because initData attaches the adapter to it.
        initData();
    }

    private void initData() {
        NameDataInfoDataBase myDataBase = NameDataInfoDataBase.getInstance(mActivity);

        // With an empty table no adapter is attached and hasData stays false, so the name list
        // popup is never shown.
        if (myDataBase.getMemberMessageInfoALL().size() != 0) {
            myList = myDataBase.getMemberMessageInfoALL();
            hasData = true;
            mAdapter = new NameListAdapter(mActivity, myList);
            listView_addmeasurement_activity_name_list.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initChooseAgePopView() {
        View ageView = getLayoutInflater().inflate(R.layout.pop_choiceage_list, null, false);
        numberPicker_choiceage_popview_age = (NumberPicker) ageView.findViewById(R.id.numberPicker_choiceage_popview_age);
        button_choiceage_popview_cancel = (Button) ageView.findViewById(R.id.button_choiceage_popview_cancel);
        button_choiceage_popview_cpnfirm = (Button) ageView.findViewById(R.id.button_choiceage_popview_cpnfirm);

        button_choiceage_popview_cancel.setOnClickListener(this);
        button_choiceage_popview_cpnfirm.setOnClickListener(this);

        chooseAgeView = new MyPopupWindows(ageView, mActivity);
        chooseAgeView.setBackgroundDrawable(new BitmapDrawable());// 设置空背景
        chooseAgeView.setOutsideTouchable(true);// 设置popwindow外部可点击
        chooseAgeView.setTouchable(true); // 设置popupwindow可点击
        chooseAgeView.setFocusable(true);// 获取焦点

        initNumber();
    }

    private void initNumber() {
        numberPicker_choiceage_popview_age.setMaxValue(99);
        numberPicker_choiceage_popview_age.setMinValue(0);
        numberPicker_choiceage_popview_age.setFocusable(false);
        numberPicker_choiceage_popview_age.setFocusableInTouchMode(true);
        // Treats the picker's first child as its text field and makes it non-focusable, so the
        // value can only change through the picker and not by typing.
        EditText editText_age = (EditText) numberPicker_choiceage_popview_age.getChildAt(0);
        editText_age.setFocusable(false);

    }

    /**
     * Checks each popup before dismissing it, so one call covers the age confirm and cancel
     * buttons, the name list and Next alike.
     */
    private void dismissPopWindow() {
        if (chooseAgeView != null && chooseAgeView.isShowing()) {
            chooseAgeView.dismiss();
        }
        if (chooseNameView != null && chooseNameView.isShowing()) {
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
                // The picker value is an int from 0 to 99 and is stored as a string, for example 7
                // becomes "7", which is the form passed to step 2 and saved in preferences.
                age = String.valueOf(numberPicker_choiceage_popview_age.getValue());
                textView_addmeasurement_activity_age_intro.setText(age);
                dismissPopWindow();
                break;
            case R.id.imageButton_addmeasurement_activity_name_setting:
                //选择名字popwindow
                if (hasData) {
                    chooseNameView.showAtLocation(linearLayout_addmeasurement_activity_chooseage,
                            Gravity.BOTTOM, 0, 0);
                } else {
                    // With no stored members, a dialog shows instead of the list and closes itself
                    // after 1500 ms.
                    final SweetAlertDialog sd = new SweetAlertDialog(mActivity,
                            SweetAlertDialog.NORMAL_TYPE);
                    sd.setCancelable(true);
                    sd.setTitleText(getResources().getString(R.string.text_name_list_null));
                    sd.setCanceledOnTouchOutside(true);
                    sd.show();

                    final Timer dialogTime = new Timer();
                    dialogTime.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sd.dismiss();
                            // Cancelling the one-shot timer after it fires lets its background
                            // thread end.
                            dialogTime.cancel();
                        }
                    }, 1500);

                }


                keyboardForces();
                break;
            case R.id.linearLayout_addmeasurement_activity_chooseage:
                //选择年龄popwindow
                chooseAgeView.showAtLocation(linearLayout_addmeasurement_activity_chooseage,
                        Gravity.CENTER, 0, 0);
                keyboardForces();
                break;

            case R.id.linearLayout_addmeasurement_activity_mian_background:
                keyboardForces();
                break;
            case R.id.linearLayout_addmeasurement_activity_name_list_cancel:
                keyboardForces();
                dismissPopWindow();
                break;
            case R.id.linearLayout_addmeasurement_activity_next:
                SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
                keyboardForces();
                // This reads the edit text into name, so the putString below saves the text
                // currently in the field, even when the checks in that method reject it.
                gotoAddNewMeasurementActivityStep2();
                // Preferences are written on every Next press, whether or not step 2 was started.
                settings.edit().putString("name", name).putString("age", age).commit();
                dismissPopWindow();
                break;
        }
    }

    private void gotoAddNewMeasurementActivityStep2() {
        // The field is read again here because the user may have typed over a name that was picked
        // from the list.
        name = editText_addmeasurement_activity_editname_intro.getText().toString();
        if (TextUtils.isEmpty(name)) {
            final SweetAlertDialog sd = new SweetAlertDialog(mActivity,
                    SweetAlertDialog.NORMAL_TYPE);
            sd.setCancelable(true);
            sd.setTitleText(getResources().getString(R.string.text_name_null));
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
        } else if (TextUtils.isEmpty(age)) {
            final SweetAlertDialog sd = new SweetAlertDialog(mActivity,
                    SweetAlertDialog.NORMAL_TYPE);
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
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(age)) {
            // Both values are passed as string extras, member_age and member_name. This activity
            // stays on the stack until the finish broadcast closes it.
            Intent intent = new Intent(mActivity, AddNewMeasurementStep2Activity.class);
            intent.putExtra("member_age", age);
            intent.putExtra("member_name", name);

            startActivity(intent);
        }
    }//点击下一步执行的事件。

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only fills the text field; name itself is updated from the field when Next is pressed.
        editText_addmeasurement_activity_editname_intro.setText(myList.get(position).getName());
        dismissPopWindow();
    }

    /**
     * 发广播给服务发送命令
     */
    private void selectService(int cmd) {
        // The command travels as a broadcast with the cmdcode action and an int extra "cmd", so
        // only a receiver registered for that action acts on it.
        Intent intent = new Intent();
        intent.setAction("com.solrira.bluetoothtemperaturemeasurement.cmdcode");
        intent.putExtra("cmd", cmd);
        sendBroadcast(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit the application: with mExitTime 10000, a press
            // at 11500 gives 1500, which is not above 2000, so exit runs; a press at 12500 gives
            // 2500, which shows the hint again and resets the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(mActivity,
                        getString(R.string.press_again_exit),
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                MainApplication.getInstance().exit();
            }
            // Back is consumed in both branches, so this screen never closes through the default
            // back handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
