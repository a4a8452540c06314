/*
 * Formats chart Y-axis labels as a number with one decimal and a unit chosen at construction, e.g.
 * 37 becomes "37.0 ℃", or "37.0 ℉" when Fahrenheit is set.
 */
package com.solrira.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;
    private boolean is_Fahrenheit;

    public MyYAxisValueFormatter(boolean Fahrenheit) {
        mFormat = new DecimalFormat("###,###,###,##0.0");
        is_Fahrenheit = Fahrenheit;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // 自定义Y轴刻度的显示
        return is_Fahrenheit ? (mFormat.format(value) + " ℉") : (mFormat.format(value) + " ℃");
    }
}
