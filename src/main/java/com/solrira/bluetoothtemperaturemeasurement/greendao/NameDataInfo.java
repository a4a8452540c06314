/*
 * Plain value holder that pairs a used name with a timestamp string. The pairing screen creates
 * one for each member it saves, and the name list adapter shows its name.
 */
package com.solrira.bluetoothtemperaturemeasurement.greendao;

import java.io.Serializable;

/**
 * 用过的名字
 */
public class NameDataInfo implements Serializable {

    /**
     * 名字
     */
    private String name;

    /**
     * 时间戳
     */
    private String timestamp;

    /**
     * Leaves both fields null until the setters are called.
     */
    public NameDataInfo() {
    }

    public NameDataInfo(String name, String timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
