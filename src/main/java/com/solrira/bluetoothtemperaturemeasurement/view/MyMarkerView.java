/*
 * Custom chart marker that shows the value of the touched entry and colours its background by
 * alarm level. The chart calls refreshContent for the selected entry. Candle entries show their
 * high as a whole number. Other entries show one decimal plus a Celsius or Fahrenheit unit taken
 * from the hosting BaseActivity, and checkTemperature picks a green, orange or red background from
 * the member's second and third alarm thresholds. The offsets centre the marker horizontally over
 * the point and place it above the point. The context passed in must be a BaseActivity, because it
 * is cast to read the unit setting.
 */
package com.solrira.bluetoothtemperaturemeasurement.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrira.bluetoothtemperaturemeasurement.R;
import com.solrira.bluetoothtemperaturemeasurement.greendao.MemberMessageInfo;
import com.solrira.bluetoothtemperaturemeasurement.main.BaseActivity;
import com.solrira.util.Tool;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * 该类封装了图表上数据所在的自定义标记视图。它负责格式化显示在标记上的数据。        
 */
public class MyMarkerView extends MarkerView {

    private TextView marker_tvContent;
    private RelativeLayout marker_relativeLayout_main;
    private Context mContext;
    private MemberMessageInfo myInfo;

    public MyMarkerView(Context context, int layoutResource, MemberMessageInfo info) {
        super(context, layoutResource);
        mContext = context;
        myInfo = info;
        // 查找对应的layout
        marker_tvContent = (TextView) findViewById(R.id.marker_tvContent);
        marker_relativeLayout_main = (RelativeLayout) findViewById(R.id.marker_relativeLayout_main);

    }

    /**
     * 改变标记中的数据
     *
     * @param e    选中的图表的条目
     * @param highlight 选中条目的高亮信息
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // Formats the candle high with zero decimals; the leading empty string only makes the
            // result a String.
            marker_tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            checkTemperature(e.getVal());
            // The cast throws ClassCastException if the marker was built with a context that is
            // not a BaseActivity.
            if (((BaseActivity) mContext).getIsFahrenheit()){
                marker_tvContent.setText(Utils.formatNumber(e.getVal(), 1, true) + " " + mContext.getResources().getString(R.string.textView_member_message_activity_fahrenheit_units));
            }else {
                marker_tvContent.setText(Utils.formatNumber(e.getVal(), 1, true) + " " + mContext.getResources().getString(R.string.textView_member_message_activity_celsius_units));
            }
        }
    }

    /**
     * 选中曲线点所对应的温度，进行报警
     *
     * @param temperature
     */
    private void checkTemperature(float temperature) {
        if (((BaseActivity)mContext).getIsFahrenheit()){
            // In Fahrenheit mode the plotted value is converted with Tool.fahrenheit2Centigrade
            // before comparison, so the thresholds are compared in one unit while the label still
            // shows the unconverted value.
            temperature = (float) Tool.fahrenheit2Centigrade(temperature, 1);
        }
            // With no second-alarm threshold the marker is always green, whatever the value.
            if (myInfo.getMember_temperature_second_alarm()==null){
                marker_relativeLayout_main.setBackgroundResource(R.drawable.green_marker);
            }else {
            // A missing third threshold stays 0.0; with second 37.5, a value of 38 fails the
            // orange test (0 > 38 is false) and is shown red, so without a third threshold
            // anything at or above the second one is red.
            float temperature_thirdAlarm = 0.0f;
            // Float.parseFloat throws NumberFormatException if the stored threshold is not
            // numeric.
            float temperature_secondAlarm = Float.parseFloat(myInfo.getMember_temperature_second_alarm());
            if (myInfo.getMember_temperature_third_alarm()!=null){
                temperature_thirdAlarm = Float.parseFloat(myInfo.getMember_temperature_third_alarm());
            }
            // Example with second 37.5 and third 39: 37.0 is green, 38.0 is orange and 39.2 is
            // red.
            if (temperature < temperature_secondAlarm) {
                //绿色
                marker_relativeLayout_main.setBackgroundResource(R.drawable.green_marker);
            } else if (temperature_thirdAlarm > temperature && temperature >= temperature_secondAlarm) {
                //橙色
                marker_relativeLayout_main.setBackgroundResource(R.drawable.orange_marker);
            } else if (temperature >= temperature_thirdAlarm) {
                //红色
                marker_relativeLayout_main.setBackgroundResource(R.drawable.red_marker);
            }
        }

    }

    @Override
    public int getXOffset(float xpos) {
        // Shifting left by half the width centres the marker on the touched x position.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // Shifting up by the full height draws the marker above the point instead of over it.
        return -getHeight();
    }
}
