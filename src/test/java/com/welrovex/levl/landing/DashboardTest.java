package com.welrovex.levl.landing;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.login.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTestCase {

    private DashboardActivity openDashboard() throws Exception {
        signIn(launch(), "ann@example.com", "Levl1ann");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dashboard;
    }

    @Test
    public void showsTheCloudReadingsAndRecomputesForTheChosenOne() throws Exception {
        cloud.levlReadings("ann@example.com").add(reading(1, 5, 30));
        cloud.levlReadings("ann@example.com").add(reading(2, 2, 45));
        cloud.levlReadings("ann@example.com").add(reading(3, 0, 52));
        cloud.bodyReadings("ann@example.com").add(bodyReading(4, 1, "178", "24"));
        DashboardActivity dashboard = openDashboard();

        assertEquals(3, dashboard.mHistoryAdapter.getItemCount());
        assertEquals(5.2, dashboard.readingView.currValue, 0.001);
        assertEquals("926", dashboard.mKcals.getText().toString());
        assertEquals("0.22", dashboard.mLbs.getText().toString());
        assertEquals(31, dashboard.chartLevlReadings.chartCurr.getData().getDataSets().get(0).getEntries().size());
        assertEquals(1, LevlDbHelper.getInstance().getWeightValuesAfter("ann@example.com", 0L).size());

        dashboard.mHistoryAdapter.handleSelection(0);
        settle();
        assertEquals(3.0, dashboard.readingView.currValue, 0.001);
        assertEquals("478", dashboard.mKcals.getText().toString());
    }

    @Test
    public void trendArrowsSwitchBetweenSevenDaysThirtyDaysAndAYear() throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.nextDurationSelector.performClick();
        assertEquals("1 YEAR TREND", dashboard.tvDuration.getText().toString());
        assertEquals(366, dashboard.chartWeightReadings.chartCurr.getData().getDataSets().get(0).getEntries().size());

        dashboard.nextDurationSelector.performClick();
        assertEquals("7 DAY TREND", dashboard.tvDuration.getText().toString());
        assertEquals(7, dashboard.chartBodyReadings.chartCurr.getData().getDataSets().get(0).getEntries().size());
    }

    @Test
    public void kcalAndFatBurntStayAtZeroBelowAndBlankAboveTheRange() throws Exception {
        cloud.levlReadings("ann@example.com").add(reading(1, 1, 5));
        cloud.levlReadings("ann@example.com").add(reading(2, 0, 120));
        DashboardActivity dashboard = openDashboard();
        assertEquals("--", dashboard.mKcals.getText().toString());
        assertEquals("--", dashboard.mLbs.getText().toString());

        dashboard.mHistoryAdapter.handleSelection(0);
        settle();
        assertEquals("0", dashboard.mKcals.getText().toString());
        assertEquals("0.0", dashboard.mLbs.getText().toString());
    }

    @Test
    public void signOutClearsTheSessionAndOpensTheLauncher() throws Exception {
        DashboardActivity dashboard = openDashboard();
        dashboard.getSharedPreferences("LOGIN_PREFERENCES", 0).edit().putBoolean("IsRememberMeChecked", true).apply();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("", dashboard.getSharedPreferences("LOGIN_PREFERENCES", 0).getString("password", "x"));
        assertEquals("ann@example.com", dashboard.getSharedPreferences("LOGIN_PREFERENCES", 0).getString("email_id", ""));
        assertEquals("", LocalisedModelForUser.getUserInstance().getEmail());
        assertTrue(dashboard.isFinishing());
        assertEquals(LauncherActivity.class, nextStarted(dashboard));
    }
}
