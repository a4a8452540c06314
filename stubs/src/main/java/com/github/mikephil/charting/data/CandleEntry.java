// Stand-in for MPAndroidChart v2 (a chart renderer): an entry that also carries a high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float mHigh;

    /**
     * The library's constructor is (xIndex, shadowH, shadowL, open, close), not this one.
     */
    public CandleEntry(float val, int xIndex, float high) {
        super(val, xIndex);
        mHigh = high;
    }

    public float getHigh() { return mHigh; }
}
