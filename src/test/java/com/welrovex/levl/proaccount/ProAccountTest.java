/*
 * Covers the pro account flow: the pro landing screen, its password-guarded drawer, the member
 * list with search and its inactivity timeout, member sign-in on the pro's device, and sign-out.
 * Robolectric only records started activities, so proLanding and memberList check the recorded
 * intent and then build the next activity themselves. proLanding must run first, since memberList
 * and the member login depend on the pro session it creates through onboarded. The drawer tests
 * rely on showFrames to advance the main looper, so the drawer animation and the password prompt
 * progress between steps.
 */
package com.welrovex.levl.proaccount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.UserModelBasic;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.login.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProAccountTest extends AppTestCase {

    /**
     * Onboards the coach account, checks that the launcher asked for the pro landing screen, then
     * builds that screen itself, because the recorded intent is never started by Robolectric.
     */
    private ProLandingActivity proLanding() throws Exception {
        LauncherActivity launcher = onboarded("coach@example.com", "Levl1coach");
        assertEquals(ProLandingActivity.class, nextStarted(launcher));
        ProLandingActivity landing = Robolectric.buildActivity(ProLandingActivity.class).setup().get();
        settle();
        return landing;
    }

    @SuppressWarnings("unchecked")
    private static MemberListActivity memberList(ProLandingActivity landing) throws Exception {
        shadowOf(landing).clickMenuItem(R.id.edit_readings);
        Intent list = shadowOf(landing).getNextStartedActivity();
        assertEquals(2, ((ArrayList<UserModelBasic>) list.getSerializableExtra("MEMBER_LIST")).size());
        MemberListActivity memberList = Robolectric.buildActivity(MemberListActivity.class, list).setup().get();
        settle();
        return memberList;
    }

    /** Robolectric draws no frames by itself: these are the screen's, which move the drawer. */
    private static void showFrames(Activity activity) {
        // Runs 40 steps of 16 ms each, 640 ms of main-looper time. Each step draws the decor view
        // onto a 360 by 640 bitmap.
        Canvas screen = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(screen);
        }
    }

    /**
     * Opening the drawer and running frames is expected to leave the pro password prompt as the
     * latest dialog. The entry is then confirmed and frames run again so the drawer reaches its
     * final state before the caller checks it.
     */
    private static void answerPasswordPrompt(ProLandingActivity landing, String password) throws Exception {
        ((DrawerLayout) landing.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        showFrames(landing);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.ed_pro_pwd)).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        showFrames(landing);
    }

    @Test
    public void theDrawerOpensOnlyBehindTheProPassword() throws Exception {
        ProLandingActivity landing = proLanding();
        DrawerLayout drawer = landing.findViewById(R.id.drawer_layout);
        answerPasswordPrompt(landing, "wrong");
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        answerPasswordPrompt(landing, "Levl1coach");
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void membersAreFilteredByNameOrEmailAndChosenOnceTheMeterIsReady() throws Exception {
        MemberListActivity list = memberList(proLanding());
        RecyclerView members = list.findViewById(R.id.rv_mem_list);
        assertEquals(2, members.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.ed_mem_search)).setText("BOB@");
        assertEquals(1, members.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.ed_mem_search)).setText("an");
        // Settles before counting, unlike the first search, and the name fragment "an" is expected
        // to leave one member.
        settle();
        assertEquals(1, members.getAdapter().getItemCount());

        // A last reading 60 seconds ago is too recent, so choosing a member only shows the wait
        // toast. At 181 seconds back the choice goes through and starts the member login with that
        // member's email.
        LocalisedModelForProUser.getUserInstance().setLastReadingTimeStamp(System.currentTimeMillis() / 1000 - 60);
        members.getChildAt(0).performClick();
        assertEquals("Please wait for the device to be ready.", ShadowToast.getTextOfLatestToast());
        LocalisedModelForProUser.getUserInstance().setLastReadingTimeStamp(System.currentTimeMillis() / 1000 - 181);
        members.getChildAt(0).performClick();
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals("ann@example.com", login.getStringExtra("EMAIL_ID"));
    }

    @Test
    public void theListClosesAfterAHundredSecondsWithoutInteraction() throws Exception {
        MemberListActivity list = memberList(proLanding());
        // Starts the idle counter at 100 seconds. The real 5.2 second sleep gives the list's timer
        // time to pass the limit and finish the activity.
        list.secondsPast = 100;
        Thread.sleep(5200);
        assertTrue(list.isFinishing());
    }

    @Test
    public void aMemberSignsInOnTheProsDeviceAndGetsTheDashboard() throws Exception {
        // Puts one cloud reading for bob before signing in, so the dashboard history is expected
        // to show exactly that one item.
        cloud.levlReadings("bob@example.com").add(reading(31, 1, 38));
        proLanding();
        ProMemberLogin login = Robolectric.buildActivity(ProMemberLogin.class,
                new Intent().putExtra("EMAIL_ID", "bob@example.com")).setup().get();
        assertEquals("bob@example.com", ((EditText) login.findViewById(R.id.email_input_edit)).getText().toString());
        type(login, R.id.password_input_edit, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_input_edit, "Levl1bob");
        login.findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals(DashboardActivity.class, nextStarted(login));
        assertEquals("bob@example.com", LocalisedModelForUser.getUserInstance().getEmail());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        RecyclerView history = dashboard.findViewById(R.id.rv_levl_history);
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void signingOutOfTheProDrawerEndsTheProSession() throws Exception {
        ProLandingActivity landing = proLanding();
        answerPasswordPrompt(landing, "Levl1coach");
        ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_signout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("", LocalisedModelForProUser.getUserInstance().getEmail());
        // Reads the password with default "x", so the expected "" shows the key was blanked rather
        // than removed.
        assertEquals("", landing.getSharedPreferences("LOGIN_PREFERENCES", 0).getString("password", "x"));
        assertEquals(LauncherActivity.class, nextStarted(landing));
        assertTrue(landing.isFinishing());
    }
}
