/*
 * A plain Serializable record for one stored temperature reading: the member's guid, device id,
 * current time, temperature and timestamp, all held as strings. HistoricalDataInfoDao builds it
 * from cursor rows with the five-argument constructor. It reads the record back through the
 * getters when binding an insert.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import java.io.Serializable;

public class HistoricalDataInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as this value
     * stays unchanged.
     */
    private static final long serialVersionUID = 3026015167294483690L;

    /**
     * 测量值所属用户的guid
     */
    private String member_guid;

    /**
     * 设备id
     */
    private String deveice_id;

    /**
     * 当前时间
     */
    private String current_time;

    /**
     * 温度
     */
    private String temperature;

    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * Leaves all five fields null. HistoricalDataInfoDao.bindValues calls bindString on every
     * getter, and Android's SQLiteStatement.bindString rejects null, so each field must be set
     * before the object is saved.
     */
    public HistoricalDataInfo (){

    }
    public HistoricalDataInfo(String member_guid, String deveice_id,
                              String current_time, String temperature, String timestamp) {
        super();
        this.member_guid = member_guid;
        this.deveice_id = deveice_id;
        this.current_time = current_time;
        this.temperature = temperature;
        this.timestamp = timestamp;
    }

    public String getMember_guid() {
        return member_guid;
    }

    public void setMember_guid(String member_guid) {
        this.member_guid = member_guid;
    }

    public String getDeveice_id() {
        return deveice_id;
    }

    public void setDeveice_id(String deveice_id) {
        this.deveice_id = deveice_id;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
