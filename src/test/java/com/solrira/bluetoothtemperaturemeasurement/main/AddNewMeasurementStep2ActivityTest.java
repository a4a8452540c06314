/*
 * Exercises AddNewMeasurementStep2Activity pairing against an IFeverThermometer, with
 * BluetoothService started through TestSupport before each test. The first test goes from
 * LoadingActivity's first start through steps 1 and 2, then back into LoadingActivity and
 * MemberMessageActivity, and checks the saved member and a live reading. The second makes the
 * thermometer refuse the bind, sits through a 31-second sleep while catching uncaught exceptions,
 * and retries. The third connects a stored member whose pair data came from another key and
 * expects state 3 with no connection.
 */
package com.solrira.bluetoothtemperaturemeasurement.main;

import static com.solrira.bluetoothtemperaturemeasurement.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrira.application.MainApplication;
import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.TestSupport;
import com.solrira.bluetoothtemperaturemeasurement.database.MemberMsessageInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.database.NameDataInfoDataBase;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.service.BluetoothService;
import com.solrira.common.Constant;
import com.solrira.util.Tool;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import thermometer.IFeverThermometer;

@RunWith(RobolectricTestRunner.class)
public class AddNewMeasurementStep2ActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<BluetoothService> service;
	/**
	 * Created fresh in setUp. Its address and key are what the saved member is checked against,
	 * and its readings drive the screens.
	 */
	private IFeverThermometer thermometer;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		service = TestSupport.startBluetoothService();
		thermometer = new IFeverThermometer();
	}

	/**
	 * Runs after each test, failed ones included, so every test gets its own thermometer and
	 * service.
	 */
	@After
	public void tearDown() {
		thermometer.close();
		service.destroy();
	}

	@Test
	public void pairsTheThermometerFoundAndSavesTheMember() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class).create();//首次启动：占位成员"0"
		MemberMsessageInfoDataBase members = MemberMsessageInfoDataBase.getInstance(app);
		assertEquals("0", members.getMemberMessageInfo().getMember_guid());
		AddNewMeasurementStep1Activity step1 = Robolectric.buildActivity(AddNewMeasurementStep1Activity.class).setup().get();
		((EditText) step1.findViewById(R.id.editText_addmeasurement_activity_editname_intro)).setText("小明");
		// Clicking next with a name typed starts step 2, and the test builds step 2 from that
		// intent.
		step1.findViewById(R.id.linearLayout_addmeasurement_activity_next).performClick();
		AddNewMeasurementStep2Activity step2 = Robolectric.buildActivity(AddNewMeasurementStep2Activity.class,
				shadowOf(step1).getNextStartedActivity()).setup().get();
		// Step 2 is expected to finish by itself once pairing completes.
		until("paired", step2::isFinishing);

		Intent next = shadowOf(step2).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		// Here open is 3, whereas login and first launch use 2.
		assertEquals(3, next.getIntExtra("open", 0));
		assertTrue(step1.isFinishing());
		List<MemberMessageInfo> all = members.getMemberMessageInfoALL();
		// Exactly one row remains, so the placeholder member 0 is not kept beside the new member.
		assertEquals(1, all.size());
		MemberMessageInfo member = all.get(0);
		assertEquals("小明", member.getMember_Name());
		assertEquals(thermometer.getAddress(), member.getMember_deveice_address());
		// copyOfRange(pair, 8, 12) takes bytes 8 to 11, four bytes, which must equal the
		// thermometer's key.
		assertArrayEquals(thermometer.getKey(), Arrays.copyOfRange(member.getDevice_pair(), 8, 12));
		// The state saved after a good pairing is 4, against 3 in the refused-pair test below.
		assertEquals(4, (int) member.getBluetooth_state());
		assertEquals("小明", NameDataInfoDataBase.getInstance(app).getMemberMessageInfoALL().get(0).getName());
		assertTrue(thermometer.isConnected());

		// bLogIn is set by reflection so LoadingActivity is built as if already logged in.
		TestSupport.setStatic(LoadingActivity.class, "bLogIn", true);//已注册登录，配对的连接仍在
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
		Intent main = shadowOf(loading).getNextStartedActivity();
		// new_device is passed on to the main screen's intent after pairing.
		assertTrue(main.getBooleanExtra("new_device", false));
		TextView temperature = Robolectric.buildActivity(MemberMessageActivity.class, main).setup().get()
				.findViewById(R.id.textView_member_message_activity_temperature);
		// A reading sent now must reach the main screen over the connection left from pairing,
		// shown with one decimal and ℃.
		thermometer.sendReading(37.4);
		until("reading on the main screen", () -> temperature.getText().toString().equals("37.4℃"));
	}

	@Test
	public void failedBindShowsFailedAndRetryScansAgain() throws Exception {
		// refuse makes the thermometer reject the bind, so step 2 shows its failed text.
		thermometer.refuse = true;
		AddNewMeasurementStep2Activity step2 = Robolectric.buildActivity(AddNewMeasurementStep2Activity.class,
				new Intent().putExtra("member_name", "小明").putExtra("member_age", "3")).setup().get();
		TextView state = step2.findViewById(R.id.textView_add_measurement_step2_state);
		until("failed status", () -> state.getText().toString().equals(step2.getString(R.string.text_step2_failed)));

		// With advertising off, a default handler records any uncaught exception from any thread
		// during the sleep. The old handler is put back before the assertion so later tests see
		// the usual one.
		thermometer.advertising = false;
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		Thread.sleep(31000);//没有成员时，30秒的断线检测不出错
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertNull(crash[0]);
		step2.findViewById(R.id.linearLayout_add_measurement_step2_retry).performClick();
		assertEquals(step2.getString(R.string.text_step2_searching), state.getText().toString());
		// Two bind commands were broadcast to BLUETOOTH_SERVICE, one before the retry and one from
		// it.
		assertEquals(2, TestSupport.broadcasts(Constant.BLUETOOTH_SERVICE).stream()
				.filter(i -> i.getIntExtra("cmd", 0) == Constant.CMD_BIND_DEVICE).count());
		// Turning both flags back lets the retried scan pair and finish step 2.
		thermometer.refuse = false;
		thermometer.advertising = true;
		until("paired after retry", step2::isFinishing);
	}

	@Test
	public void reconnectWithPairBytesTheThermometerRefusesSavesState3() throws Exception {
		byte[] stale = Tool.getVerifyVaule(new byte[] {0x20, 1, 2, 3, 4});//另一把密钥的配对数据
		MemberMessageInfo member = new MemberMessageInfo("m1", "小明", "3", thermometer.getAddress(), null, null, null, "",
				false, false, 1, Tool.getTime(), Tool.getTimeString(), 4, stale, false);
		MemberMsessageInfoDataBase members = MemberMsessageInfoDataBase.getInstance(app);
		members.add(member);
		// The service is started, then told to connect the stored member without pairing (isPadir
		// false) using the stale pair data.
		app.sendBroadcast(TestSupport.command(Constant.CMD_START_BLUETOOTH));
		app.sendBroadcast(TestSupport.command(Constant.CMD_CONNECT_DEVICE).putExtra("messageInfoList", member).putExtra("isPadir", false));
		until("state 3 saved", () -> {
			MainApplication.getDaoSession(app).clear();//读数据库，而非缓存的对象
			return members.getWithGuidInfo("m1").getBluetooth_state() == 3;
		});
		// The first UPDATE_BLUETOOTH_STATE broadcast names m1, and the thermometer is left
		// unconnected.
		assertEquals("m1", TestSupport.broadcasts(Constant.UPDATE_BLUETOOTH_STATE).get(0).getStringExtra("member_guid"));
		assertFalse(thermometer.isConnected());
	}
}
