/*
 * Static helpers for device timestamps, temperature unit conversion and Bluetooth command bytes.
 * The time methods read device values as seconds counted from 2000-01-01 08:00:00 in the phone's
 * time zone and format or compare them; the conversion methods map between Celsius and Fahrenheit
 * with or without rounding; the byte methods return fixed 15-byte frames.
 */
package com.solrira.util;

import android.util.Log;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tool {
    public static String getDataTime(int deviceSeconds) {// 设备端时间差值
        Calendar c = Calendar.getInstance();
        c.set(2000, Calendar.JANUARY, 1, 8, 0, 0);

        Log.e("NextApp", "getDataTime：" + deviceSeconds);

        // Multiplied as long so large second counts do not overflow int arithmetic.
        long timeMillis = deviceSeconds * 1000L;

        // Example: deviceSeconds 3600 lands one hour after the base and formats as 2000年01月01日
        // 09:00.
        long time = c.getTimeInMillis() + timeMillis;
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(d);
    }

    public static String getDataTime2(long deviceSeconds) {
        Calendar c = Calendar.getInstance();
        c.set(2000, Calendar.JANUARY, 1, 8, 0, 0);

        Log.e("NextApp", "getDataTime2：" + deviceSeconds);

        // Same conversion as getDataTime, but the long parameter accepts second counts beyond the
        // int range.
        long timeMillis = deviceSeconds * 1000L;

        long time = c.getTimeInMillis() + timeMillis;
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(d);
    }

    public static String getChartDataTime(int deviceSeconds) {// chart时间转换
        Calendar c = Calendar.getInstance();
        c.set(2000, Calendar.JANUARY, 1, 8, 0, 0);

        long timeMillis = deviceSeconds * 1000L;

        long time = c.getTimeInMillis() + timeMillis;
        Date d = new Date(time);
        // Shorter month/day pattern for chart labels, e.g. 3600 seconds gives 01/01 09:00.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(d);
    }

    public static Boolean getCompTime(int deviceSeconds, int compTime) {
        Calendar c = Calendar.getInstance();
        c.set(2000, Calendar.JANUARY, 1, 8, 0, 0);

        long timeMillis = deviceSeconds * 1000L;
        long time = c.getTimeInMillis() + timeMillis;
        Date d = new Date(time);
        Date d1_now = new Date();

        // Threshold is now minus compTime minutes; compTime 30 moves it back 1,800,000 ms.
        long diff = d1_now.getTime() - (compTime * 60 * 1000);//比较时间差，单位毫秒
        Date d2 = new Date(diff);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

        if (d.getTime() >= d2.getTime()) {
            Log.e("NextApp", "chat Time=" + sdf.format(d));
        }

        // True when the device time is at or after the threshold, so readings from within the last
        // compTime minutes, or later, pass.
        return d.getTime() >= d2.getTime() ? true : false;
    }

    private static String format(int x) {
        // Pads single-digit values, e.g. 5 becomes "05"; longer strings, including negatives such
        // as "-5", are unchanged.
        String s = "" + x;
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }

    public static String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(new Date());
    }


    public static String getTimeString() {
        // SS pads milliseconds to at least two digits, so the result is one character longer once
        // milliseconds reach 100.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static int getTimeInteger() {
        SimpleDateFormat formatter = new SimpleDateFormat("mmssSS");
        return Integer.parseInt(formatter.format(System.nanoTime()));
    }

    public static long countTime(String nowTime, String connectTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(nowTime);
            d2 = sdf.parse(connectTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Result is positive when nowTime is later; two times 30 minutes apart give 1,800,000.
        return d1.getTime() - d2.getTime();//两个时间的间隔毫秒数
    }

    /*
    * 摄氏度转化成华氏度
    * */
    public static double centigrade2Fahrenheit(double degree, int scale) {
        double Fahrenheit = 32 + 1.8 * degree;
        BigDecimal bigDecimal = new BigDecimal(Fahrenheit);
        // new BigDecimal(double) keeps the exact binary value, and half-up rounding is applied to
        // that; 37.0 with scale 1 gives 98.6.
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /*
    * 华氏度度转化成摄氏度
    * */
    public static double fahrenheit2Centigrade(double degree, int scale) {
        double centigrade = (degree - 32) / 1.8;
        BigDecimal bigDecimal = new BigDecimal(centigrade);
        // Example: 98.6 with scale 1 gives 37.0 after rounding.
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 摄氏度转化成华氏度
     */
    public static int c2f(float value) {
        // The cast truncates toward zero: 37.5 gives 99.5, then 99.
        return (int) (32 + value * 1.8);
    }

    public static float c2f_float(float value) {
        return (float) (32 + value * 1.8);
    }

    /**
     * 华氏度转化为摄氏度
     */
    public static int f2c(int value) {
        // Adding 0.5 before the cast rounds positive results to the nearest integer: 100 gives
        // 37.78, then 38.
        return (int)((value - 32.0) * 5.0 / 9.0 + 0.5);
    }

    /**
     * 配对数据
     */
    public static byte[] getPairVaule() {
        // A new array is built on each call, so callers may change it without affecting later
        // calls.
        byte[] ps = new byte[15];
        ps[0] = 0x20;
        ps[1] = 0x07;
        ps[2] = 0x06;
        ps[3] = 0x05;
        ps[4] = 0x04;
        ps[5] = 0x03;
        ps[6] = 0x02;
        ps[7] = 0x01;
        ps[8] = 0x01;
        ps[9] = 0x01;
        ps[10] = 0x01;
        ps[11] = 0x01;
        ps[12] = 0x00;
        ps[13] = 0x00;
        ps[14] = 0x00;
        return ps;
    }

    /**
     * 配对数据
     */
    public static byte[] getPairVauleTrue() {
        // Returns the same bytes as getPairVaule.
        byte[] ps = new byte[15];
        ps[0] = 0x20;
        ps[1] = 0x07;
        ps[2] = 0x06;
        ps[3] = 0x05;
        ps[4] = 0x04;
        ps[5] = 0x03;
        ps[6] = 0x02;
        ps[7] = 0x01;
        ps[8] = 0x01;
        ps[9] = 0x01;
        ps[10] = 0x01;
        ps[11] = 0x01;
        ps[12] = 0x00;
        ps[13] = 0x00;
        ps[14] = 0x00;
        return ps;
    }

    /**
     * 验证数据，第8到11位取自传入数据的第1到4位
     */
    public static byte[] getVerifyVaule(byte[] value) {
        // value must hold at least five bytes, else reading index 4 throws
        // ArrayIndexOutOfBoundsException.
        byte[] yz = new byte[15];
        yz[0] = 0x21;
        yz[1] = 0x07;
        yz[2] = 0x06;
        yz[3] = 0x05;
        yz[4] = 0x04;
        yz[5] = 0x03;
        yz[6] = 0x02;
        yz[7] = 0x01;
        yz[8] = value[1];
        yz[9] = value[2];
        yz[10] = value[3];
        yz[11] = value[4];
        yz[12] = 0x00;
        yz[13] = 0x00;
        yz[14] = 0x00;
        return yz;

    }

    // 打印字节数组
    public static String printBytes(byte[] bytes) {
        String Bytes = "";
        for (byte b : bytes) {
            // Masks to unsigned and prints hex without zero padding, e.g. 0x05 gives "5, " and -1
            // gives "ff, "; a trailing ", " follows the last byte.
            Bytes += (Integer.toHexString(0xFF & b) + ", ");
        }
        return Bytes;
    }

}
