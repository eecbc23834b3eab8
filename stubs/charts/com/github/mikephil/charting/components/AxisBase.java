/*
 * Stand-in for MPAndroidChart, which no registry here serves: only what the dashboard charts call.
 */
package com.github.mikephil.charting.components;

/** An axis; this stand-in draws no axis lines, grid lines or labels. */
public abstract class AxisBase extends ComponentBase {

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }
}
