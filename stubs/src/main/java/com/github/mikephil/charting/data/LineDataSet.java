// Stand-in for MPAndroidChart v2 (a chart renderer): the entries of one line; style setters are ignored.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {

    private final List<Entry> mYVals;

    public LineDataSet(List<Entry> yVals, String label) { // the label is not drawn
        mYVals = yVals;
    }

    public List<Entry> getYVals() { return mYVals; }

    // Cosmetic settings: accepted and ignored.
    public void setDrawCircles(boolean enabled) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setDrawCubic(boolean enabled) { }
    public void setCubicIntensity(float intensity) { }
    public void setLineWidth(float width) { }
    public void setDrawValues(boolean enabled) { }
}
