/*
 * Stand-in for MPAndroidChart, which no registry here serves: only what the dashboard charts call.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws the bars of its data from the bottom of the view, inside the view port offsets: one slot
 * for each x from the smallest to the largest, heights scaled to the tallest bar.
 */
public class BarChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private BarData data;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MPAndroidChart turns touch gestures such as highlighting and dragging on or off here; this
     * stub only sets the view's clickable flag.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Empty here, where MPAndroidChart fills the grid background when enabled; the bar shadow and
     * full-bar highlight setters below are likewise ignored.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Both durations are ignored and the chart is just redrawn at once, where MPAndroidChart
     * animates the bars over them.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (maxY <= 0) {
            return;
        }
        float bottom = getHeight() - Math.max(offsetBottom, 0);
        float slot = (getWidth() - offsetLeft - offsetRight) / (maxX - minX + 1);
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                float left = offsetLeft + (entry.getX() - minX) * slot;
                float top = bottom - (bottom - offsetTop) * entry.getY() / maxY;
                canvas.drawRect(left + slot * 0.15f, top, left + slot * 0.85f, bottom, paint);
            }
        }
    }
}
