/*
 * Covers the device details screen that MenuItemHolderActivity hosts for FRAGMENT_TYPE 1. It
 * checks unpairing a connected meter, fragments pointing at the new activity after a restart, and
 * the guide rows that open web pages.
 */
package com.welrovex.levl.deviceinfo;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.menustack.MenuItemHolderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceDetailsTest extends AppTestCase {

    /**
     * Picks the drawer's device item, takes the Intent the dashboard recorded as started, and
     * builds the holder activity from it. Robolectric records started activities but does not
     * launch them.
     */
    private static MenuItemHolderActivity openFromDrawer(DashboardActivity dashboard) {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_device, 0);
        Intent deviceDetails = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(MenuItemHolderActivity.class, deviceDetails).setup().get();
    }

    private static String text(MenuItemHolderActivity holder, int id) {
        return ((TextView) holder.findViewById(id)).getText().toString();
    }

    @Test
    public void disconnectingAConnectedMeterUnpairsIt() throws Exception {
        MenuItemHolderActivity holder = openFromDrawer(connectedDashboard(false, 0));
        assertEquals("Connected", text(holder, R.id.tv_conn_status_val));
        // The view tv_firmware_val is expected to show the meter's serial number.
        assertEquals(Meter.SERIAL_NUMBER, text(holder, R.id.tv_firmware_val));

        // While connected, btn_connect_device disconnects the meter.
        holder.findViewById(R.id.btn_connect_device).performClick();
        settle();

        assertEquals("Not Connected", text(holder, R.id.tv_conn_status_val));
        assertEquals("CONNECT DEVICE", text(holder, R.id.btn_connect_device));
        // The in-memory user and the stored user row both lose the paired device. The database
        // also loses the serial number.
        assertEquals("", LocalisedModelForUser.getUserInstance().getPairedDevice());
        UserModel stored = LevlDbHelper.getInstance().getUser("ann@example.com");
        assertEquals("", stored.getPairedDevice());
        assertEquals("", stored.getDeviceSerialNumber());
        // Unpairing leaves IS_JUST_PAIRED set to true.
        assertTrue(holder.getSharedPreferences("LOGIN_PREFERENCES", 0).getBoolean("IS_JUST_PAIRED", false));
    }

    @Test
    public void aRotatedScreenWorksWithTheNewActivity() throws Exception {
        pairedMember();
        ActivityController<MenuItemHolderActivity> controller = Robolectric.buildActivity(MenuItemHolderActivity.class,
                new Intent().putExtra("FRAGMENT_TYPE", 1)).setup();
        // recreate() destroys the activity and builds a new one, as a rotation does, and the
        // fragments are restored into it.
        controller.recreate();

        // Each fragment must hold the new activity as mContext. One still holding the destroyed
        // activity fails here.
        for (Fragment shown : controller.get().getSupportFragmentManager().getFragments()) {
            assertSame(controller.get(), ((DeviceDetailsFragment) shown).mContext);
        }
    }

    @Test
    public void guideRowsOpenTheirPages() throws Exception {
        pairedMember();
        MenuItemHolderActivity holder = Robolectric.buildActivity(MenuItemHolderActivity.class,
                new Intent().putExtra("FRAGMENT_TYPE", 1)).setup().get();
        // The error, calibration, sensor and help rows each start a VIEW intent with a web
        // address.
        for (int row : new int[]{R.id.tv_error, R.id.tv_caliberation, R.id.tv_sensor, R.id.tv_help}) {
            holder.findViewById(row).performClick();
            Intent page = shadowOf(holder).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString().startsWith("http"));
        }
    }
}
