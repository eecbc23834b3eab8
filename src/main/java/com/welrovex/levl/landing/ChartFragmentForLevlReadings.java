/*
 * Draws ppm readings from RecordModel records as a bar chart of daily averages over the last week,
 * month or year. The chart is set up the same way as the body-fat chart, with no touch, legend,
 * description, grid, axis lines or labels. setLevlReadingsChartData passes the records through
 * getDataSetAlt and animates the result, so onCreateView must have set chartCurr first.
 * getDataSetAlt makes one list per day slot and counts each record back from today into a slot. It
 * raises positive readings by 2 and plots each slot's average, keeping readings as integers until
 * averaging.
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
import com.welrovex.levl.data.source.cloud.model.RecordModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ChartFragmentForLevlReadings extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    BarChart chartCurr;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_chart_fragment_forlevl_readings, container, false);

        //Set up bar graph
        chartCurr = (BarChart) rootView.findViewById(R.id.gv_levl_readings);

        //Disable Scaling
        chartCurr.setTouchEnabled(false);

        //Disable Description
        Description description = chartCurr.getDescription();
        description.setEnabled(false);

        Legend legend = chartCurr.getLegend();
        legend.setEnabled(false);

        chartCurr.setDrawGridBackground(false);
        chartCurr.setDrawBarShadow(false);

        chartCurr.setHighlightFullBarEnabled(true);

        // Fixed viewport offsets; the negative bottom value extends the plot area below the view's
        // lower edge.
        chartCurr.setViewPortOffsets(50, 20, 50, -40);

        //Format xAxis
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

    public void setLevlReadingsChartData(ArrayList<RecordModel> modelList, int duration) {

        BarData dataToBePut = new BarData(getDataSetAlt(modelList, duration));

        //No Labels on bar graph value
        dataToBePut.setDrawValues(false);

        //Customization
        chartCurr.setData(dataToBePut);
        // Each axis animates over 1000 ms before the chart is redrawn.
        chartCurr.animateXY(1000, 1000);
        chartCurr.invalidate();

    }

    public ArrayList<IBarDataSet> getDataSetAlt(ArrayList<RecordModel> records, int duration) {

        //Placeholder values
        float dayVal = 0;
        float difference = 0;
        int dayValToday;
        int dayValRecord;
        int numOfDays = 0;

        HashMap<Float, ArrayList<Integer>> dataHolder = new HashMap<>();

        ArrayList<BarEntry> valueSetBarData = new ArrayList<>();

        // Slot counts are 7 for a week, 31 for a month and 366 for a year. Any other duration
        // leaves 0 slots and yields an empty data set.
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
            // Keys 1 to numOfDays are stored as Float and matched later against the float dayVal.
            dataHolder.put((float) i, new ArrayList<Integer>());
        }

        for (int j = 0; j < records.size(); j++) {

            RecordModel temp = records.get(j);

            // Readings stay int through the +2 adjustment and become a float only when averaged.
            int yVal = temp.getLevlReadingPpm();

            long millis = temp.getTimestamp();

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);

            Calendar c1 = Calendar.getInstance();

            //Placeholder values
            dayVal = 0;
            difference = 0;
            dayValToday = c1.get(Calendar.DAY_OF_YEAR);
            dayValRecord = c.get(Calendar.DAY_OF_YEAR);

            switch (duration) {

                case 0: // one week

                    // A difference of 0 gives slot 7; 7 or more gives 0 or less, and the record is
                    // dropped at the lookup below.
                    difference = LevlUtils.getDaysBetween(millis, c1.getTimeInMillis());

                    //Instead of fancy map and list stuff, just using the day of year 330-364, 365, 1-5 as 1, 2, 3 ,4 ,5
                    dayVal = 7 - difference;
                    //DayVal will be from 1 to 7

                    break;

                case 1: // one month

                     difference = LevlUtils.getDaysBetween(millis, c1.getTimeInMillis());

                    dayVal = 31 - difference;
                    // Month slots above 31 or below 0 are moved to slot 0, which has no list, so
                    // that record is dropped. For example, a record 40 days old gives -9.
                    if (dayVal > 31 || dayVal < 0 ) {
                        dayVal = 0;
                    }


                    break;
                case 2: // one year

                    int yearToday = c1.get(Calendar.YEAR);
                    int yearOfRecord = c.get(Calendar.YEAR);

                    if (yearToday > yearOfRecord) {
                        // Example: today is day 5 and the record is day 350 of last year, giving 5
                        // + 366 − 350 = 21 and slot 345.
                        difference = (dayValToday + 366) - dayValRecord;
                    } else if (yearToday == yearOfRecord) {
                        difference = dayValToday - dayValRecord;
                    }

                    dayVal = 366 - difference;
                    break;

            }

            //Adjust ppm value
            if (yVal > 0) {
                // Only positive ppm values are raised by 2; zero stays zero.
                yVal += 2;
            }

            //Throw value into right day
            ArrayList<Integer> valAgainstDayValue = dataHolder.get(dayVal);

            // null when dayVal has no slot, including the month case's 0.
            if (valAgainstDayValue != null) {
                valAgainstDayValue.add(yVal);
            }
        }


        //Loop through hashmap to produce bargraph entries
        for(Map.Entry<Float, ArrayList<Integer>> entry : dataHolder.entrySet()) {
            // Every slot's list, empty ones too, is averaged, so each day of the span yields an
            // entry; entries follow HashMap order.
            BarEntry v1e1 = new BarEntry(entry.getKey(), LevlUtils.getAverageFloatValuefromIntegers(entry.getValue()));
            valueSetBarData.add(v1e1);
        }

        BarDataSet barGraphDataSet = new BarDataSet(valueSetBarData, "");
        barGraphDataSet.setColor(Color.parseColor("#7BBE94"));

        ArrayList<IBarDataSet> barGraphDataSets = new ArrayList<>();
        barGraphDataSets.add(barGraphDataSet);

        return barGraphDataSets;
    }
}
