// Stand-in for MPAndroidChart v2 (a chart renderer): the view a chart draws at the tapped entry, built from a layout resource.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called by the chart with the entry a tap selected, before the marker is drawn. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift, in pixels, from the entry's position to the marker's left edge. */
    public abstract int getXOffset(float xpos);

    /** Vertical shift, in pixels, from the entry's position to the marker's top edge. */
    public abstract int getYOffset(float ypos);
}
