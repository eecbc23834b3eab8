/*
 * Stand-in for MPAndroidChart, which no registry here serves: only what the dashboard charts call.
 */
package com.github.mikephil.charting.components;

/** The chart's legend; this stand-in draws none. */
public class Legend extends ComponentBase {
}
