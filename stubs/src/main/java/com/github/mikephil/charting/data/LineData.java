// Stand-in for MPAndroidChart v2 (a chart renderer): the x labels and line data sets handed to a LineChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() { return mXVals; }
    public List<LineDataSet> getDataSets() { return mDataSets; }
}
