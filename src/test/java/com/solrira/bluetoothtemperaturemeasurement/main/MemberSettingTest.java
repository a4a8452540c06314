/*
 * Robolectric tests that drive the member settings screen and the screens it opens. setUp stores
 * one member, guid g1, in the member database. settingWithReadings then adds readings and opens
 * the settings activity for that member. tap clicks a row and returns the intent it started, and
 * open builds that intent into a live activity. The tests cover the medicine alarm from scheduling
 * to ringing, sharing readings as a file, the navigation rows, the chart's time ranges and
 * thresholds, and the web screen.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.database.HistoricalDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.HistoricalDataInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class MemberSettingTest {

	/**
	 * One application instance from Robolectric, used as the Context for databases, strings,
	 * colours and shadows in every test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MemberMessageInfo member;
	private Activity setting;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// The strings 37.5, 38.5 and 39.5 are the thresholds the chart test expects as its green,
		// orange and red limit lines. g1 and AA:BB are the guid and address the readings are
		// stored under.
		member = new MemberMessageInfo("g1", "Tom", "3", "AA:BB", "37.5", "38.5", "39.5", "", false, false, 42, "", "", 4, new byte[]{1}, false);
		MemberMsessageInfoDataBase.getInstance(app).add(member);
	}

	private Activity open(Class<? extends Activity> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners exist before a test touches them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Idling the main looper runs work the click posted before the started intent is read. The
	 * result is null if the click started no activity, and each intent is consumed once read.
	 */
	private Intent tap(int row) {
		setting.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(setting).getNextStartedActivity();
	}

	private void settingWithReadings() {
		Calendar c = Calendar.getInstance();
		c.set(2000, 0, 1, 8, 0, 0);
		// Current time in device seconds, counted from 2000-01-01 08:00 local, the epoch ToolTest
		// shows as stamp 0. For example, a reading from 45 minutes ago gets the stamp now - 2700.
		long now = (System.currentTimeMillis() - c.getTimeInMillis()) / 1000;
		HistoricalDataInfoDataBase db = HistoricalDataInfoDataBase.getInstance(app);
		// Ages of 45, 5 and 600 minutes put one g1 reading in the first range, two in the second
		// and all three only in "all". The g2 reading belongs to another member and must appear
		// nowhere.
		db.add(new HistoricalDataInfo("g1", "AA:BB", "14:10", "39.0", "" + (now - 45 * 60)));
		db.add(new HistoricalDataInfo("g1", "AA:BB", "14:50", "39.8", "" + (now - 5 * 60)));
		db.add(new HistoricalDataInfo("g1", "AA:BB", "05:00", "36.5", "" + (now - 600 * 60)));
		db.add(new HistoricalDataInfo("g2", "CC:DD", "14:55", "40.1", "" + (now - 5 * 60)));
		setting = open(MemberSettingAtcivity.class, new Intent(app, MemberSettingAtcivity.class).putExtra("messageInfo", member));
	}

	@Test // medicine reminder: empty time refused; a picked time is scheduled, rings with the bell and clears the flag
	public void medicineReminderRingsAtPickedTime() throws Exception {
		settingWithReadings();
		// The medicine row's intent is built into the alarm editor, where the time is picked.
		Activity modify = open(ModifyAlarmActivity.class, tap(R.id.linearLayout_member_setting_alarm_medicine_background));
		// Pressing next with no time picked must show the empty-time dialog and keep the editor
		// open.
		modify.findViewById(R.id.linearLayout_modify_alarm_activity_next).performClick();
		assertEquals(app.getString(R.string.dialog_temperature_time_null_text), ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText());
		assertFalse(modify.isFinishing());
		modify.findViewById(R.id.linearLayout_modify_alarm_set_background).performClick();
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		// Example: at 14:20 this picks 13:05, so the alarm falls tomorrow, about 22 h 45 min away,
		// inside the one-day window asserted below.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;//今天已过的时间
		((NumberPicker) pop.findViewById(R.id.numberPicker_choicetime_popview_hour)).setValue(hour);
		((NumberPicker) pop.findViewById(R.id.numberPicker_choicetime_popview_minute)).setValue(5);
		// Confirm copies the picker values back to the editor, so the second next press succeeds.
		pop.findViewById(R.id.button_choicetime_popview_cpnfirm).performClick();
		modify.findViewById(R.id.linearLayout_modify_alarm_activity_next).performClick();
		// Saving must also set the medicine flag on the stored member, not only on the copy passed
		// in the intent.
		assertTrue(modify.isFinishing() && MemberMsessageInfoDataBase.getInstance(app).getWithGuidInfo("g1").getMedicine_time_alarm());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Minutes are joined without padding, so 13:05 reads "13:5".
		assertEquals(hour + ":5", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(wait > 0 && wait < 86400000);//明天的这个时间
		// Firing the PendingIntent stands in for the alarm going off; idling then runs the
		// receiver, which must release its wake lock before returning.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Activity ring = open(AlarmActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("Tom 到时间吃药了", ((TextView) ring.findViewById(R.id.textView_activity_alarm_context)).getText().toString());
		// Advancing the clock five seconds lets the posted tones play. Three must sound, after
		// which the ring screen closes and the stored medicine flag is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
		assertTrue(ring.isFinishing());
		assertFalse(MemberMsessageInfoDataBase.getInstance(app).getWithGuidInfo("g1").getMedicine_time_alarm());
	}

	@Test // share writes the member's readings, oldest first, to a text file sent with ACTION_SEND
	public void shareSendsReadingsFile() throws Exception {
		settingWithReadings();
		Intent send = tap(R.id.linearLayout_member_setting_share_background);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		List<String> lines = Files.readAllLines(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
		// Blank lines are dropped, so only the reading rows are compared.
		lines.removeIf(String::isEmpty);
		// Rows are "time    temperature℃" with four spaces, ordered by stamp: the 600-minute-old
		// 05:00 reading comes first. The g2 reading is absent.
		assertEquals(Arrays.asList("05:00    36.5℃", "14:10    39.0℃", "14:50    39.8℃"), lines);
	}

	@Test // buy opens the cloud config url; about, how to use, privacy, pact open and close; logout opens login
	public void settingsRowsOpenTheirScreens() throws Exception {
		// Saved into the in-memory store before the screen opens, so the buy row's query finds
		// this url; tap idles the looper that delivers the query's answer.
		AVObject buy = new AVObject("config");
		buy.put("config_name", "buy");
		buy.put("url", "https://shop.example/ifever");
		buy.saveInBackground();
		settingWithReadings();
		Intent web = tap(R.id.linearLayout_member_setting_to_buy_background);
		assertEquals(Intent.ACTION_VIEW + " https://shop.example/ifever", web.getAction() + " " + web.getDataString());
		// Each pair is a menu row and the back button of the screen it opens. The privacy and pact
		// screens are closed with the how-to-use back id.
		int[][] rows = {{R.id.linearLayout_menu_abourt_us_background, R.id.linearLayout_abourt_us_activity_back},
				{R.id.linearLayout_menu_learn_use_background, R.id.linearLayout_how_to_use_activity_back},
				{R.id.linearLayout_menu_privacy_policy_background, R.id.linearLayout_how_to_use_activity_back},
				{R.id.linearLayout_menu_user_pact_background, R.id.linearLayout_how_to_use_activity_back}};
		for (int[] row : rows) {
			Intent next = tap(row[0]);
			// The activity class comes from the started intent, so the loop checks whichever
			// screen each row actually opens.
			Activity screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			screen.findViewById(row[1]).performClick();
			// The class name is the assertion message, so a failure names the screen that did not
			// close.
			assertTrue(next.getComponent().getClassName(), screen.isFinishing());
		}
		assertEquals(Cloud_Login.class.getName(), tap(R.id.linearLayout_menu_logout_background).getComponent().getClassName());
	}

	/**
	 * Y values of the chart's first data set, in entry order, as a list string such as "[39.0,
	 * 39.8]".
	 */
	private static String values(LineChart chart) {
		List<Float> values = new ArrayList<>();
		for (Entry e : chart.getData().getDataSets().get(0).getYVals()) values.add(e.getVal());
		return values.toString();
	}

	/**
	 * A down and an up at x (y 100) select the entry nearest that x; the result is the drawable
	 * resource the marker background was created from.
	 */
	private static int markerTap(LineChart chart, float x) {
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 100, 0));
		return shadowOf(chart.getMarkerView().findViewById(R.id.marker_relativeLayout_main).getBackground()).getCreatedFromResId();
	}

	@Test // the chart draws the member's readings in the chosen range, its threshold lines, and colours the tapped marker
	public void chartShowsReadingsByRangeWithThresholds() throws Exception {
		settingWithReadings();
		Activity chartScreen = open(PersonalTemperatrueChart.class, tap(R.id.linearLayout_member_setting_history_background));
		LineChart chart = chartScreen.findViewById(R.id.lineChartView_personal_temperature_chart);
		List<String> lines = new ArrayList<>();
		// Each limit line becomes "limit/colour", so value, colour and order are checked together.
		for (LimitLine l : chart.getAxisLeft().getLimitLines()) lines.add(l.getLimit() + "/" + l.getLineColor());
		assertEquals(Arrays.asList("37.5/" + app.getColor(R.color.green), "38.5/" + app.getColor(R.color.orange), "39.5/" + app.getColor(R.color.text_red)), lines);
		Spinner range = chartScreen.findViewById(R.id.spinner_timelist);
		// The default first range, 30 minutes, holds only the 5-minute-old reading.
		assertEquals("30分钟 [39.8]", range.getSelectedItem() + " " + values(chart));
		// The looper is idled after each selection so the spinner listener redraws the chart
		// before it is read.
		range.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[39.0, 39.8]", values(chart));
		range.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 5, "all", shows every g1 reading, oldest first; g2's 40.1 is absent.
		assertEquals("所有 [36.5, 39.0, 39.8]", range.getSelectedItem() + " " + values(chart));
		// The chart has no size until laid out. At 400 px wide, x 0, 200 and 399 land on the
		// first, middle and last entry: 36.5 is below 37.5 (green), 39.0 is between 38.5 and 39.5
		// (orange) and 39.8 is above 39.5 (red).
		chart.layout(0, 0, 400, 300);
		assertEquals(R.drawable.green_marker, markerTap(chart, 0));
		assertEquals(R.drawable.orange_marker, markerTap(chart, 200));
		assertEquals(R.drawable.red_marker, markerTap(chart, 399));
	}

	@Test // the web screen loads its url under its title; without a url it shows the network message
	public void webScreenLoadsUrlOrWarns() {
		Activity web = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "https://a.example/p").putExtra("title", "购买"));
		assertEquals("https://a.example/p", shadowOf((WebView) web.findViewById(R.id.webView_web_layout)).getLastLoadedUrl());
		assertEquals("购买", ((TextView) web.findViewById(R.id.textView_web_title)).getText().toString());
		// A url must load without any toast; the null check relies on Robolectric clearing toasts
		// between tests.
		assertNull(ShadowToast.getTextOfLatestToast());
		// With no url or title extras, the screen shows the network-error toast instead of
		// loading.
		open(WebActivity.class, new Intent(app, WebActivity.class));
		assertEquals("网络连接出错，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
