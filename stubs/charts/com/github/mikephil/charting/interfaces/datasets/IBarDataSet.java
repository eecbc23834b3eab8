/*
 * Stand-in for MPAndroidChart, which no registry here serves: only what the dashboard charts call.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** A set of bars drawn in one colour. */
public interface IBarDataSet {
    int getColor();

    List<BarEntry> getEntries();
}
