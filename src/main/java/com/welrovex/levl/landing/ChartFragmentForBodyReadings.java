/*
 * Draws body-fat readings as a bar chart of daily averages over the last week, month or year. The
 * chart is not interactive and has no labels. onCreateView turns off touch, legend, description,
 * grids, axis lines and labels. setBodyReadingsChartData then builds one data set through
 * getDataSetAlt and animates it in, so it needs the view to exist first. getDataSetAlt creates one
 * slot per day of the chosen span and counts each record back from today into a slot. It raises
 * positive values by 2 and plots each slot's average.
 */
package com.welrovex.levl.landing;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChartFragmentForBodyReadings extends Fragment {

    /**
     * Set in onCreateView; setBodyReadingsChartData dereferences it, so it may only be called once
     * the view exists.
     */
    BarChart chartCurr;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chart_fragment_for_body_readings, container, false);

        //Set up bar graph
        chartCurr = (BarChart) rootView.findViewById(R.id.gv_body_readings);

        // With touch off, the user cannot zoom, drag or highlight the chart.
        chartCurr.setTouchEnabled(false);

        //Disable Description
        Description description = chartCurr.getDescription();
        description.setEnabled(false);

        Legend legend = chartCurr.getLegend();
        legend.setEnabled(false);

        chartCurr.setDrawGridBackground(false);
        chartCurr.setDrawBarShadow(false);

        chartCurr.setHighlightFullBarEnabled(true);

        // Fixed offsets for the left, top, right and bottom sides; the negative bottom value
        // extends the plot area below the view's lower edge.
        chartCurr.setViewPortOffsets(50, 20, 50, -40);

        //Format xAxis
        XAxis xAxis = chartCurr.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Together with the two y-axis blocks below, this hides every axis line, grid line and
        // label, so only bars are drawn.
        xAxis.setDrawLabels(false);

        YAxis leftAxis = chartCurr.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);


        YAxis rightAxis = chartCurr.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);

        return rootView;
    }

    public void setBodyReadingsChartData(ArrayList<DatabaseModelForBodyFat> modelList, int duration) {

        // Bars come from getDataSetAlt; duration 0, 1 or 2 picks a week, month or year of daily
        // slots.
        BarData dataToBePut = new BarData(getDataSetAlt(modelList, duration));

        //No Labels on bar graph value
        dataToBePut.setDrawValues(false);

        //Customization
        chartCurr.setData(dataToBePut);
        // Animates both axes over 1000 ms each.
        chartCurr.animateXY(1000, 1000);
        chartCurr.invalidate();

    }

    /**
     * Groups records into runs that share a day number, which is the day of week, month or year
     * chosen by duration. Each run's readings are collected in ppmTempList to be averaged.
     */
    private ArrayList<IBarDataSet> getDataSet(ArrayList<DatabaseModelForBodyFat> records, int duration) {

        ArrayList<Float> ppmTempList = new ArrayList<>();
        float tempDay = 0;

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {

            DatabaseModelForBodyFat rm = records.get(i);
            float yVal = rm.getBodyFatPercent();
            long millis = rm.getTimeStamp();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            float xVal = 0;
            // Any other duration leaves xVal at 0 for every record.
            switch (duration) {
                case 0: // one week
                    xVal = c.get(Calendar.DAY_OF_WEEK);
                    break;
                case 1: // one month
                    xVal = c.get(Calendar.DAY_OF_MONTH);
                    break;
                case 2: // one year
                    xVal = c.get(Calendar.DAY_OF_YEAR);
                    break;
            }

            // The first record starts the first run.
            if (i == 0) {
                tempDay = xVal;
            }

            float sumOfPpmVal = 0;
            BarEntry v1e1;

            if (xVal == tempDay) {

                ppmTempList.add(yVal);

            } else {

                for (float ppm : ppmTempList) {
                    sumOfPpmVal += ppm;
                }

                float size = (float) ppmTempList.size();

                float yValue = sumOfPpmVal / size;

                v1e1 = new BarEntry(xVal, yValue);
                valueSet1.add(v1e1);

                ppmTempList.clear();
                ppmTempList.add(yVal);
                tempDay = xVal;

            }

            if (i == records.size() - 1) {

                if (xVal == tempDay) {

                    ppmTempList.add(yVal);
                    sumOfPpmVal = 0;
                    for (float ppm : ppmTempList) {
                        sumOfPpmVal += ppm;
                    }
                    float size = (float) ppmTempList.size();
                    float yValue = sumOfPpmVal / size;

                    v1e1 = new BarEntry(xVal, yValue);
                    valueSet1.add(v1e1);

                } else {

                    v1e1 = new BarEntry(xVal, yVal);
                    valueSet1.add(v1e1);

                }
            }
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "");
        barDataSet1.setColor(Color.parseColor("#7BBE94"));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);

        return dataSets;
    }

    public ArrayList<IBarDataSet> getDataSetAlt(ArrayList<DatabaseModelForBodyFat> records, int duration) {

        //Placeholder values
        float dayVal = 0;
        float difference = 0;
        int dayValToday;
        int dayValRecord;
        int numOfDays = 0;

        HashMap<Float, ArrayList<Float>> dataHolder = new HashMap<>();

        ArrayList<BarEntry> valueSetBarData = new ArrayList<>();

        // Any duration other than 0, 1 or 2 leaves numOfDays at 0. No slots are then created,
        // every record is dropped and the data set is empty.
        switch (duration) {
            case 0: // one week
                numOfDays = 7;
                break;
            case 1: // one month
                numOfDays = 31;
                break;
            case 2: // one year
                numOfDays = 366;
                break;
        }

        //Add corresponding value into Hashmap
        for (int i = 1; i <= numOfDays; i++) {
            dataHolder.put((float) i, new ArrayList<Float>());
        }

        for (int j = 0; j < records.size(); j++) {

            DatabaseModelForBodyFat temp = records.get(j);

            Float yVal = temp.getBodyFatPercent();

            long millis = temp.getTimeStamp();

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);

            // A fresh Calendar for the current time is taken per record, and the record's distance
            // is measured against it.
            Calendar c1 = Calendar.getInstance();

            //Placeholder values
            dayVal = 0;
            difference = 0;
            dayValToday = c1.get(Calendar.DAY_OF_YEAR);
            dayValRecord = c.get(Calendar.DAY_OF_YEAR);

            switch (duration) {

                case 0: // one week

                    // Example: a difference of 0 puts the record in slot 7 and a difference of 6
                    // puts it in slot 1. A difference of 7 or more gives 0 or less, which has no
                    // slot, so the record is dropped.
                    difference = LevlUtils.getDaysBetween(millis, c1.getTimeInMillis());

                    //Instead of fancy map and list stuff, just using the day of year 330-364, 365, 1-5 as 1, 2, 3 ,4 ,5
                    dayVal = 7 - difference;
                    //DayVal will be from 1 to 7

                    break;

                case 1: // one month

                    difference = LevlUtils.getDaysBetween(millis, c1.getTimeInMillis());

                    // The same scheme over 31 slots: a difference of 0 gives slot 31 and 30 gives
                    // slot 1. Results outside 1 to 31 have no slot.
                    dayVal = 31 - difference;

                    break;
                case 2: // one year

                    int yearToday = c1.get(Calendar.YEAR);
                    int yearOfRecord = c.get(Calendar.YEAR);

                    if (yearToday > yearOfRecord) {
                        // Day numbers from the previous year are shifted by 366 so the count runs
                        // across the year boundary. Example: today is day 10 and the record is day
                        // 360 of last year, giving 10 + 366 − 360 = 16 and slot 350. With today
                        // day 100 and a same-year record on day 90, the difference is 10 and the
                        // slot is 356.
                        difference = (dayValToday + 366) - dayValRecord;
                    } else if (yearToday == yearOfRecord) {
                        difference = dayValToday - dayValRecord;
                    }

                    // A record from a later year than today leaves difference at 0 and lands in
                    // slot 366.
                    dayVal = 366 - difference;
                    break;

            }

            //Adjust Fat Percent value
            if (yVal > 0) {
                // Only positive readings are raised by 2 before averaging; zero and negative
                // values are kept as they are.
                yVal += 2;
            }

            //Throw value into right day
            ArrayList<Float> valAgainstDayValue = dataHolder.get(dayVal);

            // null means dayVal fell outside 1 to numOfDays, and the record is skipped.
            if (valAgainstDayValue != null) {
                valAgainstDayValue.add(yVal);
            }
        }


        //Loop through hashmap to produce bargraph entries
        for(Map.Entry<Float, ArrayList<Float>> entry : dataHolder.entrySet()) {
            BarEntry v1e1 = new BarEntry(entry.getKey(), LevlUtils.getAverageFloatValuefromFloats(entry.getValue()));
            valueSetBarData.add(v1e1);
        }

        BarDataSet barGraphDataSet = new BarDataSet(valueSetBarData, "");
        // One data set in a single fixed colour holds all bars.
        barGraphDataSet.setColor(Color.parseColor("#7BBE94"));

        ArrayList<IBarDataSet> barGraphDataSets = new ArrayList<>();
        barGraphDataSets.add(barGraphDataSet);

        return barGraphDataSets;
    }
}
