/*
 * Holds shared identifiers: the SharedPreferences file name and keys, the database file name, the
 * broadcast action strings that components use to talk to each other, the integer command codes
 * carried in a cmd extra, and the Bluetooth GATT service, characteristic and descriptor UUIDs. A
 * sender and a receiver are matched only when both use the same value, so changing a string here
 * changes the protocol between components. Changing a file name or preference key makes stored
 * data written under the old value unreachable.
 */
package com.solrira.common;

import java.util.UUID;

public class Constant {
	//SP_FILENAME：数据存储文件名称。SP_LOGINGUID：uid登录key。SP_LOGIN：登录key。SharedPreferences
	public static final String SP_FILENAME = "sp_bluetooth_temperature_measurement_file";
	/**
	 * These keys index entries in the SP_FILENAME preferences file; renaming one leaves any value
	 * saved under the old key unread.
	 */
	public static final String SP_LOGINGUID = "sp_LOGINGUID";
	public static final String SP_LOGIN = "sp_login";
	public static final String SP_IS_BELL = "sp_is_bell";
	public static final String SP_IS_SHOCK = "sp_is_shock";
	public static final String SP_IS_FLASHLIGH = "sp_is_flashlight";
	public static final String ALARM_ID = "sp_alarm_id";
	public static final String IS_ALARM = "sp_is_alarm";//是否拥有报警的member
	public static final String SP_IS_FAHRENHEIT ="sp_is_fahrenheit";//是否设置为华氏度
	//FINISH_ACTIVITY：销毁指定名称的Activity。
	public static final String FINISH_ACTIVITY = "com.solrira.bluetoothtemperaturemeasurement.FINISH_ACTIVITY";
	//DB_FILENAME：数据存储文件名称。
	public static final String DB_FILENAME = "bluetooth_temperature_measurement_green_db";

	//用于判断广播发来的消息类型消息
	public static final String BLUETOOTH_MSG = "com.solrira.bluetoothtemperaturemeasurement.BLUETOOTHRECEIVER";
	/**
	 * TimerService.connectToDevice sends this action with cmd, messageInfoList and isPadir extras.
	 */
	public static final String BLUETOOTH_SERVICE = "com.solrira.bluetoothtemperaturemeasurement.cmdcode";
    public static final String BLUETOOTH_CONNECTED = "com.solrira.bluetoothtemperaturemeasurement.BLUETOOTHCONNECTED";//蓝牙连接成功
	public static final String BLUETOOTH_PAIRING = "com.solrira.bluetoothtemperaturemeasurement.BLUETOOTHPAIRING";//蓝牙设备配对
	public static final String BLUETOOTH_HISTORICAL = "com.solrira.bluetoothtemperaturemeasurement.BLUETOOTH_VALUE";
	public static final String BLUETOOTH_LANFILE = "com.solrira.bluetoothtemperaturemeasurement.BLUETOOTH_LANFILE";


	public static final String ALARM_BELL = "com.solrira.bluetoothtemperaturemeasurement.ALARM_BELL";
	public static final String ALARM_BLUETOOTH = "com.solrira.bluetoothtemperaturemeasurement.ALARM_BLUETOOTH";
	public static final String START_SERVICE_ALARM = "com.solrira.bluetoothtemperaturemeasurement.START_SERVICE_ALARM";
	public static final String STOP_SERVICE_ALARM = "com.solrira.bluetoothtemperaturemeasurement.STOP_SERVICE_ALARM";
	public static final String START_ALARM = "com.solrira.bluetoothtemperaturemeasurement.START_ALARM";
	public static final String STOP_ALARM = "com.solrira.bluetoothtemperaturemeasurement.STOP_ALARM";
	public static final String UPLOAD_MEMBER_MESSAGE = "com.solrira.bluetoothtemperaturemeasurement.UPLOAD_MEMBER_MESSAGE";
	public static final String UPDATE_MEMBER = "com.solrira.bluetoothtemperaturemeasurement.UPDATE_MEMBER";//更新成员的资料
	public static final String DELETE_MEMBER = "com.solrira.bluetoothtemperaturemeasurement.DELETE_MEMBER";//主要是删除list集合中的成员
	public static final String CHANGE_FAHRENHEIT = "com.solrira.bluetoothtemperaturemeasurement.CHANGE_FAHRENHEIT";//转换为华氏度
	public static final String CHECK_TEMPERATURE = "com.solrira.bluetoothtemperaturemeasurement.CHECK_TEMPERATURE";//切换回来，转为正常的摄氏度
	/**
	 * TimerService registers for this action and sends GUARD_TIMER as string literals rather than
	 * through these constants, so changing a value here does not change it there.
	 */
	public static final String GUARD_BLUETOOTH = "com.solrira.bluetoothtemperaturemeasurement.GUARD_BLUETOOTH";//守护服务启动广播
	public static final String GUARD_TIMER = "com.solrira.bluetoothtemperaturemeasurement.GUARD_TIMER";//守护服务结束广播

	public static final String REAL_TIME_UPDATE = "com.solrira.bluetoothtemperaturemeasurement.REAL_TIME_UPDATE";//实时更新member列表的实时数据
	public static final String UPDATE_LIST = "com.solrira.bluetoothtemperaturemeasurement.UPDATE_LIST";
	public static final String UPDATE_BLUETOOTH_STATE = "com.solrira.bluetoothtemperaturemeasurement.UPDATE_BLUETOOTH_STATE";
	public static final String TIME_TOAST = "com.solrira.bluetoothtemperaturemeasurement.TIME_TOAST";
	public static final String WX_LOGIND = "com.solrira.bluetoothtemperaturemeasurement.WX_LOGIND";
	//CMD_STOP_SERVICE：停止服务命令。CMD_SYSTEM_EXIT：退出系统。
	public static final int CMD_STOP_SERVICE = 1;
	public static final int CMD_SYSTEM_EXIT = 3;

	public static final int CMD_CONNECT_DEVICE = 4;
	public static final int CMD_BIND_DEVICE = 5;
	/**
	 * Sent by TimerService.connectToDevice.
	 */
	public static final int CMD_START_HISTORICAL = 6;
	public static final int CMD_START_BLUETOOTH = 7;//蓝牙共享
	public static final int CMD_DISCONNECT_DEVICE = 8;//与蓝牙断开连接
	public static final int CMD_STOP_SCAN_DEVICE = 9;//主要为了配对蓝牙时，停止扫描蓝牙

	public static final int CMD_START_ALARM = 16;
	public static final int CMD_CHECK_TEMPERATURE = 17;
	public static final int CMD_ADD_HISTORY = 18;
    //FFF_SERVICE:温度计固件版本号UUID。
	public static final UUID FFF_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	//FFF_1：厂商命令,指示灯颜色更改及测试功耗命令。
	public static final UUID FFF_1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	//FFF_2：temperature_alarm_s 温度测量时间与报警状态数据。FFF_5：设置的参数。
	public static final UUID FFF_2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	//FFF_3 :写配置参数。FFF_5：设置的参数。
	public static final UUID FFF_3 = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	//FFF_4：发送指令。
	public static final UUID FFF_4 = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	//FFF_5：询问设备参数。FFF_2：读历史温度数据。
	public static final UUID FFF_5 = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
	//CLIENT_CHARACTERISTIC_CONFIG：开启通知UUID。FFF_5：建立通道。FFF_2：开启读。
	public static final String CLIENT_CHARACTERISTIC_CONFIG  ="00002902-0000-1000-8000-00805f9b34fb";

}
