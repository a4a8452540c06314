// Stand-in for MPAndroidChart v2 (a chart renderer): the x axis; never drawn, so its settings are ignored.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void setEnabled(boolean enabled) { }
    public void setPosition(XAxisPosition position) { }
    public void setSpaceBetweenLabels(int characters) { }
    public void setDrawGridLines(boolean enabled) { }
    public void setAxisLineWidth(float width) { }
    public void setDrawLabels(boolean enabled) { }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
    public void setAvoidFirstLastClipping(boolean enabled) { }
}
