/*
 * A Serializable record for one member. It holds the guid, name, age, paired device address, three
 * temperature alarm values, the latest temperature, two reminder flags with a timer id, the
 * connection time, a timestamp, the Bluetooth pairing state, raw pairing bytes, and whether
 * history has been downloaded. MemberMsessageInfoDataBase looks records up by member_guid and
 * member_deveice_address. It treats a first row whose guid is "0" as meaning there is no valid
 * member. Every field except is_load is an object type and may be null; is_load is a primitive
 * that starts as false.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import java.io.Serializable;

/**
 * 用户信息
 */
public class MemberMessageInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored serialized objects readable while this value stays
     * unchanged.
     */
    private static final long serialVersionUID = 9029748816692688034L;

    /**
     * Lookup and delete key in MemberMsessageInfoDataBase. The value "0" on the first stored row
     * makes hasEffectMemberInfo report false.
     */
    private String member_guid;

    /**
     * 名字
     */
    private String member_Name;

    /**
     * 年龄
     */
    private String member_Age;

    /**
     * 对应的设备地址
     */
    private String member_deveice_address;

    /**
     * 体温报警设定值1
     */
    private String member_temperature_frist_alarm;

    /**
     * 体温报警设定值2
     */
    private String member_temperature_second_alarm;

    /**
     * 体温报警设定值3
     */
    private String member_temperature_third_alarm;

    /**
     * 温度
     */
    private String temperature;

    /**
     * 体温定时提醒功能
     */
    private Boolean temperature_time_alarm;

    /**
     * 服药定时提醒功能
     */
    private Boolean medicine_time_alarm;

    /**
     * 定时提醒的id
     */
    private Integer alarm_timer_id;

    /**
     * 连接时间
     */
    private String connection_time;

    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * 蓝牙配对状态
     */
    private Integer bluetooth_state;

    /**
     * 蓝牙配对信息
     */
    private byte[] device_pair;

    /**
     * 是否下载历史测量值
     */
    private boolean is_load;

    /**
     * Leaves every object field null and is_load false.
     */
    public MemberMessageInfo() {}

    /**
     * Sets only the guid. For example, new MemberMessageInfo("0") saved as the first row counts as
     * no valid member.
     */
    public MemberMessageInfo(String member_guid) {
        this.member_guid = member_guid;
    }

    /**
     * Arguments follow the order the fields are declared in. Many of them are adjacent Strings, so
     * swapped arguments still compile and silently land in the wrong fields.
     */
    public MemberMessageInfo(String member_guid, String member_Name,
                             String member_Age, String member_deveice_address,
                             String member_temperature_frist_alarm,
                             String member_temperature_second_alarm,
                             String member_temperature_third_alarm, String temperature,
                             Boolean temperature_time_alarm,
                             Boolean medicine_time_alarm, Integer alarm_timer_id,
                             String connection_time, String timestamp,
                             Integer bluetooth_state,byte[] device_pair,boolean is_load) {
        this.member_guid = member_guid;
        this.member_Name = member_Name;
        this.member_Age = member_Age;
        this.member_deveice_address = member_deveice_address;
        this.member_temperature_frist_alarm = member_temperature_frist_alarm;
        this.member_temperature_second_alarm = member_temperature_second_alarm;
        this.member_temperature_third_alarm = member_temperature_third_alarm;
        this.temperature = temperature;
        this.temperature_time_alarm = temperature_time_alarm;
        this.medicine_time_alarm = medicine_time_alarm;
        this.alarm_timer_id = alarm_timer_id;
        this.connection_time = connection_time;
        this.timestamp = timestamp;
        this.bluetooth_state = bluetooth_state;
        // Keeps the caller's array itself, not a copy, so later changes to that array show through
        // this record.
        this.device_pair = device_pair;
        this.is_load = is_load;
    }

    public String getMember_guid() {
        return member_guid;
    }

    public void setMember_guid(String member_guid) {
        this.member_guid = member_guid;
    }

    public String getMember_Name() {
        return member_Name;
    }

    public void setMember_Name(String member_Name) {
        this.member_Name = member_Name;
    }

    public String getMember_Age() {
        return member_Age;
    }

    public void setMember_Age(String member_Age) {
        this.member_Age = member_Age;
    }

    public String getMember_deveice_address() {
        return member_deveice_address;
    }

    public void setMember_deveice_address(String member_deveice_address) {
        this.member_deveice_address = member_deveice_address;
    }

    /**
     * The alarm values are kept as text, so they must be parsed before any numeric comparison. As
     * strings, "9.5" sorts after "10.0".
     */
    public String getMember_temperature_frist_alarm() {
        return member_temperature_frist_alarm;
    }

    public void setMember_temperature_frist_alarm(
            String member_temperature_frist_alarm) {
        this.member_temperature_frist_alarm = member_temperature_frist_alarm;
    }

    public String getMember_temperature_second_alarm() {
        return member_temperature_second_alarm;
    }

    public void setMember_temperature_second_alarm(
            String member_temperature_second_alarm) {
        this.member_temperature_second_alarm = member_temperature_second_alarm;
    }

    public String getMember_temperature_third_alarm() {
        return member_temperature_third_alarm;
    }

    public void setMember_temperature_third_alarm(
            String member_temperature_third_alarm) {
        this.member_temperature_third_alarm = member_temperature_third_alarm;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * May return null, and unboxing null into a boolean throws NullPointerException.
     */
    public Boolean getTemperature_time_alarm() {
        return temperature_time_alarm;
    }

    public void setTemperature_time_alarm(Boolean temperature_time_alarm) {
        this.temperature_time_alarm = temperature_time_alarm;
    }

    public Boolean getMedicine_time_alarm() {
        return medicine_time_alarm;
    }

    public void setMedicine_time_alarm(Boolean medicine_time_alarm) {
        this.medicine_time_alarm = medicine_time_alarm;
    }

    /**
     * May be null when no timer has been set; unboxing it into an int then throws.
     */
    public Integer getAlarm_timer_id() {
        return alarm_timer_id;
    }

    public void setAlarm_timer_id(Integer alarm_timer_id) {
        this.alarm_timer_id = alarm_timer_id;
    }

    public String getConnection_time() {
        return connection_time;
    }

    public void setConnection_time(String connection_time) {
        this.connection_time = connection_time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Boxed Integer that may be null on records built with the no-argument or guid-only
     * constructor.
     */
    public Integer getBluetooth_state() {
        return bluetooth_state;
    }

    public void setBluetooth_state(Integer bluetooth_state) {
        this.bluetooth_state = bluetooth_state;
    }

    /**
     * Returns the stored array itself, so editing the result changes this record.
     */
    public byte[] getDevice_pair() {
        return device_pair;
    }

    public void setDevice_pair(byte[] device_pair) {
        this.device_pair = device_pair;
    }

    /**
     * Never null, because is_load is a primitive boolean that defaults to false.
     */
    public boolean getIs_load() {
        return is_load;
    }

    public void setIs_load(boolean is_load) {
        this.is_load = is_load;
    }

}
