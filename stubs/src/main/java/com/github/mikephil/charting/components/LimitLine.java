// Stand-in for MPAndroidChart v2 (a chart renderer): a horizontal line at a y value, drawn in its colour when enabled.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine {

    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float mLimit;
    private int mLineColor = Color.RED;
    private boolean mEnabled = true;

    public LimitLine(float limit, String label) { // the label is not drawn
        mLimit = limit;
    }

    public float getLimit() { return mLimit; }
    public void setLineColor(int color) { mLineColor = color; }
    public int getLineColor() { return mLineColor; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }

    // Cosmetic settings: accepted and ignored.
    public void setLineWidth(float width) { }
    public void setLabelPosition(LimitLabelPosition position) { }
    public void setTextSize(float size) { }
}
