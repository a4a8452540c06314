// Stand-in for MPAndroidChart v2 (a chart renderer): a View that draws the first data set's line, limit lines, y labels and the tapped entry's marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

/**
 * Draws only the first data set, as straight segments, with the left axis's enabled limit lines
 * and, when a formatter is set, five evenly spaced y labels. Unlike the library, it draws no x
 * axis, right axis, legend, grid or description, and a touch never drags or zooms.
 */
public class LineChart extends View {

    private static final int Y_LABEL_STEPS = 4; // five labels: min, max and three between

    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private MarkerView mMarkerView;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private Entry mSelectedEntry;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLimitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Content area and value ranges, recomputed before drawing and before hit-testing a tap.
    private float mLeft, mTop, mRight, mBottom, mYMin, mYMax, mXMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2f * density);
        mLinePaint.setColor(Color.rgb(140, 234, 255));
        mLimitPaint.setStyle(Paint.Style.STROKE);
        mLimitPaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10f * density);
    }

    public void setData(LineData data) {
        mData = data;
        mSelectedEntry = null;
        invalidate();
    }

    public LineData getData() { return mData; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setMarkerView(MarkerView markerView) { mMarkerView = markerView; }
    public MarkerView getMarkerView() { return mMarkerView; }
    public void setOnChartGestureListener(OnChartGestureListener listener) { mGestureListener = listener; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    // Cosmetic settings: accepted and ignored.
    public void setDescription(String description) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setScaleXEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDragDecelerationEnabled(boolean enabled) { }
    public void setDragDecelerationFrictionCoef(float coef) { }
    /**
     * The library animates the line in along x over this many milliseconds; here the whole line
     * appears on the next draw.
     */
    public void animateX(int durationMillis) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Entry> entries = entries();
        if (entries.isEmpty()) {
            if (mNoDataText != null) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        computeBounds(entries);
        // Only the left axis's limit lines are drawn; the library also draws those added to the
        // right axis.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            if (line.isEnabled()) {
                mLimitPaint.setColor(line.getLineColor());
                float y = yPx(line.getLimit());
                canvas.drawLine(mLeft, y, mRight, y, mLimitPaint);
            }
        }
        // The library labels the y axis with a default formatter when none is set; here no labels
        // appear until setValueFormatter is called.
        if (showYLabels()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= Y_LABEL_STEPS; i++) {
                canvas.drawText(yLabel(i), mLeft - mTextPaint.getTextSize() / 2f, yPx(yLabelValue(i)), mTextPaint);
            }
        }
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                path.moveTo(xPx(e.getXIndex()), yPx(e.getVal()));
            } else {
                path.lineTo(xPx(e.getXIndex()), yPx(e.getVal()));
            }
        }
        canvas.drawPath(path, mLinePaint);
        if (mSelectedEntry != null && mMarkerView != null) {
            float x = xPx(mSelectedEntry.getXIndex());
            float y = yPx(mSelectedEntry.getVal());
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mMarkerView.measure(unspecified, unspecified);
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(x + mMarkerView.getXOffset(x), y + mMarkerView.getYOffset(y));
            mMarkerView.draw(canvas);
            canvas.restore();
        }
    }

    /** A tap selects the entry nearest in x, tells the listener and the marker, and redraws. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        // A selection happens on every ACTION_UP, including the end of a drag. The gesture
        // listener only ever gets onChartSingleTapped, never the start, end, fling, scale or
        // translate callbacks the library sends.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        List<Entry> entries = entries();
        if (entries.isEmpty()) {
            mSelectedEntry = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            computeBounds(entries);
            Entry nearest = entries.get(0);
            for (Entry e : entries) {
                if (Math.abs(xPx(e.getXIndex()) - event.getX()) < Math.abs(xPx(nearest.getXIndex()) - event.getX())) {
                    nearest = e;
                }
            }
            mSelectedEntry = nearest;
            Highlight highlight = new Highlight(nearest.getXIndex(), 0);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(nearest, 0, highlight);
            }
            if (mMarkerView != null) {
                mMarkerView.refreshContent(nearest, highlight);
            }
        }
        if (mGestureListener != null) {
            mGestureListener.onChartSingleTapped(event);
        }
        invalidate();
        return true;
    }

    private List<Entry> entries() {
        if (mData == null || mData.getDataSets() == null || mData.getDataSets().isEmpty()
                || mData.getDataSets().get(0).getYVals() == null) {
            return Collections.emptyList();
        }
        return mData.getDataSets().get(0).getYVals();
    }

    private void computeBounds(List<Entry> entries) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        mXMax = mData.getXVals() == null ? 0 : mData.getXVals().size() - 1;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            mXMax = Math.max(mXMax, e.getXIndex());
        }
        // An axis end that was never set comes from the data.
        mYMin = Float.isNaN(mAxisLeft.getAxisMinValue()) ? min : mAxisLeft.getAxisMinValue();
        mYMax = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? max : mAxisLeft.getAxisMaxValue();
        if (!(mYMax > mYMin)) {
            mYMax = mYMin + 1f;
        }
        mXMax = Math.max(mXMax, 1);
        float pad = mTextPaint.getTextSize();
        mLeft = pad;
        if (showYLabels()) {
            for (int i = 0; i <= Y_LABEL_STEPS; i++) {
                mLeft = Math.max(mLeft, mTextPaint.measureText(yLabel(i)) + pad);
            }
        }
        mTop = pad;
        mRight = getWidth() - pad;
        mBottom = getHeight() - pad;
    }

    private boolean showYLabels() {
        return mAxisLeft.isEnabled() && mAxisLeft.getValueFormatter() != null;
    }

    private float yLabelValue(int step) {
        return mYMin + (mYMax - mYMin) * step / Y_LABEL_STEPS;
    }

    private String yLabel(int step) {
        String label = mAxisLeft.getValueFormatter().getFormattedValue(yLabelValue(step), mAxisLeft);
        return label == null ? "" : label;
    }

    private float xPx(int xIndex) {
        return mLeft + (mRight - mLeft) * xIndex / mXMax;
    }

    private float yPx(float val) {
        return mBottom - (mBottom - mTop) * (val - mYMin) / (mYMax - mYMin);
    }
}
