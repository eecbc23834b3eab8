/*
 * Stand-in for MPAndroidChart, which no registry here serves: only what the dashboard charts call.
 */
package com.github.mikephil.charting.components;

/** A part of the chart around its bars; this stand-in draws none of them. */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
