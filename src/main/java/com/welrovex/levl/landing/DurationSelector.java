/*
 * Static helpers that build chart axis labels. Each steps a Calendar back from the current moment
 * and lists the labels oldest first: seven weekday names, twelve month names, or seven day/month
 * dates five days apart.
 */
package com.welrovex.levl.landing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DurationSelector {
    /**
     * days starts at Monday. months is indexed directly by Calendar.MONTH, 0 to 11.
     */
    static String[] days = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
    static String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    public static ArrayList<String> returnDaysForWeek(){
        Date now = new Date();

        Calendar cal = Calendar.getInstance();
        ArrayList<String> listOfDays = new ArrayList<>();
        // Gives seven labels, oldest first, from 6 days ago through today.
        for(int daysBack=6; daysBack>=0; daysBack--) {
            cal.setTime(now);
            cal.add(Calendar.DATE, -daysBack);
            // For example, Calendar.SUNDAY (1) gives (1 + 5) % 7 = 6, "Sun", and MONDAY (2) gives
            // 0, "Mon".
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK starts at Sunday (1), the names start at Monday
            listOfDays.add(days[(dayOfWeek + 5) % 7]);
        }
        return listOfDays;
    }

    public static ArrayList<String> returnMonthsForYear(){
        Date now = new Date();

        Calendar cal = Calendar.getInstance();
        int currMonth = cal.get(Calendar.MONTH);
        ArrayList<String> listOfMonths = new ArrayList<>();
        // The calendar is reset to now on each pass, so every offset counts from the current
        // month. In March, 11 months back gives the previous April.
        for(int monthsBack = 11; monthsBack>=0; monthsBack--) {
            cal.setTime(now);
            cal.add(Calendar.MONTH, -monthsBack);
            listOfMonths.add(months[cal.get(Calendar.MONTH)]);
        }
        return listOfMonths;
    }

    /**
     * Seven labels for 30, 25, 20, 15, 10, 5 and 0 days ago, formatted as day/month with a 1-based
     * month and no padding, for example "3/7".
     */
    public static ArrayList<String> returnLast30DaysData(){
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        ArrayList<String> last30DaysValue = new ArrayList<>();

        for(int step = 6; step >= 0; step--){
            cal.setTime(now);
            cal.add(Calendar.DATE, step * -5);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH)+1;
            last30DaysValue.add(day+"/"+month);
        }

        return last30DaysValue;
    }
}
