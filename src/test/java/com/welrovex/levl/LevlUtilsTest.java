/*
 * Pins the LevlUtils conversions. It covers UTC date strings to and from milliseconds, number
 * parsing that falls back to zero, list averages and a weight conversion.
 */
package com.welrovex.levl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class LevlUtilsTest {

    @Test
    public void utcStringsRoundTripAndReadTheUnpaddedBirthday() {
        // The month and day are not zero-padded here, yet the formatter below writes them back
        // padded as 03 and 07.
        long birthday = LevlUtils.getMillisecondsFromDateStringUTC("1990-3-7T00:00:00.000Z");

        assertEquals("1990-03-07T00:00:00.000Z", LevlUtils.getUtcTimeFromMillis(birthday));
        // The short form is month-day-year, without padding.
        assertEquals("3-7-1990", LevlUtils.getDateFromMillis(birthday));
        // 1234567890123 keeps its 123 ms through the string form, so the milliseconds survive the
        // round trip.
        assertEquals(1234567890123L, LevlUtils.getMillisecondsFromDateStringUTC(LevlUtils.getUtcTimeFromMillis(1234567890123L)));
        // Text that is not a date gives 0 instead of an exception.
        assertEquals(0, LevlUtils.getMillisecondsFromDateStringUTC("0"));
    }

    @Test
    public void textThatIsNoNumberReadsAsZero() {
        assertEquals(42, LevlUtils.getIntFromString("42"));
        assertEquals(0, LevlUtils.getIntFromString("forty"));
        assertEquals(0, LevlUtils.getLongFromString(""));
        assertEquals(0f, LevlUtils.getFloatFromString("n/a"), 0);
    }

    @Test
    public void averagesAndKilograms() {
        // (1 + 2) / 2 = 1.5. An empty list gives 0 rather than a division by zero.
        assertEquals(1.5f, LevlUtils.getAverageFloatValuefromIntegers(new ArrayList<>(Arrays.asList(1, 2))), 0);
        assertEquals(0f, LevlUtils.getAverageFloatValuefromFloats(new ArrayList<Float>()), 0);
        // 100 × 0.4536 = 45.36.
        assertEquals(45.36, LevlUtils.getWeightInKgs(100), 0);
    }
}
