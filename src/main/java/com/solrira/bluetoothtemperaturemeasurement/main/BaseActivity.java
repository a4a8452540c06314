/*
 * Base class for the app's screens. On creation it registers the activity with MainApplication's
 * shared instance, opens the private preferences file "sp_bluetooth_temperature_measurement_file",
 * makes sure a BluetoothTemperatureMeasurement folder exists and points log4j at a log file inside
 * it. On destroy it unregisters the activity. Subclasses read and write alarm, login, alert and
 * temperature-unit settings through typed getters and setters over that one preferences object.
 * Setters use sp as onCreate left it, while most getters open sp themselves if it is still null.
 * It also offers helpers to hide the soft keyboard and to check whether a service with a given
 * class name is running.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrira.application.MainApplication;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 所有Activity的基类：注册到Application、建立目录与日志、存取偏好设置.
 */
public class BaseActivity extends Activity {

    /**
     * Set to this in onCreate and reused as the Context for preferences and as the class that
     * names the logger in configLog.
     */
    public BaseActivity mActivity;
    /**
     * Named after the concrete subclass, because configLog calls Logger.getLogger with
     * mActivity.getClass().
     */
    private Logger gLogger;
    /**
     * Reassigned by each setter, and each write is finished with a synchronous commit().
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private InputMethodManager inputmanger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity must be set before createdirectory runs, because configLog builds the logger
        // from mActivity.getClass().
        mActivity = this;
        // 将当前的activity添加到Application中
        MainApplication.getInstance().addActivity(mActivity);
        // The setters below depend on sp being opened here, since they do not repeat the getters'
        // null check.
        sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        createdirectory();
    }

    /**
     * Uses external storage when its state is MEDIA_MOUNTED and the app's internal files dir
     * otherwise, appends /BluetoothTemperatureMeasurement, and creates that folder with any
     * missing parents. Logging is configured afterwards, so the log file's folder exists first.
     * For example, with a mounted card the folder is the external storage root plus
     * /BluetoothTemperatureMeasurement.
     */
    public void createdirectory() {
        // 建立相關目錄
        String directory = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BluetoothTemperatureMeasurement";
        } else {
            String internal_directory = getApplicationContext().getFilesDir()
                    .getPath()
                    + "/BluetoothTemperatureMeasurement";
            directory = internal_directory;
        }

        File folder = new File(directory);
        // An existing folder is left as it is; mkdirs is only tried when the path does not exist
        // yet.
        if (!folder.exists()) {
            try {
                folder.mkdirs();
            } catch (Exception e) {

            }
        }

