/*
 * Lets the user set up to three alarm temperatures for one member record and save them. onCreate
 * loads the record by the "messageInfo_guid" extra and builds the views, including a popup with an
 * integer picker and a decimal picker. onResume fills the three labels from the record, converting
 * to Fahrenheit when getIsFahrenheit() is true, and attaches the click listeners. Tapping a row
 * stores its index in postion, opens the popup and resets the picker ranges. Confirming writes the
 * value to the label and to the record. saveData checks the order of the second and third alarms,
 * then writes to SharedPreferences and the database and returns a result.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.solrira.util.Tool;

import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.numberpicker.NumberPicker;

public class ModifyTemperature extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult when saving succeeds, so the caller receives 5000 rather
     * than RESULT_OK.
     */
    private static final int   MODIFY_TEMPERATURE          = 5000;

    private LinearLayout       linearLayout_modify_temperature_activity_back;

    private LinearLayout       linearLayout_modify_temperature_activity_next;
    private LinearLayout       linearLayout_modify_temperature_alarm_frist_background;
    private LinearLayout       linearLayout_modify_temperature_alarm_second_background;
    private LinearLayout       linearLayout_modify_temperature_alarm_third_background;
    /**
     * 警告温度 第一個
     */
    private TextView           textView_modify_temperature_alarm_temperature_frist;
    /**
     * 警告温度 第二個
     */
    private TextView           textView_modify_temperature_alarm_temperature_second;
    /**
     * 警告温度 第三個
     */
    private TextView           textView_modify_temperature_alarm_temperature_third;
    private TextView           textView_modify_temperature_intro;

    private MemberMessageInfo  messageInfo;

    /**
     * Alarm row the popup is editing: 1, 2 or 3, set by the row click before the popup opens. It
     * is 0 until the first tap, which initNumber handles through its else branch, giving row 2's
     * range.
     */
    private int                postion                     = 0;
    /**
     * Integer parts of the first and second alarms confirmed in this session, kept in Celsius
     * because confirm converts Fahrenheit picks with Tool.f2c. temperature_limit_second is the
     * third picker's lower bound and stays 35 until row 2 is confirmed.
     */
    private int                temperature_limit_frist     = 35;
    private int                temperature_limit_second    = 35;
    /**
     * Decimal digits picked for rows 1 and 2, each in 0..9.
     */
    private int                temperature_limit_frist_decimal    = 0;
    private int                temperature_limit_second_decimal    = 0;
    /**
     * Set to true by any confirm, even one that picks the value already shown, and returned to the
     * caller as the "modify_temperature" extra.
     */
    private boolean                is_modify= false;

    /** 选择温度 */
    private NumberPicker       numberPicker_choicetemperature_popview_temperature_integer;
    private NumberPicker       numberPicker_choicetemperature_popview_temperature_decimal;
    private Button             button_choicetemperature_popview_cancel;
    private Button             button_choicetemperature_popview_cpnfirm;
    private MyPopupWindows chooseTemperatureView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifytemperature);

        mActivity = this;
        MainApplication.getInstance().addActivity(mActivity);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, guid is null. messageInfo must be non-null by onResume,
            // because initAction and saveData read it without a check.
            String guid = intent.getStringExtra("messageInfo_guid");
            messageInfo = MemberMsessageInfoDataBase.getInstance(mActivity).getWithGuidInfo(guid);
        }

        initView();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        linearLayout_modify_temperature_activity_back = (LinearLayout) findViewById(R.id.linearLayout_modify_temperature_activity_back);
        linearLayout_modify_temperature_activity_next = (LinearLayout) findViewById(R.id.linearLayout_modify_temperature_activity_next);
        linearLayout_modify_temperature_alarm_frist_background = (LinearLayout) findViewById(R.id.linearLayout_modify_temperature_alarm_frist_background);
        linearLayout_modify_temperature_alarm_second_background = (LinearLayout) findViewById(R.id.linearLayout_modify_temperature_alarm_second_background);
        linearLayout_modify_temperature_alarm_third_background = (LinearLayout) findViewById(R.id.linearLayout_modify_temperature_alarm_third_background);

        textView_modify_temperature_alarm_temperature_frist = (TextView) findViewById(R.id.textView_modify_temperature_alarm_temperature_frist);
        textView_modify_temperature_alarm_temperature_second = (TextView) findViewById(R.id.textView_modify_temperature_alarm_temperature_second);
        textView_modify_temperature_alarm_temperature_third = (TextView) findViewById(R.id.textView_modify_temperature_alarm_temperature_third);

        textView_modify_temperature_intro = (TextView) findViewById(R.id.textView_modify_temperature_intro);
        // 数字选择器弹出
        initChooseTemperaturePopView();
    }

    private void initChooseTemperaturePopView() {
        // Inflated once and reused for all three rows. Both popup buttons share this activity's
        // onClick, so the dispatcher tells them apart by view id.
        View v = getLayoutInflater().inflate(R.layout.pop_choicetemperature_list, null, false);
        numberPicker_choicetemperature_popview_temperature_integer = (NumberPicker) v
                .findViewById(R.id.numberPicker_choicetemperature_popview_temperature_integer);
        numberPicker_choicetemperature_popview_temperature_decimal = (NumberPicker) v
                .findViewById(R.id.numberPicker_choicetemperature_popview_temperature_decimal);

        button_choicetemperature_popview_cancel = (Button) v
                .findViewById(R.id.button_choicetemperature_popview_cancel);
        button_choicetemperature_popview_cpnfirm = (Button) v
                .findViewById(R.id.button_choicetemperature_popview_cpnfirm);
        button_choicetemperature_popview_cancel.setOnClickListener(this);
        button_choicetemperature_popview_cpnfirm.setOnClickListener(this);

        chooseTemperatureView = new MyPopupWindows(v, mActivity);
        // A background drawable is set so that setOutsideTouchable can take effect, letting a
        // touch outside the popup close it.
        chooseTemperatureView.setBackgroundDrawable(new BitmapDrawable());
        chooseTemperatureView.setOutsideTouchable(true);
        chooseTemperatureView.setTouchable(true);
        chooseTemperatureView.setFocusable(true);
        // Runs with postion still 0, giving a starting range of 36..45. Every row tap calls
        // initNumber again.
        initNumber();

    }
    /**
     * The decimal picker always spans 0..9. The integer range depends on the row: in Celsius, row
     * 1 is 33..36, row 2 is 36..45, and row 3 is temperature_limit_second..45. For example, after
     * confirming 38.5 on row 2, the third picker offers 38..45. In Fahrenheit, the same Celsius
     * bounds go through Tool.c2f.
     */
    private void initNumber() {
        numberPicker_choicetemperature_popview_temperature_decimal.setMaxValue(9);
        numberPicker_choicetemperature_popview_temperature_decimal.setMinValue(0);
        if (getIsFahrenheit()) {
            if (postion==1) {
                numberPicker_choicetemperature_popview_temperature_integer.setMaxValue(Tool.c2f(36));
                numberPicker_choicetemperature_popview_temperature_integer.setMinValue(Tool.c2f(33));
            }else if(postion==3){
                numberPicker_choicetemperature_popview_temperature_integer.setMaxValue(Tool.c2f(45));
                // temperature_limit_second is held in Celsius, so it is converted like the fixed
                // bounds.
                numberPicker_choicetemperature_popview_temperature_integer.setMinValue(Tool.c2f(temperature_limit_second));
            }else {
                numberPicker_choicetemperature_popview_temperature_integer.setMaxValue(Tool.c2f(45));
                numberPicker_choicetemperature_popview_temperature_integer.setMinValue(Tool.c2f(36));
            }
        } else {
            if (postion==1) {
                numberPicker_choicetemperature_popview_temperature_integer.setMaxValue(36);
                numberPicker_choicetemperature_popview_temperature_integer.setMinValue(33);
            }else if(postion==3){
                numberPicker_choicetemperature_popview_temperature_integer.setMaxValue(45);
                numberPicker_choicetemperature_popview_temperature_integer.setMinValue(temperature_limit_second);
            }else {
                numberPicker_choicetemperature_popview_temperature_integer.setMaxValue(45);
                numberPicker_choicetemperature_popview_temperature_integer.setMinValue(36);
            }
        }

        // Each picker and its child 0 are made non-focusable so the keyboard cannot edit the value
        // and picks come only from scrolling. The cast assumes child 0 is the picker's EditText;
        // any other view type throws ClassCastException.
        numberPicker_choicetemperature_popview_temperature_integer.setFocusable(false);

        numberPicker_choicetemperature_popview_temperature_integer.setFocusableInTouchMode(true);
        EditText editText = (EditText) numberPicker_choicetemperature_popview_temperature_integer
                .getChildAt(0);
        editText.setFocusable(false);

        numberPicker_choicetemperature_popview_temperature_decimal.setFocusable(false);
        numberPicker_choicetemperature_popview_temperature_decimal.setFocusableInTouchMode(true);
        EditText editDecimal = (EditText) numberPicker_choicetemperature_popview_temperature_decimal
                .getChildAt(0);
        editDecimal.setFocusable(false);
    }

    private void dismissPopWindow() {
        if (chooseTemperatureView != null && chooseTemperatureView.isShowing()) {
            chooseTemperatureView.dismiss();
        }

    }

    /**
     * Runs on every resume, so labels are refreshed from messageInfo each time. The row listeners
     * are attached only here, so rows respond only after the first onResume.
     */
    private void initAction() {
        if (getIsFahrenheit()) {
            textView_modify_temperature_intro.setText(getResources().getString(
                    R.string.textview_updatepersonaldata_alarm_temperature_fahrenheit_intro));
        } else {
            textView_modify_temperature_intro.setText(getResources().getString(
                    R.string.textview_updatepersonaldata_alarm_temperature_celsius_intro));
        }
        // The record holds Celsius strings. A null or empty value leaves the label as the layout
        // set it. In Fahrenheit, the label shows Tool.c2f_float of the parsed value.
        // Float.parseFloat throws NumberFormatException on non-numeric text.
        if (!TextUtils.isEmpty(messageInfo.getMember_temperature_frist_alarm())) {
            if (getIsFahrenheit()) {
                String frist_Alarm = messageInfo.getMember_temperature_frist_alarm();
                float frist = Tool.c2f_float(Float.parseFloat(frist_Alarm));
                textView_modify_temperature_alarm_temperature_frist.setText(String.valueOf(frist));
            } else {
                textView_modify_temperature_alarm_temperature_frist.setText(messageInfo
                        .getMember_temperature_frist_alarm());
            }
        }

        if (!TextUtils.isEmpty(messageInfo.getMember_temperature_second_alarm())) {
            if (getIsFahrenheit()) {
                String second_Alarm = messageInfo.getMember_temperature_second_alarm();
                float second = Tool.c2f_float(Float.parseFloat(second_Alarm));
                textView_modify_temperature_alarm_temperature_second.setText(String.valueOf(second));
            } else {
                textView_modify_temperature_alarm_temperature_second.setText(messageInfo
                        .getMember_temperature_second_alarm());
            }
        }
        if (!TextUtils.isEmpty(messageInfo.getMember_temperature_third_alarm())) {
            if (getIsFahrenheit()) {
                String third_Alarm = messageInfo.getMember_temperature_third_alarm();
                float third = Tool.c2f_float(Float.parseFloat(third_Alarm));
                textView_modify_temperature_alarm_temperature_third.setText(String.valueOf(third));
            } else {
                textView_modify_temperature_alarm_temperature_third.setText(messageInfo
                        .getMember_temperature_third_alarm());
            }
        }
        linearLayout_modify_temperature_activity_back.setOnClickListener(this);
        linearLayout_modify_temperature_activity_next.setOnClickListener(this);
        linearLayout_modify_temperature_alarm_frist_background.setOnClickListener(this);
        linearLayout_modify_temperature_alarm_second_background.setOnClickListener(this);
        linearLayout_modify_temperature_alarm_third_background.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Handles the popup buttons, the back and next bars, and the three alarm rows.
        switch (v.getId()) {
            case R.id.button_choicetemperature_popview_cancel:
                dismissPopWindow();
                break;
            // The label is built as integer + "." + decimal: 38 and 5 give "38.5", and 38 and 0
            // give "38.0". In Celsius, the record gets the same string. In Fahrenheit, the label
            // holds Fahrenheit, so the record gets the label text parsed and passed through
            // Tool.fahrenheit2Centigrade with argument 1. The label therefore has to be set before
            // the record is written.
            case R.id.button_choicetemperature_popview_cpnfirm:
                is_modify = true;
                switch (postion) {
                    case 1:
                        temperature_limit_frist = numberPicker_choicetemperature_popview_temperature_integer
                                .getValue();
                        temperature_limit_frist_decimal = numberPicker_choicetemperature_popview_temperature_decimal
                                .getValue();
                        textView_modify_temperature_alarm_temperature_frist
                                .setText(String.valueOf(temperature_limit_frist) +"."+String.valueOf(temperature_limit_frist_decimal));
                    // Converting the integer part keeps the field in Celsius, matching how
                    // initNumber uses the limits.
                    if (getIsFahrenheit()) {
                        temperature_limit_frist = Tool.f2c(temperature_limit_frist);
                    }
                        messageInfo.setMember_temperature_frist_alarm(getIsFahrenheit() ? String.valueOf(Tool.fahrenheit2Centigrade(Double.parseDouble(textView_modify_temperature_alarm_temperature_frist.getText().toString()), 1)) : String.valueOf(temperature_limit_frist)+"."+String.valueOf(temperature_limit_frist_decimal));
                        break;
                    case 2:
                        temperature_limit_second = numberPicker_choicetemperature_popview_temperature_integer
                                .getValue();

                        temperature_limit_second_decimal = numberPicker_choicetemperature_popview_temperature_decimal
                                .getValue();
                        textView_modify_temperature_alarm_temperature_second
                                .setText(String.valueOf(temperature_limit_second) +"."+String.valueOf(temperature_limit_second_decimal));
                        // Keeping temperature_limit_second in Celsius matters because initNumber
                        // uses it as row 3's lower bound.
                        if (getIsFahrenheit()) {
                            temperature_limit_second = Tool.f2c(temperature_limit_second);
                        }
                        messageInfo.setMember_temperature_second_alarm(getIsFahrenheit() ? String.valueOf(Tool.fahrenheit2Centigrade(Double.parseDouble(textView_modify_temperature_alarm_temperature_second.getText().toString()), 1)) : String.valueOf(temperature_limit_second)+"."+String.valueOf(temperature_limit_second_decimal));
                        break;
                    // Row 3 keeps its value in locals, because no picker bound depends on it.
                    case 3:
                        int temperature_third = numberPicker_choicetemperature_popview_temperature_integer
                                .getValue();
                        int temperature_third_decimal = numberPicker_choicetemperature_popview_temperature_decimal
                                .getValue();
                        textView_modify_temperature_alarm_temperature_third
                                .setText(String.valueOf(temperature_third) +"."+String.valueOf(temperature_third_decimal));
                        if (getIsFahrenheit()) {
                            temperature_third = Tool.f2c(temperature_third);
                        }
                        messageInfo.setMember_temperature_third_alarm(getIsFahrenheit() ? String.valueOf(Tool.fahrenheit2Centigrade(Double.parseDouble(textView_modify_temperature_alarm_temperature_third.getText().toString()), 1)) : String.valueOf(temperature_third)+"."+String.valueOf(temperature_third_decimal));
                        break;
                }
                // Any confirm marks the record's time alarm flag, whichever row was edited. All
                // changes so far live only in the in-memory record until saveData runs.
                messageInfo.setTemperature_time_alarm(true);
                dismissPopWindow();
                break;
            // Leaves without calling saveData, so neither the SharedPreferences write nor the
            // database update in saveData runs.
            case R.id.linearLayout_modify_temperature_activity_back:

                finish();
                dismissPopWindow();
                break;
            case R.id.linearLayout_modify_temperature_activity_next:

                saveData();

                break;
            case R.id.linearLayout_modify_temperature_alarm_frist_background:
                postion = 1;
                // Row 1 resets the picker ranges after showing the popup, then calls
                // keyboardForces. Rows 2 and 3 call keyboardForces first.
                chooseTemperatureView.showAtLocation(linearLayout_modify_temperature_alarm_frist_background, Gravity.CENTER, 0, 0);
                initNumber();                keyboardForces();

                break;
            case R.id.linearLayout_modify_temperature_alarm_second_background:
                postion = 2;
                chooseTemperatureView.showAtLocation(linearLayout_modify_temperature_alarm_second_background, Gravity.CENTER, 0, 0);
                keyboardForces();

                initNumber();
                break;
            // The third alarm requires a second one. If the second label is empty, a dialog
            // appears instead of the popup. A Timer dismisses it after 1500 ms and then cancels
            // itself, which ends its thread. The break inside the if leaves the switch.
            case R.id.linearLayout_modify_temperature_alarm_third_background:
                if (TextUtils.isEmpty(textView_modify_temperature_alarm_temperature_second.getText())) {
                    final SweetAlertDialog sd = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                    sd.setCancelable(true);
                    sd.setTitleText(
                            getResources().getString(R.string.dialog_temperature_frist_null_text));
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
                    break;
                } else {
                    postion = 3;
                    chooseTemperatureView.showAtLocation(linearLayout_modify_temperature_alarm_third_background, Gravity.CENTER, 0, 0);
                    keyboardForces();

                    initNumber();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the second and third alarms from the record, treating null as 0. A third value of 0
     * counts as unset and skips the order check. For example, second "38.5" and third "38.0" show
     * the warning and save nothing, while equal values pass. Float.valueOf throws on an empty or
     * non-numeric string.
     */
    private void saveData() {
        float second_temperature = 0;
        float third_temperature = 0;
        if (messageInfo.getMember_temperature_second_alarm() != null) {
            second_temperature = Float.valueOf(messageInfo.getMember_temperature_second_alarm());
        }
        if (messageInfo.getMember_temperature_third_alarm() != null) {
            third_temperature = Float.valueOf(messageInfo.getMember_temperature_third_alarm());
        }

        if (third_temperature != 0 && second_temperature > third_temperature) {
            final SweetAlertDialog messageDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
            messageDialog.setCancelable(true);
            messageDialog.setTitleText(
                    "高温警告1大于高温警告2");
            messageDialog.setCanceledOnTouchOutside(true);
            messageDialog.show();
            // Same auto-dismiss pattern as the row 3 dialog: dismissed after 1500 ms, then the
            // timer is cancelled.
            final Timer dialogTime = new Timer();
            dialogTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    messageDialog.dismiss();
                    dialogTime.cancel();
                }
            }, 1500);
        } else {
            // 存到 SharedPreferences 和数据库
            SharedPreferences settings = getSharedPreferences("iFever", MODE_PRIVATE);
            // commit writes synchronously. A null alarm passed to putString removes that key
            // rather than storing a value. The key names, including "temp_thrid", must match
            // whatever code reads these preferences.
            settings.edit().putString("temp_first", messageInfo.getMember_temperature_frist_alarm()).putString("temp_second", messageInfo.getMember_temperature_second_alarm()).putString("temp_thrid", messageInfo.getMember_temperature_third_alarm()).commit();
            // Persists the edited record, including the alarm flag set by confirm.
            MemberMsessageInfoDataBase.getInstance(mActivity).update(messageInfo);
            dismissPopWindow();
            Intent intent = new Intent();
            // The caller gets the result code 5000, with is_modify telling it whether any value
            // was confirmed.
            intent.putExtra("modify_temperature", is_modify);
            setResult(MODIFY_TEMPERATURE, intent);
            finish();
        }
    }

}
