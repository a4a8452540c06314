// Stand-in for MPAndroidChart v2 (a chart renderer): the chart legend; never drawn, so its settings are ignored.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) { }
}
