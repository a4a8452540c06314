/*
 * Main screen for one member. It takes the member from the starting intent, or else from the
 * database, and sends the user to adding a member when there is none or only the "0" placeholder.
 * It then registers for service broadcasts and asks the Bluetooth service to start and connect.
 * Each real-time reading updates the stored row and the display, is sent back to the service as
 * history, and may trigger a temperature check throttled by a preference-chosen delay. A one-shot
 * alarm for AlarmReceiver is scheduled unless the screen opened for a new device, and broadcasts
 * can restart or cancel it.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.receiver.AlarmReceiver;
import com.solrira.common.Constant;
import com.solrira.util.Tool;

/**
 * 成员主界面：显示名字、年龄、实时体温和蓝牙连接状态
 */
public class MemberMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * In milliseconds: 1000 * 30 = 30000, the offset startAlarm adds to the current time.
     */
    private static final int PERIOD = 1000 * 30; //30秒后下载历史数据

    private TextView textView_member_message_activity_name;//名字
    private TextView textView_member_message_activity_age;//年龄
    private TextView textView_member_message_activity_temperature;//体温
    private TextView textView_member_message_activity_bluetooth_state;//连接状态
    private LinearLayout linearLayout_member_message_activity_menu;//菜单
    private LinearLayout linearLayout_member_message_activity_setting;//设置

    private MemberMessageInfo messageInfo;
    /**
     * Becomes true only once the receiver is registered. onCreate can finish early without
     * registering, and then onDestroy must not unregister.
     */
    private boolean isRegister = false;
    /**
     * Time of the last back press that showed the exit hint; zero until the first press.
     */
    private long mExitTime;
    /**
     * Zero means no check has been sent yet, which lets the first reading always trigger one.
     */
    private long lastCheckTime = 0;//上次检测体温的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_message);
        mActivity = this;
        MainApplication.getInstance().addActivity(mActivity);
        Intent intent = this.getIntent();
        messageInfo = (MemberMessageInfo) intent.getSerializableExtra("messageInfo");
        if (messageInfo == null) {
            messageInfo = MemberMsessageInfoDataBase.getInstance(mActivity).getMemberMessageInfo();
        }
        if (messageInfo == null || "0".equals(messageInfo.getMember_guid())) {
            //还没有成员，先添加
            startActivity(new Intent(mActivity, AddNewMeasurementStep1Activity.class));
            finish();
            // Returning here skips initView and receiver registration, which is why isRegister
            // stays false.
            return;
        }
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.REAL_TIME_UPDATE);
        intentFilter.addAction(Constant.UPDATE_MEMBER);
        intentFilter.addAction(Constant.UPDATE_BLUETOOTH_STATE);
        intentFilter.addAction(Constant.CHANGE_FAHRENHEIT);
        intentFilter.addAction(Constant.START_ALARM);
        intentFilter.addAction(Constant.STOP_ALARM);
        intentFilter.addAction(Constant.TIME_TOAST);
        registerReceiver(msgReceiver, intentFilter);
        isRegister = true;

        selectService(Constant.CMD_START_BLUETOOTH);
        selectService(Constant.CMD_CONNECT_DEVICE);
        // An absent extra counts as false, so by default the history alarm is scheduled.
        if (!intent.getBooleanExtra("new_device", false)) {
            startAlarm();
        }
    }

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constant.REAL_TIME_UPDATE)) {
                // A missing TEMP extra gives 0.0, stored as the string "0.0".
                messageInfo.setTemperature(String.valueOf(intent.getDoubleExtra("TEMP", 0)));
                // The row is saved before the history command, so the database holds the latest
                // reading.
                MemberMsessageInfoDataBase.getInstance(mActivity).update(messageInfo);
                showTemperature();
                // Must come after setTemperature: selectService parses messageInfo's temperature
                // for the history extra, and an empty value would throw.
                selectService(Constant.CMD_ADD_HISTORY);
                checkTemperature();
            } else if (action.equals(Constant.UPDATE_MEMBER) || action.equals(Constant.UPDATE_BLUETOOTH_STATE)) {
                MemberMessageInfo info = MemberMsessageInfoDataBase.getInstance(mActivity)
                        .getWithGuidInfo(intent.getStringExtra("member_guid"));
                // When no stored row matches the broadcast's guid, the current member and display
                // are left unchanged.
                if (info != null) {
                    messageInfo = info;
                    showMember();
                }
            } else if (action.equals(Constant.CHANGE_FAHRENHEIT)) {
                showTemperature();
            } else if (action.equals(Constant.START_ALARM)) {
                startAlarm();
            } else if (action.equals(Constant.STOP_ALARM)) {
                stopAlarm();
            } else if (action.equals(Constant.TIME_TOAST)) {
                int time = intent.getIntExtra("time", 0);
                // Minutes as sent by the service; 0 when the extra is missing.
                Toast.makeText(mActivity, "正在下载历史数据，大约需要" + time + "分钟", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            unregisterReceiver(msgReceiver);
        }
    }

    private void initView() {
        textView_member_message_activity_name = (TextView) findViewById(R.id.textView_member_message_activity_name);
        textView_member_message_activity_age = (TextView) findViewById(R.id.textView_member_message_activity_age);
        textView_member_message_activity_temperature = (TextView) findViewById(R.id.textView_member_message_activity_temperature);
        textView_member_message_activity_bluetooth_state = (TextView) findViewById(R.id.textView_member_message_activity_bluetooth_state);
        linearLayout_member_message_activity_menu = (LinearLayout) findViewById(R.id.linearLayout_member_message_activity_menu);
        linearLayout_member_message_activity_setting = (LinearLayout) findViewById(R.id.linearLayout_member_message_activity_setting);

        linearLayout_member_message_activity_menu.setOnClickListener(this);
        linearLayout_member_message_activity_setting.setOnClickListener(this);
        showMember();
    }

    /**
     * 显示成员的资料
     */
    private void showMember() {
        textView_member_message_activity_name.setText(messageInfo.getMember_Name());
        textView_member_message_activity_age.setText(messageInfo.getMember_Age());
        Integer state = messageInfo.getBluetooth_state();
        // A null state counts as not connected; only the value 4 shows as connected.
        if (state != null && state == 4) {
            textView_member_message_activity_bluetooth_state.setText("已连接");
        } else {
            textView_member_message_activity_bluetooth_state.setText("未连接");
        }
        showTemperature();
    }

    /**
     * 按菜单中选择的单位显示体温
     */
    private void showTemperature() {
        String temperature = messageInfo.getTemperature();
        // TextUtils.isEmpty covers both null and "", for example a member with no reading yet.
        if (TextUtils.isEmpty(temperature)) {
            textView_member_message_activity_temperature.setText("--");
        } else if (getIsFahrenheit()) {
            // The stored string must parse as a double; a non-numeric value throws
            // NumberFormatException here.
            double fahrenheit = Tool.centigrade2Fahrenheit(Double.parseDouble(temperature), 1);
            textView_member_message_activity_temperature.setText(fahrenheit
                    + getString(R.string.textView_member_message_activity_fahrenheit_units));
        } else {
            textView_member_message_activity_temperature.setText(temperature
                    + getString(R.string.textView_member_message_activity_celsius_units));
        }
    }

    /**
     * 检测体温，按检测延迟间隔发送
     */
    private void checkTemperature() {
        SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
        long delay = 0;
        // delay_time 0, or any value other than 1 to 3, leaves delay at 0, so every reading sends
        // a check. 1 gives 1,800,000 ms, 2 gives 3,600,000 and 3 gives 7,200,000.
        switch (settings.getInt("delay_time", 0)) {
            case 1:
                delay = 30 * 60 * 1000L;
                break;
            case 2:
                delay = 60 * 60 * 1000L;
                break;
            case 3:
                delay = 120 * 60 * 1000L;
                break;
        }
        long now = System.currentTimeMillis();
        // Example with a 30-minute delay and the last check at T: a reading at T+10 min is
        // skipped, and one at T+30 min or later sends a check and moves lastCheckTime. The field
        // lives in this instance, so a recreated screen checks again on its first reading.
        if (lastCheckTime == 0 || now - lastCheckTime >= delay) {
            lastCheckTime = now;
            selectService(Constant.CMD_CHECK_TEMPERATURE);
        }
    }

    /**
     * 30秒后通过AlarmReceiver下载历史数据
     */
    private void startAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.set replaces an alarm that has an equal PendingIntent. Repeated START_ALARM
        // broadcasts therefore keep a single alarm, due 30 s after the latest one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PERIOD, getAlarmIntent());
    }

    private void stopAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is matched by an equal PendingIntent. getAlarmIntent rebuilds one with the
        // same action, class and request code 0, and extras play no part in the match.
        alarmManager.cancel(getAlarmIntent());
    }

    private PendingIntent getAlarmIntent() {
        Intent intent = new Intent(Constant.ALARM_BLUETOOTH);
        intent.setClass(mActivity, AlarmReceiver.class);
        // Same "messageInfoList" key that selectService uses. FLAG_UPDATE_CURRENT refreshes this
        // extra in an existing PendingIntent, so the alarm carries the current member.
        intent.putExtra("messageInfoList", messageInfo);
        return PendingIntent.getBroadcast(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_member_message_activity_menu:
                Intent menuIntent = new Intent(mActivity, MenuActivity.class);
                menuIntent.putExtra("messageInfo", messageInfo);
                startActivity(menuIntent);
                break;
            case R.id.linearLayout_member_message_activity_setting:
                Intent settingIntent = new Intent(mActivity, MemberSettingAtcivity.class);
                settingIntent.putExtra("messageInfo", messageInfo);
                startActivity(settingIntent);
                break;
        }
    }

    /**
     * 发广播给服务发送命令
     */
    private void selectService(int cmd) {
        Intent intent = new Intent();
        intent.setAction(Constant.BLUETOOTH_SERVICE);
        intent.putExtra("cmd", cmd);
        intent.putExtra("messageInfoList", messageInfo);
        intent.putExtra("isPadir", false);
        if (cmd == Constant.CMD_ADD_HISTORY) {
            // Current time in milliseconds, as a decimal string.
            intent.putExtra("timeStamp", String.valueOf(System.currentTimeMillis()));
            // parseDouble throws on a null or empty temperature. CMD_ADD_HISTORY may therefore
            // only be sent once a reading is stored, as onReceive does.
            intent.putExtra("Temp", Double.parseDouble(messageInfo.getTemperature()));
        }
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. For a press at t the hint shows and mExitTime
            // becomes t; a press at t+1500 exits, while one at t+2500 shows the hint again. On the
            // very first press mExitTime is 0, so the hint always shows.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(mActivity,
                        getString(R.string.press_again_exit),
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Finishes every registered screen, this one included.
                MainApplication.getInstance().exit();
            }
            // Back is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
