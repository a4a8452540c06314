/*
 * Handles two alarm broadcasts. For ALARM_BELL, unless the stored "sp_is_alarm" flag is true, it
 * wakes the screen and lifts the keyguard. It then opens AlarmActivity with the name, medicine
 * flag, member id and level copied from the incoming intent, and afterwards releases the wake lock
 * and restores the keyguard. For ALARM_BLUETOOTH it passes the member info on in a cmdcode
 * broadcast with the start-historical command. Any other action is ignored.
 */
package com.solrira.bluetoothtemperaturemeasurement.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.main.AlarmActivity;
import com.solrira.common.Constant;

public class AlarmReceiver extends BroadcastReceiver{
	
	/**
	 * Kept so connectToDevice can send its broadcast after onReceive hands over the context.
	 */
	private Context mcontext;
	private PowerManager.WakeLock wakeLock	= null;
	private KeyguardManager.KeyguardLock keylock = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext	= 	context;
		if(intent.getAction().equals("com.solrira.bluetoothtemperaturemeasurement.ALARM_BELL")){
			SharedPreferences spfile	=	context.getSharedPreferences("sp_bluetooth_temperature_measurement_file", Context.MODE_PRIVATE);
			// Defaults to false, so the alarm screen opens when the flag was never written.
			boolean	isAlarm	= spfile.getBoolean("sp_is_alarm", false);
			if(!isAlarm){
				PowerManager pm = (PowerManager) mcontext.getSystemService(Context.POWER_SERVICE);
				KeyguardManager km = (KeyguardManager) mcontext.getSystemService(Context.KEYGUARD_SERVICE);
				keylock = km.newKeyguardLock("INFO");
				// FULL_WAKE_LOCK keeps the screen bright, ACQUIRE_CAUSES_WAKEUP turns it on
				// immediately, and ON_AFTER_RELEASE keeps it lit briefly after release.
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "INFO");
				wakeLock.acquire();
				wakeLock.setReferenceCounted(false);
				keylock.disableKeyguard();
				Intent i = new Intent(context, AlarmActivity.class);
				i.putExtra("name", intent.getStringExtra("name"));
				i.putExtra("is_medicineAlarm", intent.getBooleanExtra("is_medicineAlarm", false));
				i.putExtra("member_id", intent.getStringExtra("member_id"));
				i.putExtra("level", intent.getIntExtra("level", 0));
				// NEW_TASK is required when starting an activity from a receiver's non-activity
				// context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mcontext.startActivity(i);
				wakeLock.release();
				keylock.reenableKeyguard();
			}
		}else if(intent.getAction().equals("com.solrira.bluetoothtemperaturemeasurement.ALARM_BLUETOOTH")){
			// If the extra is absent, getSerializableExtra returns null and replaces this empty
			// default, so a null may be forwarded.
			MemberMessageInfo messageInfo = new MemberMessageInfo();
			if (intent != null) {
				messageInfo = (MemberMessageInfo) intent.getSerializableExtra("messageInfoList");
			}
			
			connectToDevice(messageInfo, Constant.CMD_START_HISTORICAL);
		}
		
	}
	
	private void connectToDevice(MemberMessageInfo messageInfo,int cmd) {
		Intent intent = new Intent();
		intent.setAction("com.solrira.bluetoothtemperaturemeasurement.cmdcode");
		intent.putExtra("messageInfoList", messageInfo);
		intent.putExtra("cmd", cmd);
		intent.putExtra("isPadir", false);
		mcontext.sendBroadcast(intent);
	}

}
