/*
 * Screen for choosing a measurement delay from a spinner with four choices: none, 30 minutes, 1
 * hour and 2 hours. The spinner position is the value that gets stored. initView restores the
 * "delay_time" int from the "iFever" preferences file, and the save button writes the current
 * position back, sets a result and closes the screen. The back button closes without saving, and
 * both buttons hide the keyboard first.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solrira.adapter.NameListAdapter;
import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.view.MyPopupWindows;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class CheckTemperatureTime extends BaseActivity implements View.OnClickListener {

    /********************************** ParentLayout ID *************************************/
    private LinearLayout linearLayout_addmeasurement_activity_mian_background;

    private LinearLayout linearLayout_modify_name_activity_back;
    private LinearLayout linearLayout_modify_name_activity_next;
    /*
     * Choose Age POPView
     */
    private LinearLayout linearLayout_addmeasurement_activity_chooseage;
    private MyPopupWindows chooseAgeView;
    private NumberPicker numberPicker_choiceage_popview_age;
    private Button button_choiceage_popview_cancel;
    private Button button_choiceage_popview_cpnfirm;
    private NameListAdapter mAdapter;
    private Spinner spinner_timelist;
    /**
     * The spinner position read from "delay_time", from 0 to 3 for the four entries.
     */
    private int index = 0;
    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    private List<NameDataInfo> myList = new ArrayList<NameDataInfo>();
    private boolean hasData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // 将当前的activity添加到Application中
        MainApplication.getInstance().addActivity(mActivity);
        setContentView(R.layout.activity_check_temperature_time);
        initView();

    }

    // 关闭Activity用的BroadcastReceiver
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the screen only for the FINISH_ACTIVITY action; any other action is
            // ignored.
            if (intent.getAction().equals("com.solrira.bluetoothtemperaturemeasurement.FINISH_ACTIVITY"))
                finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    // 初始化画面
    private void initView() {

        // 设定下方操作按钮
        linearLayout_modify_name_activity_back = (LinearLayout) findViewById(R.id.linearLayout_modify_name_activity_back);
        linearLayout_modify_name_activity_next = (LinearLayout) findViewById(R.id.linearLayout_modify_name_activity_next);
        linearLayout_modify_name_activity_back.setOnClickListener(this);
        linearLayout_modify_name_activity_next.setOnClickListener(this);

        spinner_timelist = (Spinner) findViewById(R.id.spinner_timelist);
        //数据
        data_list = new ArrayList<String>();
        // The list order is the stored value: position 0 is no delay, 1 is 30 minutes, 2 is 1 hour
        // and 3 is 2 hours.
        data_list.add("0分钟(不延时)");
        data_list.add("30分钟");
        data_list.add("1 小时");
        data_list.add("2 小时");

        //适配器
        arr_adapter = new ArrayAdapter<String>(CheckTemperatureTime.this, android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner_timelist.setAdapter(arr_adapter);
        SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);

        // Defaults to 0, the no-delay entry, when nothing has been saved yet.
        index = settings.getInt("delay_time", 0);

        // Applied after setAdapter, so the saved position selects the matching entry. For example,
        // a stored 2 shows "1 小时".
        spinner_timelist.setSelection(index);
    }

    @Override
    public void onClick(View v) {
        // Every handled button hides the keyboard before acting.
        switch (v.getId()) {

            // ParentLayout
            case R.id.linearLayout_addmeasurement_activity_mian_background:

                keyboardForces();
                break;

            // Back
            case R.id.linearLayout_modify_name_activity_back:

                keyboardForces();
                finish();
                break;

            // Save
            case R.id.linearLayout_modify_name_activity_next:

                keyboardForces();
                modifyValue();
                break;

            default:
                break;
        }

    }

    /**
     * Saves the selected position under "delay_time" with a synchronous commit, so the next
     * initView reads it back. It then reports result code DELAY_TIME to the caller and finishes.
     * For example, picking "30分钟" stores 1.
     */
    private void modifyValue() {

        SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
        settings.edit().putInt("delay_time", spinner_timelist.getSelectedItemPosition()).commit();
        Intent intent = new Intent();
        setResult(DELAY_TIME, intent);

        intent.putExtra("delay_index", spinner_timelist.getSelectedItemPosition());
        finish();
    }

    /**
     * Used as the result code, not a request code, so the calling activity compares resultCode
     * against 6000.
     */
    private static final int DELAY_TIME = 6000;
}