        configLog();
    }

    /**
     * Recomputes the same folder as createdirectory, so it can also be called on its own, and sets
     * IFever_log4j.log inside that folder as log4j's output file.
     */
    public void configLog() {

        final LogConfigurator logConfigurator = new LogConfigurator();
        String directory = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BluetoothTemperatureMeasurement";
        } else {
            String internal_directory = getApplicationContext().getFilesDir()
                    .getPath()
                    + "/BluetoothTemperatureMeasurement";
            directory = internal_directory;
        }

        File folder = new File(directory);
        if (!folder.exists()) {
            try {
                folder.mkdirs();
            } catch (Exception e) {

            }
        }

        logConfigurator.setFileName(directory + "/"
                + "IFever_log4j.log");
        // Both the root logger and the com.solrira loggers are set to DEBUG, so debug output from
        // this package is written.
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("com.solrira", Level.DEBUG);
        // Every subclass's onCreate reaches this call through createdirectory, so the same
        // settings are applied again for each new activity.
        logConfigurator.configure();

        gLogger = Logger.getLogger(mActivity.getClass());

    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the application's list before the platform tears it down.
        MainApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 存入闹钟Id
    protected void setAlarmId(int id) {
        // Uses sp directly, so this must only be called after onCreate has opened it.
        editor = sp.edit();
        editor.putInt("sp_alarm_id", id);
        editor.commit();
    }

    // 取得闹钟Id
    public int getAlarmId() {

        // Opens the same preferences file lazily when sp is still null, using this as the context
        // if mActivity has not been set.
        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }

        // Returns 0 when no alarm id has ever been stored.
        int id = sp.getInt("sp_alarm_id", 0);

        return id;
    }

    // 存入闹钟
    protected void setAlarm(Boolean status) {
        editor = sp.edit();
        editor.putBoolean("sp_is_alarm", status);
        editor.commit();
    }

    // 取得是否有闹钟
    public boolean getAlarm() {

        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }

        // Returns false when no alarm flag has ever been stored.
        boolean status = sp.getBoolean("sp_is_alarm", false);
        return status;
    }

    // 取得是否登入状态
    public boolean isLogin() {

        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }

        // Returns false, meaning not logged in, until setLogin has stored a value.
        boolean status = sp.getBoolean("sp_login", false);

        return status;
    }

    // 存入登入状态
    protected void setLogin(Boolean status) {
        editor = sp.edit();
        editor.putBoolean("sp_login", status);
        editor.commit();

    }

    /**
     * Stores the GUID under sp_LOGINGUID, the key that getUserGUID reads.
     */
    public void setUserDate(String guid) {
        editor = sp.edit();
        editor.putString("sp_LOGINGUID", guid);
        editor.commit();
    }

    public String getUserGUID() {

        // Returns the saved GUID, or an empty string if none was saved. Unlike the other getters,
        // it uses sp without a null check.
        return sp.getString("sp_LOGINGUID", "");
    }

    // 存入手机设置
    public void setPhoneSetting(Boolean is_shock, Boolean is_flashligh, Boolean is_bell) {

        // All three alert flags are written in one commit, so they are saved together.
        editor = sp.edit();
        editor.putBoolean("sp_is_shock", is_shock);
        editor.putBoolean("sp_is_flashlight", is_flashligh);
        editor.putBoolean("sp_is_bell", is_bell);
        editor.commit();
    }

    // 取出震动设置
    public Boolean getShock() {

        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }


        // Defaults to true, so vibration counts as on until setPhoneSetting stores a value.
        Boolean is_shock = sp.getBoolean("sp_is_shock", true);

        return is_shock;
    }

    // 取出灯光设置
    public Boolean getFlashligh() {

        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }


        // Defaults to true, like the other two alert flags.
        Boolean is_flashligh = sp.getBoolean("sp_is_flashlight", true);

        return is_flashligh;
    }

    // 取出响铃设置
    public Boolean getBell() {

        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }


        // Defaults to true, like the other two alert flags.
        Boolean is_bell = sp.getBoolean("sp_is_bell", true);

        return is_bell;
    }

    // 設定華氏或攝氏
    public void setIsFahrenheit(Boolean is_fahrenheit) {
        editor = sp.edit();
        editor.putBoolean("sp_is_fahrenheit", is_fahrenheit);
        editor.commit();
    }

    // 取得華氏或攝氏
    public Boolean getIsFahrenheit() {

        if (sp == null) {
            if (mActivity == null)
                mActivity = this;
            sp = mActivity.getSharedPreferences("sp_bluetooth_temperature_measurement_file", MODE_PRIVATE);
        }

        // Defaults to false, so the unit is not Fahrenheit until setIsFahrenheit stores true.
        Boolean is_fahrenheit = sp.getBoolean("sp_is_fahrenheit", false);

        return is_fahrenheit;
    }

    /**
     * Hides the soft keyboard with the decor view's window token when a decor view exists.
     * Otherwise it uses the focused view's application window token with HIDE_NOT_ALWAYS.
     */
    public void keyboardForces() {
        View localView = getWindow().peekDecorView();

        if (localView != null) {
            inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);

        } else {
            inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Asks ActivityManager for at most 30 running services and compares each service's class name
     * with className by exact string match. A service outside the 30 returned entries is not
     * found. The loop keeps going after a match, and the result is true if any entry matched.
     */
    public boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager.getRunningServices(30);
        Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
        while (l.hasNext()) {
            ActivityManager.RunningServiceInfo si = l.next();
            if (si.service.getClassName().equals(className)) {
                isRunning = true;
            }
        }
        return isRunning;
    }
}
