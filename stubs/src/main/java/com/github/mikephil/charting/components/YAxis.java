// Stand-in for MPAndroidChart v2 (a chart renderer): a y axis: its value range, label formatter and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis {

    private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
    private YAxisValueFormatter mValueFormatter;
    private float mAxisMinValue = Float.NaN; // NaN: take the range from the data
    private float mAxisMaxValue = Float.NaN;
    private boolean mEnabled = true;

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() { return mLimitLines; }
    public void setValueFormatter(YAxisValueFormatter formatter) { mValueFormatter = formatter; }
    public YAxisValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setAxisMinValue(float min) { mAxisMinValue = min; }
    public float getAxisMinValue() { return mAxisMinValue; }
    public void setAxisMaxValue(float max) { mAxisMaxValue = max; }
    public float getAxisMaxValue() { return mAxisMaxValue; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }

    // Cosmetic settings: accepted and ignored.
    public void setSpaceBottom(float percent) { }
    /**
     * The library starts the axis at zero when this is true; here the range comes only from the
     * data or a set minimum and maximum.
     */
    public void setStartAtZero(boolean enabled) { }
    public void setDrawGridLines(boolean enabled) { }
    public void setDrawLimitLinesBehindData(boolean enabled) { }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
}
