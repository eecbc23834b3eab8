/*
 * Shows a bar chart of weight readings grouped into day slots over a week, month or year.
 * onCreateView inflates the layout and turns off touch, legend, grid, axes and labels, so the
 * chart shows bars only. setWeightReadingsChartData then builds the chart data through
 * getDataSetAlt. That method places each record in a slot counted back from today, averages the
 * values in each slot and returns a single coloured data set.
 */
package com.welrovex.levl.landing;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChartFragmentForWeightReadings extends Fragment {
    /**
     * Assigned only in onCreateView, so calling setWeightReadingsChartData before the view is
     * created throws a NullPointerException.
     */
    BarChart chartCurr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chart_fragment_for_weight_readings, container, false);
        chartCurr = (BarChart) rootView.findViewById(R.id.gv_weight_readings);
        chartCurr.setTouchEnabled(false);
        chartCurr.getDescription().setEnabled(false);
        chartCurr.getLegend().setEnabled(false);   // Hide the legend
        chartCurr.setDrawGridBackground(false);

        chartCurr.setDrawBarShadow(false);
        chartCurr.setHighlightFullBarEnabled(true);
        // Sets fixed pixel offsets (left, top, right, bottom) instead of letting the chart compute
        // them; the bottom offset is negative.
        chartCurr.setViewPortOffsets(50f, 20f, 50f, -40f);

        XAxis xAxis = chartCurr.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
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

    /**
     * duration uses the same codes as getDataSetAlt: 0 for week, 1 for month, 2 for year. Value
     * labels are turned off, and the bars animate for 1000 ms on both axes.
     */
    public void setWeightReadingsChartData(ArrayList<DatabaseModelForWeight> modelList, int duration){

        BarData dataToBePut = new BarData(getDataSetAlt(modelList, duration));
        dataToBePut.setDrawValues(false);
        chartCurr.setData(dataToBePut);

        chartCurr.animateXY(1000, 1000);
        chartCurr.invalidate();

    }


    /**
     * Returns a list holding exactly one data set. Any other duration leaves numOfDays at 0, so no
     * slots are created, every record is dropped and the data set has no entries.
     */
    public ArrayList<IBarDataSet> getDataSetAlt(ArrayList<DatabaseModelForWeight> records, int duration) {
        int numOfDays = 0;
        HashMap<Float, ArrayList<Float>> dataHolder = new HashMap<>();
        ArrayList<BarEntry> valueSetBarData = new ArrayList<BarEntry>();
        BarDataSet barGraphDataSet;

        // 0 = week, 1 = month, 2 = year
        switch (duration){
            case 0: numOfDays = 7;
                break;
            case 1: numOfDays = 31;
                break;
            case 2: numOfDays = 366;
                break;
        }

        // Keys are float day indexes 1..numOfDays, for example 1.0 to 7.0 for a week. A record's
        // computed dayVal must equal one of them exactly to be kept.
        for(int i = 1; i<=numOfDays; i++){

            dataHolder.put((float)i, new  ArrayList<Float>());

        }

        for(int j = 0; j<records.size();j++){

            DatabaseModelForWeight temp = records.get(j);
            Float yVal = temp.getWeight();
            long millis = temp.getTimeStamp();
            Calendar recordCal = Calendar.getInstance();
            recordCal.setTimeInMillis(millis);

            Calendar todayCal = Calendar.getInstance();
            float dayVal = 0;
            int dayValToday = todayCal.get(Calendar.DAY_OF_YEAR);
            int dayValRecord = recordCal.get(Calendar.DAY_OF_YEAR);
            float difference=0; //Difference between two dates.

            switch (duration){
                case 0:
                    // Today's readings have difference 0 and land in slot 7, the rightmost. A
                    // reading 6 days old lands in slot 1. Anything older gives a slot of 0 or
                    // less, which has no bucket.
                    difference = LevlUtils.getDaysBetween(millis, todayCal.getTimeInMillis());
                    dayVal = 7 - difference;
                    break;
                case 1:
                    difference = LevlUtils.getDaysBetween(millis, todayCal.getTimeInMillis());
                    dayVal = 31 - difference;
                    break;
                case 2:
                    // The year case uses DAY_OF_YEAR rather than getDaysBetween. For example,
                    // today at day 10 and a record from day 360 of the previous year give 10 + 366
                    // - 360 = 16, so the slot is 350. A record from the same year at day 5 gives
                    // difference 5, so the slot is 361.
                    int yearToday = todayCal.get(Calendar.YEAR);
                    int yearOfRecord = recordCal.get(Calendar.YEAR);

                    if(yearToday>yearOfRecord){
                        difference = dayValToday + 366 - dayValRecord;
                    } else if(yearToday == yearOfRecord){
                        difference = dayValToday - dayValRecord;
                    }
                    dayVal = 366 - difference;

            }

            // Only positive weights get 2.0 added before bucketing. Zero or negative values are
            // stored unchanged.
            if(yVal>0){
                yVal += 2.0f;
            }

            // A null result means the slot is outside 1..numOfDays, so the record is skipped
            // rather than added.
            ArrayList<Float> valAgainstDayValue =dataHolder.get(dayVal);

            if(valAgainstDayValue != null)
                dataHolder.get(dayVal).add(yVal);

        }




        // One bar is created per slot, including slots with no readings. Its height is whatever
        // LevlUtils returns as the average of that slot's list.
        for (Map.Entry<Float, ArrayList<Float>> entry : dataHolder.entrySet()) {

            BarEntry barEntry = new BarEntry(entry.getKey(),LevlUtils.getAverageFloatValuefromFloats(entry.getValue()));
            valueSetBarData.add(barEntry);

        }

        // The label is empty because the legend is hidden. All bars share one colour.
        barGraphDataSet = new BarDataSet(valueSetBarData, "");
        barGraphDataSet.setColor(Color.parseColor("#7BBE94"));

        ArrayList<IBarDataSet> barGraphDataSets = new ArrayList<IBarDataSet>();
        barGraphDataSets.add(barGraphDataSet);

        return barGraphDataSets;
    }


}
