/*
 * Pairs the test meter from two entry points and checks where the app goes next and what it keeps
 * about the meter. The launcher path signs in, skips education and presses connect on the setup
 * screen. It then expects the profile, the meter's serial, address and user number in the user
 * table and model, the just-paired preference and a meter clock set to now. The menu holder path
 * pairs from the device details screen and expects to return there.
 */
package com.welrovex.levl.prompt;

import android.support.v7.widget.Toolbar;
import android.content.Intent;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.deviceinfo.DeviceDetailsFragment;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.menustack.MenuItemHolderActivity;
import com.welrovex.levl.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceSetupTest extends AppTestCase {

    @Test
    public void pairingInTheLauncherKeepsTheMeterAndOpensTheProfile() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, "ann@example.com", "Levl1ann");
        ((Toolbar) launcher.findViewById(R.id.edu_toolbar)).getMenu().performIdentifierAction(R.id.menu_skip_edu, 0);
        settle();
        // The user number 3 set on the meter is expected to come back as the paired user in both
        // the table and the model.
        meter.userNumber = 3;
        shownIn(launcher, R.id.launcher_container).getView().findViewById(R.id.connect_device_btn).performClick();
        settle();

        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof ProfileFragment);
        UserModel stored = LevlDbHelper.getInstance().getUser("ann@example.com");
        assertEquals(Meter.SERIAL_NUMBER, stored.getDeviceSerialNumber());
        assertEquals(3, stored.getPairedUser());
        assertEquals(Meter.ADDRESS, stored.getPairedDevice());
        assertEquals(Meter.SERIAL_NUMBER, LocalisedModelForUser.getUserInstance().getSerialNumber());
        assertEquals(3, LocalisedModelForUser.getUserInstance().getPairedUser());
        assertTrue(launcher.getSharedPreferences("LOGIN_PREFERENCES", 0).getBoolean("IS_JUST_PAIRED", false));
        // The meter's clock is expected within 5 seconds of the current time in seconds.
        assertEquals(System.currentTimeMillis() / 1000, meter.clock, 5);
    }

    @Test
    public void pairingFromDeviceDetailsGoesBackThere() throws Exception {
        signIn(launch(), "ann@example.com", "Levl1ann");
        MenuItemHolderActivity holder = Robolectric.buildActivity(MenuItemHolderActivity.class,
                new Intent().putExtra("FRAGMENT_TYPE", 1)).setup().get();
        holder.findViewById(R.id.btn_connect_device).performClick();
        settle();
        shownIn(holder, R.id.rl_menu_item_holder).getView().findViewById(R.id.connect_device_btn).performClick();
        settle();

        assertTrue(shownIn(holder, R.id.rl_menu_item_holder) instanceof DeviceDetailsFragment);
        assertEquals(Meter.ADDRESS, LocalisedModelForUser.getUserInstance().getPairedDevice());
    }
}
