// Stand-in for MPAndroidChart v2 (a chart renderer): holds the ChartGesture kinds reported to gesture listeners.
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
