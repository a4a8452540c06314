/*
 * Tests the member-editing screens: step 1's name and age, modifyname opened from MenuActivity,
 * ModifyTemperature's three alarm levels and CheckTemperatureTime's delay. Each test starts with
 * member g1 stored. Popups are driven by setting their NumberPicker values and clicking confirm,
 * and refusals are read from the latest SweetAlert dialog's title. Saved values are checked both
 * in the member table and in the iFever preferences. The DAO session is cleared where a read must
 * come from the database.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.common.Constant;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberEditTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The iFever preferences hold the thresholds under temp_first, temp_second and temp_thrid, and
	 * the delay under delay_time.
	 */
	private final SharedPreferences fever = app.getSharedPreferences("iFever", 0);
	private MemberMessageInfo member;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// g1 is stored with no thresholds, so a refused save leaves the second alarm null.
		member = new MemberMessageInfo("g1", "小明", "3", "AA:BB", null, null, null, "", false, false, 0, "", "", 4, null, false);
		MemberMsessageInfoDataBase.getInstance(app).add(member);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, String name) {
		((EditText) a.findViewById(R.id.editText_addmeasurement_activity_editname_intro)).setText(name);
	}

	/** Taps a row, sets the pickers of the popup it opens (values by id) and confirms. */
	private void pick(Activity a, int row, int confirm, int... idValue) {
		tap(a, row);
		// The row tap shows a popup, taken as the latest popup window on the application shadow.
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		// idValue alternates picker id and value, so (ageId, 5) sets one picker; an odd-length
		// list throws ArrayIndexOutOfBoundsException on the last id.
		for (int i = 0; i < idValue.length; i += 2) ((NumberPicker) pop.findViewById(idValue[i])).setValue(idValue[i + 1]);
		pop.findViewById(confirm).performClick();
	}

	private void pickAge(Activity a, int age) {
		pick(a, R.id.linearLayout_addmeasurement_activity_chooseage, R.id.button_choiceage_popview_cpnfirm, R.id.numberPicker_choiceage_popview_age, age);
	}

	/**
	 * Sets the integer and decimal pickers of a temperature popup, so 36 and 5 give 36.5.
	 */
	private void pickTemp(Activity a, int row, int integer, int decimal) {
		pick(a, row, R.id.button_choicetemperature_popview_cpnfirm, R.id.numberPicker_choicetemperature_popview_temperature_integer, integer,
				R.id.numberPicker_choicetemperature_popview_temperature_decimal, decimal);
	}

	/**
	 * Reads the title from the SweetAlert library's title_text view of the latest dialog, which
	 * must be showing.
	 */
	private static void assertDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(text, ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
	}

	/**
	 * Reads g1 back through the DAO; without a session clear this may be the cached object rather
	 * than the stored row.
	 */
	private MemberMessageInfo saved() {
		return MemberMsessageInfoDataBase.getInstance(app).getWithGuidInfo("g1");
	}

	// an empty name is refused; a name and a picked age open step 2 with both
	@Test
	public void step1NeedsANameAndPassesNameAndAge() {
		Activity step1 = Robolectric.buildActivity(AddNewMeasurementStep1Activity.class).setup().get();
		type(step1, "");
		// An empty name shows the name-null dialog and starts nothing.
		tap(step1, R.id.linearLayout_addmeasurement_activity_next);
		assertDialog(app.getString(R.string.text_name_null));
		assertNull(shadowOf(step1).getNextStartedActivity());
		type(step1, "小红");
		pickAge(step1, 5);
		tap(step1, R.id.linearLayout_addmeasurement_activity_next);
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(AddNewMeasurementStep2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("小红", next.getStringExtra("member_name"));
		// The age picked on the age picker reaches step 2 as the string extra 5.
		assertEquals("5", next.getStringExtra("member_age"));
	}

	// the menu's name row opens modifyname; the new name and age come back and are saved; an empty name is refused
	@Test
	public void modifyNameSavesNewNameAndAgeToTheMember() {
		Activity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("messageInfo", member)).setup().get();
		// The name row starts modifyname with the current name and age as extras.
		tap(menu, R.id.linearLayout_member_name_setting_background);
		Intent request = shadowOf(menu).getNextStartedActivity();
		assertEquals("小明", request.getStringExtra("member_name"));
		assertEquals("3", request.getStringExtra("member_age"));
		Activity modify = Robolectric.buildActivity(modifyname.class, request).setup().get();
		type(modify, "");
		tap(modify, R.id.linearLayout_modify_name_activity_next);
		assertDialog(app.getString(R.string.text_name_null));
		assertFalse(modify.isFinishing());
		type(modify, "大明");
		pickAge(modify, 7);
		tap(modify, R.id.linearLayout_modify_name_activity_next);
		assertTrue(modify.isFinishing());
		// The modify result is handed back to MenuActivity, which must save the new name and age
		// to g1.
		shadowOf(menu).receiveResult(request, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		assertEquals("大明", saved().getMember_Name());
		assertEquals("7", saved().getMember_Age());
		tap(menu, R.id.linearLayout_menu_activity_back);//主画面重新读取成员
		// UPDATE_MEMBER carries g1's guid.
		assertEquals("g1", TestSupport.broadcasts(Constant.UPDATE_MEMBER).get(0).getStringExtra("member_guid"));
	}

	/**
	 * Opens ModifyTemperature for g1 and sets the three levels from integer and decimal pairs in
	 * order first, second, third, then taps next; the caller checks whether it finished.
	 */
	private Activity thresholds(int[] first, int[] second, int[] third) {
		Activity t = Robolectric.buildActivity(ModifyTemperature.class, new Intent().putExtra("messageInfo_guid", "g1")).setup().get();
		pickTemp(t, R.id.linearLayout_modify_temperature_alarm_frist_background, first[0], first[1]);
		pickTemp(t, R.id.linearLayout_modify_temperature_alarm_second_background, second[0], second[1]);
		pickTemp(t, R.id.linearLayout_modify_temperature_alarm_third_background, third[0], third[1]);
		tap(t, R.id.linearLayout_modify_temperature_activity_next);
		return t;
	}

	private void assertThresholds(String first, String second, String third) {
		assertEquals(first + second + third, saved().getMember_temperature_frist_alarm() + saved().getMember_temperature_second_alarm() + saved().getMember_temperature_third_alarm());
		assertEquals(first + second + third, fever.getString("temp_first", "") + fever.getString("temp_second", "") + fever.getString("temp_thrid", ""));
	}

	// three levels picked in ℃ are saved to the member and to "iFever"
	@Test
	public void thresholdsAreSavedInCelsius() {
		Activity t = thresholds(new int[] {36, 5}, new int[] {38, 0}, new int[] {39, 5});
		assertTrue(t.isFinishing());
		assertTrue(shadowOf(t).getResultIntent().getBooleanExtra("modify_temperature", false));
		assertThresholds("36.5", "38.0", "39.5");
	}

	// with the menu set to ℉ the levels picked in ℉ are saved in ℃
	@Test
	public void thresholdsPickedInFahrenheitAreSavedInCelsius() {
		app.getSharedPreferences("sp_bluetooth_temperature_measurement_file", 0).edit().putBoolean("sp_is_fahrenheit", true).commit();
		// With ℉ on, 95.0 gives (95 − 32) × 5/9 = 35.0, 100.4 gives 38.0 and 113.0 gives 45.0;
		// these are saved with one decimal.
		thresholds(new int[] {95, 0}, new int[] {100, 4}, new int[] {113, 0});
		assertThresholds("35.0", "38.0", "45.0");
	}

	// the third level needs a second; a second above the third is refused and nothing is saved
	@Test
	public void thirdNeedsSecondAndSecondAboveThirdIsRefused() {
		Activity t = Robolectric.buildActivity(ModifyTemperature.class, new Intent().putExtra("messageInfo_guid", "g1")).setup().get();
		// Tapping the third level before setting the others shows the frist-null dialog.
		tap(t, R.id.linearLayout_modify_temperature_alarm_third_background);
		assertDialog(app.getString(R.string.dialog_temperature_frist_null_text));
		// A second level of 40.5 above a third of 40.0 is refused at next, and the screen stays
		// open.
		t = thresholds(new int[] {36, 0}, new int[] {40, 5}, new int[] {40, 0});
		assertDialog("高温警告1大于高温警告2");
		assertFalse(t.isFinishing());
		// Clearing the session makes saved() read the database, so a null second level shows
		// nothing was written.
		MainApplication.getDaoSession(app).clear();
		assertNull(saved().getMember_temperature_second_alarm());
		// The iFever preferences have no temp_second either.
		assertFalse(fever.contains("temp_second"));
	}

	// the chosen delay is saved as "delay_time" and the menu shows its label when it comes back
	@Test
	public void checkDelayIsSavedAndShownInTheMenu() {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("messageInfo", member)).setup();
		tap(menu.get(), R.id.linearLayout_alarm_delay_background);
		Activity delay = Robolectric.buildActivity(CheckTemperatureTime.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
		((Spinner) delay.findViewById(R.id.spinner_timelist)).setSelection(2);
		// Spinner position 2 must be saved as delay_time 2.
		tap(delay, R.id.linearLayout_modify_name_activity_next);
		assertEquals(2, fever.getInt("delay_time", 0));
		// The menu's delay label is checked after a pause and resume of the same menu.
		menu.pause().resume();
		assertEquals("1小时", ((TextView) menu.get().findViewById(R.id.textview_menu_delay_time)).getText().toString());
	}
}
