/*
 * Checks app start and screens shared across flows under Robolectric. It follows the first launch
 * from LoadingActivity through SplashActivity to step 1, and a later launch to Cloud_Login. It
 * also covers the double back press that finishes kept activities, the earlier-names popup in step
 * 1, and MenuActivity's switches and camera. Finally it checks that each of the 22 manifest
 * activities inflates a layout. Delays are passed by advancing the main looper clock with idle
 * rather than by sleeping, and started activities are read from the application shadow.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.NameDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.greendao.NameDataInfo;
import com.solrira.common.Constant;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Member g1 with thresholds 37.5, 38.5 and 39.5, passed as the messageInfo extra to screens
	 * that read one.
	 */
	private final MemberMessageInfo member = new MemberMessageInfo("g1", "小明", "3", "", "37.5", "38.5", "39.5", "", false, false, 0, "", "", 0, null, false);

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * Runs the main-looper tasks due within the next ms milliseconds, which is how the 2-second
	 * launch and splash delays are passed.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Takes the next activity started through the application and checks its class; if none was
	 * started, the getComponent call throws a NullPointerException.
	 */
	private Intent nextStarted(Class<?> expected) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	// first launch makes member "0" and goes Loading -> Splash -> step 1; the next launch goes to login
	@Test
	public void firstLaunchGoesThroughSplashToAddMemberAndLaterLaunchToLogin() {
		// No effective member exists yet, so this launch takes the first-launch path.
		assertFalse(MemberMsessageInfoDataBase.getInstance(app).hasEffectMemberInfo());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingActivity.class);
		Robolectric.buildActivity(LoadingActivity.class, launch).setup();
		// Nothing starts at once; the splash is only expected after 2 seconds of looper time.
		assertNull(shadowOf(app).peekNextStartedActivity());
		idle(2000);
		Intent splash = nextStarted(SplashActivity.class);
		assertEquals(2, splash.getIntExtra("open", 0));
		// The placeholder member 0 has been stored by the time the splash is started.
		assertEquals("0", MemberMsessageInfoDataBase.getInstance(app).getMemberMessageInfo().getMember_guid());
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		idle(2000);
		nextStarted(AddNewMeasurementStep1Activity.class);
		// A second launch with the placeholder stored finishes LoadingActivity during create and
		// starts Cloud_Login with open 2.
		assertTrue(Robolectric.buildActivity(LoadingActivity.class, launch).create().get().isFinishing());
		assertEquals(2, nextStarted(Cloud_Login.class).getIntExtra("open", 0));
	}

	// on step 1 a back press only warns; a second one within 2 s finishes every kept activity
	@Test
	public void secondBackPressWithinTwoSecondsFinishesEveryActivity() {
		// A second activity is kept open so the test can check that the double press finishes it
		// too, not just step 1.
		Activity other = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
		AddNewMeasurementStep1Activity step1 = Robolectric.buildActivity(AddNewMeasurementStep1Activity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only shows the press-again toast; neither activity
		// finishes.
		assertTrue(step1.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(step1.isFinishing() || other.isFinishing());
		// 1500 ms is inside the 2-second window, so the second press finishes both activities.
		idle(1500);
		step1.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(step1.isFinishing() && other.isFinishing());
	}

	// names saved earlier show in step 1's popup; a tap on one fills the name field
	@Test
	public void earlierNamesShowInThePopupAndATapFillsTheName() {
		// Two saved names; the second one added is expected at list position 1.
		NameDataInfoDataBase.getInstance(app).add(new NameDataInfo("小明", "2026-01-01 10:00:00"));
		NameDataInfoDataBase.getInstance(app).add(new NameDataInfo("小红", "2026-01-02 10:00:00"));
		AddNewMeasurementStep1Activity step1 = Robolectric.buildActivity(AddNewMeasurementStep1Activity.class).setup().get();
		// The name settings button opens a popup, which is taken as the latest popup window on the
		// application shadow.
		step1.findViewById(R.id.imageButton_addmeasurement_activity_name_setting).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.listView_addmeasurement_activity_name_list);
		assertTrue(popup.isShowing());
		assertEquals(2, list.getCount());
		assertEquals("小红", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// Clicking row 1 copies that name into the name field and dismisses the popup.
		list.performItemClick(null, 1, 1);
		assertEquals("小红", ((EditText) step1.findViewById(R.id.editText_addmeasurement_activity_editname_intro)).getText().toString());
		assertFalse(popup.isShowing());
	}

	// each menu row turns its own switch; back saves the four settings and sends CHANGE_FAHRENHEIT
	@Test
	public void menuRowsTurnTheirSwitchesAndBackSavesThem() {
		ActivityController<MenuActivity> screen = Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class).putExtra("messageInfo", member)).setup();
		MenuActivity menu = screen.get();
		// The camera opened at setup is kept so the test can check it was released on pause, while
		// menu.camera afterwards holds one that is not released.
		Camera camera = menu.camera;
		screen.pause().resume();//暂停时释放相机，恢复时重新打开
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(shadowOf(menu.camera).isReleased());
		// Each pair is a row id and its switch id; a click on the row must flip that switch.
		int[][] rows = {{R.id.linearLayout_menu_alarm_shock_background, R.id.switchView_menu_alarm_shock}, {R.id.linearLayout_menu_flashlight_background, R.id.switchView_menu_alarm_flashlight},
				{R.id.linearLayout_menu_bell_background, R.id.switchView_menu_alarm_bell}, {R.id.linearLayout_menu_centigrade_background, R.id.switchView_menu_use_centigrade}};
		for (int[] row : rows) {
			CompoundButton switchView = menu.findViewById(row[1]);
			boolean was = switchView.isChecked();
			menu.findViewById(row[0]).performClick();
			assertEquals(!was, switchView.isChecked());
		}
		menu.findViewById(R.id.linearLayout_menu_activity_back).performClick();
		// After one flip each, the preferences file must hold exactly these four keys, with
		// sp_is_fahrenheit true and the other three false.
		assertEquals(Map.of("sp_is_shock", false, "sp_is_flashlight", false, "sp_is_bell", false, "sp_is_fahrenheit", true),
				app.getSharedPreferences("sp_bluetooth_temperature_measurement_file", 0).getAll());
		// CHANGE_FAHRENHEIT must be among the broadcast intents once back is pressed.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Constant.CHANGE_FAHRENHEIT.equals(i.getAction())));
		assertTrue(menu.isFinishing());
	}

	// every screen registered in the manifest opens under Robolectric with its layout
	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		// Stored member g1 lets screens that look up messageInfo_guid find a row.
		MemberMsessageInfoDataBase.getInstance(app).add(member);
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// The manifest must list 22 activities, so adding or removing one changes this count.
		assertEquals(22, screens.length);
		for (ActivityInfo screen : screens) {
			// Every screen gets the same extras: member, guid, name and age, the set the other
			// tests pass to these screens.
			Intent intent = new Intent().setClassName(app, screen.name).putExtra("messageInfo", member).putExtra("messageInfo_guid", "g1")
					.putExtra("member_name", "小明").putExtra("member_age", "3");
			Activity activity = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup().get();
			// A non-empty content view shows a layout was set; the failure message names the
			// screen.
			assertTrue(screen.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}
}
