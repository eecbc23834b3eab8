/*
 * Runs ReadingsListActivity under Robolectric against readings seeded into the test cloud.
 * openList seeds two levl and two body readings, signs in, then builds the list. listOfTab shows a
 * pager tab and returns its RecyclerView for row to read. The tests check newest-first order,
 * units and deletion.
 */
package com.welrovex.levl.readings;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class ReadingsListTest extends AppTestCase {
    private static final String ANN = "ann@example.com";

    private ReadingsListActivity openList() throws Exception {
        cloud.levlReadings(ANN).add(reading(21, 3, 30));
        cloud.levlReadings(ANN).add(reading(22, 1, 45));
        cloud.bodyReadings(ANN).add(bodyReading(23, 2, "180", "25"));
        cloud.bodyReadings(ANN).add(bodyReading(24, 1, "176.4", "24"));
        signIn(launch(), ANN, "Levl1ann");
        ActivityController<ReadingsListActivity> controller = Robolectric.buildActivity(ReadingsListActivity.class).setup();
        settle();
        return controller.get();
    }

    private static RecyclerView listOfTab(ReadingsListActivity activity, int tab) throws Exception {
        CustomViewPager pager = activity.findViewById(R.id.viewpager_readings);
        pager.setCurrentItem(tab);
        settle();
        // The fragment's root view is cast straight to RecyclerView, so each tab's layout must
        // have the list as its root or this throws ClassCastException.
        return (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static String row(RecyclerView list, int position, int id) {
        // getChildAt counts laid-out child views, not adapter positions, so this only matches
        // adapter order while the list is scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * A drag at mid-height from x 300 to 60, a 240-pixel move to the left, in four events 10 ms
     * apart.
     */
    private static void swipeLeft(View row) {
        long now = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 60, y, 0));
    }

    @Test
    public void tabsListNewestFirstAndWeightFollowsTheUnitSetting() throws Exception {
        // The expected texts use a decimal point, so under this comma-decimal default locale they
        // check that the list does not use the default locale to format numbers.
        Locale.setDefault(Locale.GERMANY);
        ReadingsListActivity activity = openList();
        RecyclerView levl = listOfTab(activity, 0);
        assertEquals(2, levl.getAdapter().getItemCount());
        assertEquals("4.5 PPM", row(levl, 0, R.id.id));
        assertEquals("176.4 lbs", row(listOfTab(activity, 1), 0, R.id.id));
        assertEquals("24.0 %", row(listOfTab(activity, 2), 0, R.id.id));

        // A fresh activity is built after writing the flag so that its setup reads kilograms;
        // 176.4 lbs times 0.4536 is about 80.01 kg.
        activity.getSharedPreferences("LOGIN_PREFERENCES", 0).edit().putBoolean("isWeightinKGs", true).apply();
        ReadingsListActivity again = Robolectric.buildActivity(ReadingsListActivity.class).setup().get();
        settle();
        assertEquals("80.01 kgs", row(listOfTab(again, 1), 0, R.id.id));
    }

    @Test
    public void aSwipedRowIsDeletedHereAndInTheCloud() throws Exception {
        ReadingsListActivity activity = openList();
        RecyclerView levl = listOfTab(activity, 0);
        View newest = levl.getChildAt(0);
        swipeLeft(newest);
        newest.findViewById(R.id.tv_del).performClick();
        settle();

        assertEquals(1, levl.getAdapter().getItemCount());
        assertEquals("3.0 PPM", row(levl, 0, R.id.id));
        // Index 1 is the second-seeded levl reading, the row just deleted: the cloud keeps it and
        // sets its deleted flag to 1.
        assertEquals(1, cloud.levlReadings(ANN).get(1).get("levl_reading_deleted").getAsInt());
        assertEquals(1, LevlDbHelper.getInstance().getRecordListAfter(ANN, 0L).size());

        RecyclerView weights = listOfTab(activity, 1);
        weights.getChildAt(0).findViewById(R.id.tv_del).performClick();
        settle();
        assertEquals(1, weights.getAdapter().getItemCount());
        assertEquals(1, cloud.bodyReadings(ANN).get(1).get("br_deleted").getAsInt());
    }
}
