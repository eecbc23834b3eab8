/*
 * Checks the four-page education pager in its three hosts. In LauncherActivity after sign-in,
 * finishing or skipping leads to device setup and records that the member saw it. In
 * MenuItemHolderActivity (FRAGMENT_TYPE 2) and in MenuHolderForEducation, finishing closes the
 * activity.
 */
package com.welrovex.levl.education;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.menustack.MenuHolderForEducation;
import com.welrovex.levl.menustack.MenuItemHolderActivity;
import com.welrovex.levl.prompt.DeviceSetupFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EducationTest extends AppTestCase {

    /**
     * Expects four pages, moves to the last one (index 3) and presses its button. settle() runs
     * after each step so the page change lands before the click.
     */
    private static void pressLastPageButton(AppCompatActivity host) throws Exception {
        ViewPager pager = host.findViewById(R.id.education_vp);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        settle();
        host.findViewById(R.id.btnNowYouKnow).performClick();
        settle();
    }

    @Test
    public void lastPageInTheLauncherOpensDeviceSetupAndRecordsTheEducation() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, "ann@example.com", "Levl1ann");
        // After sign-in the launcher shows the pager this helper drives.
        pressLastPageButton(launcher);

        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof DeviceSetupFragment);
        // The flag is set on the in-memory user and stored as 1 in the user table.
        assertTrue(LocalisedModelForUser.getUserInstance().isHasSeenInitialEducation());
        assertEquals(1, LevlDbHelper.getInstance().getUser("ann@example.com").isHasSeenInitialEducation());
    }

    @Test
    public void skipOpensDeviceSetupAndRecordsTheEducation() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, "ann@example.com", "Levl1ann");
        Toolbar toolbar = launcher.findViewById(R.id.edu_toolbar);
        ViewPager pager = launcher.findViewById(R.id.education_vp);
        pager.setCurrentItem(3);
        // Skip is hidden on the last page, where the page's own button ends the education.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_skip_edu).isVisible());
        // Back on page 1, skip is shown again and can be used.
        pager.setCurrentItem(1);
        toolbar.getMenu().performIdentifierAction(R.id.menu_skip_edu, 0);
        settle();

        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof DeviceSetupFragment);
        assertEquals(1, LevlDbHelper.getInstance().getUser("ann@example.com").isHasSeenInitialEducation());
    }

    @Test
    public void theMenuHostsCloseOnTheLastPage() throws Exception {
        Intent proDrawerEducation = new Intent().putExtra("FRAGMENT_TYPE", 2);
        MenuItemHolderActivity menuHolder = Robolectric.buildActivity(MenuItemHolderActivity.class, proDrawerEducation).setup().get();
        pressLastPageButton(menuHolder);
        // Both menu hosts finish instead of moving on to device setup.
        assertTrue(menuHolder.isFinishing());

        MenuHolderForEducation dashboardEducation = Robolectric.buildActivity(MenuHolderForEducation.class).setup().get();
        pressLastPageButton(dashboardEducation);
        assertTrue(dashboardEducation.isFinishing());
    }
}
