package com.welrovex.levl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions shared by the models, the lists and the charts: UTC date strings as the cloud keeps
 * them, numbers from the strings the models hold, and averages.
 */
public class LevlUtils {

    // The app's broadcasts that carry readings go out under this signature permission, and its
    // receivers take only what a holder of it sends, so other apps neither read nor forge them.
    public static final String APP_BROADCAST_PERMISSION = "com.welrovex.levl.permission.APP_BROADCAST";

    // The cloud's date form. Its numeric fields also read unpadded values, as in the birthday
    // "1990-3-7T00:00:00.000Z" that ProfileFragment writes.
    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getUtcTimeFromMillis(long millis) {
        return utcFormat(UTC_FORMAT).format(new Date(millis));
    }

    /**
     * 0 for a string that is no date in the cloud's form, such as the models' default "0".
     */
    public static long getMillisecondsFromDateStringUTC(String date) {
        try {
            return utcFormat(UTC_FORMAT).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Month, day and year joined by "-", e.g. "3-7-1990", the order ProfileFragment splits.
     */
    public static String getDateFromMillis(long millis) {
        return utcFormat("M-d-yyyy").format(new Date(millis));
    }

    /**
     * Calendar days from the day of one time to the day of a later one, in the default time zone
     * and across year ends: 31 December to 2 January is 2.
     */
    public static int getDaysBetween(long millis, long laterMillis) {
        TimeZone zone = TimeZone.getDefault();
        long dayInMillis = 24 * 60 * 60 * 1000L;
        return (int) ((laterMillis + zone.getOffset(laterMillis)) / dayInMillis
                - (millis + zone.getOffset(millis)) / dayInMillis);
    }

    public static String getTimeFromMillis(long millis, Locale locale) {
        return new SimpleDateFormat("MMM d, yyyy h:mm a", locale).format(new Date(millis));
    }

    public static int getIntFromString(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getLongFromString(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float getFloatFromString(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Pounds to kilograms, rounded to two decimals.
     */
    public static double getWeightInKgs(double weightInLbs) {
        return Math.round(weightInLbs * 0.45359237 * 100) / 100.0;
    }

    public static float getAverageFloatValuefromIntegers(ArrayList<Integer> values) {
        float sum = 0;
        for (Integer value : values) {
            sum += value;
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }

    public static float getAverageFloatValuefromFloats(ArrayList<Float> values) {
        float sum = 0;
        for (Float value : values) {
            sum += value;
        }
        return values.isEmpty() ? 0 : sum / values.size();
    }
}
