/*
 * Tests MemberMessageActivity against an IFeverThermometer, with BluetoothService started before
 * each test. open stores a member paired with the thermometer's key and checks that the screen
 * shows it unconnected at create. It then resumes the screen and waits for the connected state and
 * the thermometer's current reading. The tests cover the ℃ and ℉ display with the stored reading,
 * switching from a member whose device is away, alarm levels and the check delay, the alarm-driven
 * history download, and opening with no member.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import static com.solrira.bluetoothtemperaturemeasurement.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.service.BluetoothService;
import com.solrira.common.Constant;
import com.solrira.util.Tool;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import thermometer.IFeverThermometer;

@RunWith(RobolectricTestRunner.class)
public class MemberMessageActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the AlarmManager, used to see whether the history download alarm is scheduled.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private ServiceController<BluetoothService> service;
	private IFeverThermometer thermometer;
	private MemberMessageActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		service = TestSupport.startBluetoothService();
		thermometer = new IFeverThermometer();
	}

	@After
	public void tearDown() {
		thermometer.close();
		service.destroy();
	}

	/** A member paired with the thermometer (state 3 until it reconnects), opened on the main screen. */
	private void open(boolean newDevice) throws Exception {
		// Pair data is built from 0x20 followed by the thermometer's four key bytes; the member
		// starts in state 3 with thresholds 35.5, 38.0 and 39.0.
		byte[] k = thermometer.getKey();
		MemberMessageInfo member = new MemberMessageInfo("m1", "小明", "3", thermometer.getAddress(), "35.5", "38.0", "39.0", "",
				false, false, 1, Tool.getTime(), Tool.getTimeString(), 3, Tool.getVerifyVaule(new byte[] {0x20, k[0], k[1], k[2], k[3]}), false);
		MemberMsessageInfoDataBase.getInstance(app).add(member);
		ActivityController<MemberMessageActivity> screen = Robolectric.buildActivity(MemberMessageActivity.class,
				new Intent(app, MemberMessageActivity.class).putExtra("messageInfo", member).putExtra("new_device", newDevice)).create();
		activity = screen.get();
		assertEquals("小明", text(R.id.textView_member_message_activity_name));
		// Checked right after create, before start and resume give the screen a chance to connect.
		assertEquals("未连接", text(R.id.textView_member_message_activity_bluetooth_state));
		screen.start().postCreate(null).resume().visible();
		until("connected, live data on", () -> text(R.id.textView_member_message_activity_bluetooth_state).equals("已连接")
				&& text(R.id.textView_member_message_activity_temperature).equals(thermometer.getCurrent() + "℃"));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a reading and waits for it on screen, then idles the looper so work posted alongside
	 * the display has also run.
	 */
	private void shows(double c) throws Exception {
		thermometer.sendReading(c);
		until(c + "℃ shown", () -> text(R.id.textView_member_message_activity_temperature).equals(c + "℃"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until some activity is started, requires it to be AlarmActivity and returns its level
	 * extra, or −1 if the extra is absent.
	 */
	private int alarmLevel() throws Exception {
		Intent[] started = new Intent[1];
		until("alarm screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(AlarmActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0].getIntExtra("level", -1);
	}

	/**
	 * Counts stored history rows whose timestamp parses to one of the thermometer's reading times.
	 */
	private long storedRows() {
		return HistoricalDataInfoDataBase.getInstance(app).getHistoricalDataInfoALL().stream()
				.filter(h -> thermometer.getReadings().containsKey(Integer.parseInt(h.getTimestamp()))).count();
	}

	@Test
	public void liveReadingShowsInCelsiusThenFahrenheitAndIsRecorded() throws Exception {
		service.startCommand(0, 2);//服务再次被启动
		open(false);
		assertNotNull(alarms.peekNextScheduledAlarm());//历史数据下载已排定
		shows(37.2);
		// Exactly one row is stored for m1 at 37.2.
		assertEquals(1, HistoricalDataInfoDataBase.getInstance(app).getHistoricalDataInfoALL().stream()
				.filter(h -> "m1".equals(h.getMember_guid()) && "37.2".equals(h.getTemperature())).count());
		activity.setIsFahrenheit(true);//菜单里切换为华氏度
		app.sendBroadcast(new Intent(Constant.CHANGE_FAHRENHEIT));
		shadowOf(Looper.getMainLooper()).idle();
		// 37.2 ℃ converts to 37.2 × 9/5 + 32 = 98.96, shown to one decimal as 99.0℉.
		assertEquals("99.0℉", text(R.id.textView_member_message_activity_temperature));
		MainApplication.getDaoSession(app).clear();
		// The member row keeps the Celsius value after the display switches to ℉.
		assertEquals("37.2", MemberMsessageInfoDataBase.getInstance(app).getWithGuidInfo("m1").getTemperature());
	}

	@Test
	public void switchingFromAMemberWhoseThermometerIsAwayConnectsTheNewOne() throws Exception {
		MemberMessageInfo away = new MemberMessageInfo("m0", "小红", "5", "C4:BE:84:1F:00:09", "35.5", "38.0", "39.0", "",
				false, false, 2, Tool.getTime(), Tool.getTimeString(), 3, new byte[20], false);//体温贴不在身边，连接未完成
		app.sendBroadcast(TestSupport.command(Constant.CMD_START_BLUETOOTH));
		// The service is told to connect the away member first; open must still connect m1
		// afterwards.
		app.sendBroadcast(TestSupport.command(Constant.CMD_CONNECT_DEVICE).putExtra("messageInfoList", away).putExtra("isPadir", false));
		open(false);
	}

	@Test
	public void readingPastThresholdsOpensAlarmAndCheckDelayHoldsBackTheNext() throws Exception {
		open(false);
		thermometer.sendReading(39.2);
		// With levels 35.5, 38.0 and 39.0, a reading of 39.2 opens the alarm screen with level 2.
		assertEquals(2, alarmLevel());
		thermometer.sendReading(35.0);
		// A reading of 35.0, below 35.5, opens it with level 0.
		assertEquals(0, alarmLevel());
		app.getSharedPreferences("iFever", 0).edit().putInt("delay_time", 1).commit();//30分钟
		shows(39.5);
		// Within the delay set just above, a reading of 39.5 starts no alarm screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void historyDownloadStoresThermometerReadingsOnce() throws Exception {
		// Two readings stored on the thermometer at now() − 86400 and now() − 86340.
		thermometer.addReading(thermometer.now() - 86400, 36.6).addReading(thermometer.now() - 86340, 36.8);
		open(true);
		assertNull(alarms.peekNextScheduledAlarm());//新配对的设备没有历史数据
		for (int round = 1; round <= 2; round++) {
			// Each round: START_ALARM must schedule an RTC_WAKEUP alarm about 30000 ms ahead,
			// within 5000 ms. Firing its PendingIntent runs a download that ends with one more
			// UPDATE_MEMBER broadcast and no alarm left scheduled.
			app.sendBroadcast(new Intent(Constant.START_ALARM));
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 30000) < 5000);
			alarm.operation.send();
			final int r = round;
			until("download " + round, () -> shadowOf(app).getBroadcastIntents().stream()
					.filter(i -> Constant.UPDATE_MEMBER.equals(i.getAction())).count() == r, Duration.ofMillis(50));
			assertNull(alarms.peekNextScheduledAlarm());//STOP_ALARM
			// Still two rows after the second round, so downloading again does not store the same
			// readings twice.
			assertEquals(2, storedRows());
		}
	}

	@Test
	public void withoutMemberOpensAddMemberAndFinishes() throws Exception {
		// Runs once with no members and once with only the placeholder 0; in both cases the screen
		// must finish and start step 1.
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				MemberMsessageInfoDataBase.getInstance(app).add(new MemberMessageInfo("0", "", "", "", "", "", "", "",
						false, false, 0, "", "", 0, null, false));//占位成员
			}
			activity = Robolectric.buildActivity(MemberMessageActivity.class).setup().get();
			assertTrue(activity.isFinishing());
			assertEquals(AddNewMeasurementStep1Activity.class.getName(),
					shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
