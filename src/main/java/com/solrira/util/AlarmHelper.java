/*
 * Schedules and cancels one-shot reminder alarms that wake the device and broadcast to
 * AlarmReceiver at the next occurrence of a given hour and minute. openAlarm and closeAlarm build
 * matching intents with the same action, target class and request code id, so a later closeAlarm
 * with the same id cancels what openAlarm registered.
 */
package com.solrira.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solrira.bluetoothtemperaturemeasurement.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmHelper {

    private Context c;
    private AlarmManager mAlarmManager;
    /**
     * Reused by every openAlarm call; each call first resets it from the current time before
     * setting the alarm fields.
     */
    private Calendar calendar = Calendar.getInstance();
    public AlarmHelper(Context c) {
        this.c = c;
        mAlarmManager = (AlarmManager) c
                .getSystemService(Context.ALARM_SERVICE);
    }


    @SuppressWarnings("deprecation")
    public void openAlarm(String member_id,int id, String name, int alarm_hour,int alarm_minute){

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, alarm_hour);   // 设置小时，这里取0-23
        calendar.set(Calendar.MINUTE, alarm_minute);  // 这里Calendar会将超过59的Minute折算到Hour
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:30 an alarm for 9:00 first resolves to 9:00 today, which has passed, so
        // it moves to 9:00 tomorrow.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);   // 今天的时间已过，设为明天
        }


        Intent intent = new Intent();
        intent.setAction("com.solrira.bluetoothtemperaturemeasurement.ALARM_BELL");
        intent.putExtra("name", name);
        intent.putExtra("member_id",member_id);
        intent.putExtra("is_medicineAlarm", true);//是否提醒服药的闹钟
        intent.setClass(c, AlarmReceiver.class);
        // The request code id keeps alarms apart; FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From KitKat on, plain set may be delivered late in a batch, so setExact is used to fire
        // at the chosen minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public void closeAlarm(int id, String name){
        Intent intent = new Intent();
        intent.setAction("com.solrira.bluetoothtemperaturemeasurement.ALARM_BELL");
        intent.putExtra("name", name);
        intent.setClass(c, AlarmReceiver.class);
        // PendingIntent matching ignores extras, so this finds the alarm registered with the same
        // id even though member_id is not put here.
        PendingIntent pi = PendingIntent.getBroadcast(c, id, intent, 0);
        mAlarmManager.cancel(pi);
    }
}
