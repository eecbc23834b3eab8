/*
 * Checks the first-reading instructions, a three-page pager the launcher shows to a member who has
 * seen the education and paired a meter. The last page or skip ends it, starts the landing screen
 * for the account type, and finishes the launcher.
 */
package com.welrovex.levl.firstreading;

import android.content.ContentValues;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.proaccount.ProLandingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FirstReadingTest extends AppTestCase {

    /** Signs in an account that has seen the education and paired its meter. */
    private LauncherActivity openFirstReading(String email, String password) throws Exception {
        // Sign-in writes the user row, which is then changed directly in the database.
        signIn(launch(), email, password);
        ContentValues done = new ContentValues();
        done.put("hasSeenInitialEducation", 1);
        done.put("pairedDevice", "AA:BB:CC:DD:EE:FF");
        // Marks the education as seen and sets a paired device address, so the next launch lands
        // on the instructions.
        LevlDbHelper.getInstance().updateColumnOfUserTable(done, email);
        // A second launcher reads the changed row.
        LauncherActivity launcher = launch();
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof FirstReadingFragment);
        return launcher;
    }

    @Test
    public void lastPageOpensTheDashboardAndRecordsTheInstructions() throws Exception {
        LauncherActivity launcher = openFirstReading("ann@example.com", "Levl1ann");
        ViewPager pager = launcher.findViewById(R.id.education_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        settle();
        launcher.findViewById(R.id.btnNowYouKnow).performClick();

        // A regular account goes to DashboardActivity, and the instructions are stored as seen.
        assertEquals(DashboardActivity.class, nextStarted(launcher));
        assertTrue(launcher.isFinishing());
        assertEquals(1, LevlDbHelper.getInstance().getUser("ann@example.com").isHasSeenFirstReadingInstructions());
    }

    @Test
    public void skipTakesAProAccountToItsLanding() throws Exception {
        // The coach account is a pro account and goes to ProLandingActivity instead.
        LauncherActivity launcher = openFirstReading("coach@example.com", "Levl1coach");
        ((Toolbar) launcher.findViewById(R.id.edu_toolbar)).getMenu().performIdentifierAction(R.id.menu_skip_edu, 0);

        assertEquals(ProLandingActivity.class, nextStarted(launcher));
        assertTrue(launcher.isFinishing());
    }
}
