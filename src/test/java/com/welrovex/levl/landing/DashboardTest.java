/*
 * Tests DashboardActivity after Ann signs in with readings placed in the cloud. It covers the
 * gauge and the kcal and fat figures for the latest or chosen reading, and the trend charts for
 * seven days, thirty days and a year. It also covers the drawer and menu targets and sign-out. The
 * last test calls getDataSetAlt on each chart fragment to check how readings are grouped into day
 * slots.
 */
package com.welrovex.levl.landing;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.menustack.MenuHolderForEducation;
import com.welrovex.levl.menustack.MenuItemHolderActivity;
import com.welrovex.levl.readings.ReadingsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestCase {

    /**
     * Sign-in brings Ann's cloud readings into the local database, so tests fill the cloud lists
     * before calling this.
     */
    private DashboardActivity openDashboard() throws Exception {
        signIn(launch(), "ann@example.com", "Levl1ann");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dashboard;
    }

    @Test
    public void showsTheCloudReadingsAndRecomputesForTheChosenOne() throws Exception {
        // Under the German default locale a locale-following formatter would write 0,22. The
        // expected "0.22" needs formatting that does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        // The ppm 52 reading is shown first. The later selection shows history position 0 holds
        // the ppm 30 reading.
        cloud.levlReadings("ann@example.com").add(reading(1, 5, 30));
        cloud.levlReadings("ann@example.com").add(reading(2, 2, 45));
        cloud.levlReadings("ann@example.com").add(reading(3, 0, 52));
        cloud.bodyReadings("ann@example.com").add(bodyReading(4, 1, "178", "24"));
        DashboardActivity dashboard = openDashboard();

        assertEquals(3, dashboard.mHistoryAdapter.getItemCount());
        // The gauge shows ppm divided by ten: 52 → 5.2.
        assertEquals(5.2, dashboard.readingView.currValue, 0.001);
        assertEquals("926", dashboard.mKcals.getText().toString());
        assertEquals("0.22", dashboard.mLbs.getText().toString());
        // The default trend is 30 days, drawn as 31 daily bars.
        assertEquals(31, dashboard.chartLevlReadings.chartCurr.getData().getDataSets().get(0).getEntries().size());
        // The one cloud body reading arrived as one local weight value.
        assertEquals(1, LevlDbHelper.getInstance().getWeightValuesAfter("ann@example.com", 0L).size());

        // Changing the trend range leaves the shown reading and its kcal figure unchanged.
        dashboard.nextDurationSelector.performClick();
        assertEquals(5.2, dashboard.readingView.currValue, 0.001);
        assertEquals("926", dashboard.mKcals.getText().toString());

        dashboard.mHistoryAdapter.handleSelection(0);
        settle();
        // Choosing position 0, the ppm 30 reading, gives 3.0 and 478 kcal.
        assertEquals(3.0, dashboard.readingView.currValue, 0.001);
        assertEquals("478", dashboard.mKcals.getText().toString());
    }

    @Test
    public void trendArrowsSwitchBetweenSevenDaysThirtyDaysAndAYear() throws Exception {
        DashboardActivity dashboard = openDashboard();
        // One press from the 30-day default gives the year trend with 366 bars. A second press
        // wraps around to seven days.
        dashboard.nextDurationSelector.performClick();
        assertEquals("1 YEAR TREND", dashboard.tvDuration.getText().toString());
        assertEquals(366, dashboard.chartWeightReadings.chartCurr.getData().getDataSets().get(0).getEntries().size());

        dashboard.nextDurationSelector.performClick();
        assertEquals("7 DAY TREND", dashboard.tvDuration.getText().toString());
        assertEquals(7, dashboard.chartBodyReadings.chartCurr.getData().getDataSets().get(0).getEntries().size());
        // The last of the seven day labels is today's weekday, in US short form.
        assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new Date()),
                ((TextView) dashboard.findViewById(R.id.tv_day7)).getText().toString());
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = openDashboard();
        Menu drawer = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();
        // Each pair is a drawer item and the FRAGMENT_TYPE extra its Intent to
        // MenuItemHolderActivity must carry.
        int[][] fragmentTypes = {{R.id.nav_profile, 0}, {R.id.nav_device, 1}, {R.id.nav_settings, 3}};
        for (int[] item : fragmentTypes) {
            drawer.performIdentifierAction(item[0], 0);
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(MenuItemHolderActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(item[1], opened.getIntExtra("FRAGMENT_TYPE", -1));
        }
        // Education opens its own host instead of MenuItemHolderActivity.
        drawer.performIdentifierAction(R.id.nav_education, 0);
        assertEquals(MenuHolderForEducation.class, nextStarted(dashboard));

        shadowOf(dashboard).clickMenuItem(R.id.edit_readings);
        assertEquals(ReadingsListActivity.class, nextStarted(dashboard));
    }

    @Test
    public void kcalAndFatBurntStayAtZeroBelowAndBlankAboveTheRange() throws Exception {
        // Ppm 5 lies below the range and the newer 120 above it. 120 is shown first.
        cloud.levlReadings("ann@example.com").add(reading(1, 1, 5));
        cloud.levlReadings("ann@example.com").add(reading(2, 0, 120));
        DashboardActivity dashboard = openDashboard();
        // Above the range both figures read "--".
        assertEquals("--", dashboard.mKcals.getText().toString());
        assertEquals("--", dashboard.mLbs.getText().toString());

        dashboard.mHistoryAdapter.handleSelection(0);
        settle();
        // Below the range they read zero, formatted as "0" and "0.0".
        assertEquals("0", dashboard.mKcals.getText().toString());
        assertEquals("0.0", dashboard.mLbs.getText().toString());
    }

    @Test
    public void signOutClearsTheSessionAndOpensTheLauncher() throws Exception {
        DashboardActivity dashboard = openDashboard();
        // With remember-me on, the test expects the email to be kept while the password is
        // blanked.
        dashboard.getSharedPreferences("LOGIN_PREFERENCES", 0).edit().putBoolean("IsRememberMeChecked", true).apply();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The "x" default is not returned, so the password key remains with an empty value rather
        // than being removed.
        assertEquals("", dashboard.getSharedPreferences("LOGIN_PREFERENCES", 0).getString("password", "x"));
        assertEquals("ann@example.com", dashboard.getSharedPreferences("LOGIN_PREFERENCES", 0).getString("email_id", ""));
        // The in-memory user is cleared as well.
        assertEquals("", LocalisedModelForUser.getUserInstance().getEmail());
        assertTrue(dashboard.isFinishing());
        assertEquals(LauncherActivity.class, nextStarted(dashboard));
    }

    /**
     * Maps each bar's x position to its height. A later entry with the same x replaces an earlier
     * one.
     */
    private static Map<Float, Float> slots(IBarDataSet bars) {
        Map<Float, Float> slots = new HashMap<>();
        for (BarEntry entry : bars.getEntries()) {
            slots.put(entry.getX(), entry.getY());
        }
        return slots;
    }

    @Test
    public void daySlotsAverageEachDayAndLeaveOutOlderReadings() {
        ArrayList<RecordModel> records = new ArrayList<>();
        ArrayList<DatabaseModelForWeight> weights = new ArrayList<>();
        ArrayList<DatabaseModelForBodyFat> bodyFats = new ArrayList<>();
        // Each pair is days ago and value. The 40- and 366-day readings fall outside the month
        // view. Yesterday has one reading of 30 and today has two, 40 and 50.
        for (int[] reading : new int[][]{{40, 10}, {366, 20}, {1, 30}, {0, 40}, {0, 50}}) {
            // 24L makes the product a long. 366 days is 31,622,400,000 ms, which would overflow an
            // int.
            long time = System.currentTimeMillis() - reading[0] * 24L * 3600 * 1000;
            RecordModel record = new RecordModel("ann@example.com");
            record.setTimestamp(time);
            record.setLevlReadingPpm("" + reading[1]);
            records.add(record);
            weights.add(new DatabaseModelForWeight(0, 0, time, reading[1], "ann@example.com"));
            bodyFats.add(new DatabaseModelForBodyFat(0, 0, time, reading[1], "ann@example.com"));
        }
        // The second argument 1 gives the 31-slot month set, and 0 gives the week set used below.
        Map<Float, Float> month = slots(new ChartFragmentForLevlReadings().getDataSetAlt(records, 1).get(0));

        assertEquals(31, month.size());
        // Slot 31 holds today: the mean of 40 and 50 is 45, shown as 47. Slot 30 holds yesterday's
        // lone 30, shown as 32. So a filled slot sits 2 above its day's mean, and slot 29, with no
        // reading, stays 0.
        assertEquals(47f, month.get(31f), 0);
        assertEquals(32f, month.get(30f), 0);
        assertEquals(0f, month.get(29f), 0);
        // All three chart kinds put yesterday in slot 6 of the week, with the same height.
        for (IBarDataSet week : new IBarDataSet[]{new ChartFragmentForLevlReadings().getDataSetAlt(records, 0).get(0),
                new ChartFragmentForWeightReadings().getDataSetAlt(weights, 0).get(0),
                new ChartFragmentForBodyReadings().getDataSetAlt(bodyFats, 0).get(0)}) {
            assertEquals(32f, slots(week).get(6f), 0);
        }
        // The weight and body fat charts fill their month slots the same way as the Levl chart.
        assertEquals(32f, slots(new ChartFragmentForWeightReadings().getDataSetAlt(weights, 1).get(0)).get(30f), 0);
        assertEquals(32f, slots(new ChartFragmentForBodyReadings().getDataSetAlt(bodyFats, 1).get(0)).get(30f), 0);
    }
}
