/*
 * Drives the launcher's sign-in screen through the base class helpers and checks where each
 * account ends up. The tests cover the local user table, the member or pro in-memory model, and
 * the saved login preferences. They also check which fragment or activity follows, from the
 * onboarding flags stored for the user. Some tests edit those flags in the database between
 * launches to walk the chain of onboarding steps. The error tests check field errors and toasts,
 * including that nothing is sent when a field is empty.
 */
package com.welrovex.levl.login;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.education.EducationFragment;
import com.welrovex.levl.firstreading.FirstReadingFragment;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.proaccount.ProLandingActivity;
import com.welrovex.levl.prompt.DeviceSetupFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {

    @Test
    public void memberSignInIsStoredKeptAndEntersEducation() throws Exception {
        LauncherActivity launcher = launch();
        // Turning the remember switch on before signing in is what makes the email, password and
        // flag appear in LOGIN_PREFERENCES below.
        launcher.findViewById(R.id.remember_switch).performClick();
        signIn(launcher, "ann@example.com", "Levl1ann");

        assertEquals("Ann", LevlDbHelper.getInstance().getUser("ann@example.com").getFirstName());
        assertEquals("ann@example.com", LocalisedModelForUser.getUserInstance().getEmail());
        // A member sign-in leaves the pro model empty, and proSignInFillsTheProModel checks the
        // reverse.
        assertEquals("", LocalisedModelForProUser.getUserInstance().getEmail());
        SharedPreferences prefs = launcher.getSharedPreferences("LOGIN_PREFERENCES", 0);
        assertEquals("ann@example.com", prefs.getString("email_id", ""));
        assertEquals("Levl1ann", prefs.getString("password", ""));
        assertTrue(prefs.getBoolean("IsRememberMeChecked", false));
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof EducationFragment);
    }

    @Test
    public void proSignInFillsTheProModel() throws Exception {
        signIn(launch(), "coach@example.com", "Levl1coach");

        assertEquals("Cam", LocalisedModelForProUser.getUserInstance().getFirstName());
        assertEquals("", LocalisedModelForUser.getUserInstance().getEmail());
    }

    @Test
    public void keptSessionGoesOnWithoutSigningIn() throws Exception {
        signIn(launch(), "ann@example.com", "Levl1ann");
        // Clears only the in-memory member model, so the relaunch has to restore the email from
        // what the sign-in kept. The remember switch was not turned on here.
        LocalisedModelForUser.getUserInstance().restoreDefaults();

        LauncherActivity launcher = launch();

        assertEquals("ann@example.com", LocalisedModelForUser.getUserInstance().getEmail());
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof EducationFragment);
    }

    @Test
    public void signInEntersTheChainAtTheFirstStepNotDone() throws Exception {
        signIn(launch(), "ann@example.com", "Levl1ann");
        // The same ContentValues object keeps its earlier columns, so each update also resends the
        // flags set before it.
        ContentValues done = new ContentValues();
        done.put("hasSeenInitialEducation", 1);
        LevlDbHelper.getInstance().updateColumnOfUserTable(done, "ann@example.com");
        // With only the education flag set, the next step shown is device setup.
        assertTrue(shownIn(launch(), R.id.launcher_container) instanceof DeviceSetupFragment);

        done.put("pairedDevice", "AA:BB:CC:DD:EE:FF");
        LevlDbHelper.getInstance().updateColumnOfUserTable(done, "ann@example.com");
        // Once a paired device is stored, the first reading step comes next.
        assertTrue(shownIn(launch(), R.id.launcher_container) instanceof FirstReadingFragment);

        done.put("hasSeenFirstReadingInstruction", 1);
        LevlDbHelper.getInstance().updateColumnOfUserTable(done, "ann@example.com");
        LauncherActivity launcher = launch();
        assertEquals(DashboardActivity.class, nextStarted(launcher));
        // With all three flags set, the launcher starts the dashboard and finishes itself instead
        // of showing a fragment.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void proAccountWithOnboardingDoneLandsOnProLanding() throws Exception {
        signIn(launch(), "coach@example.com", "Levl1coach");
        ContentValues done = new ContentValues();
        done.put("hasSeenInitialEducation", 1);
        done.put("pairedDevice", "AA:BB:CC:DD:EE:FF");
        done.put("hasSeenFirstReadingInstruction", 1);
        // Sets all three onboarding columns in one update, so the launch goes straight past the
        // chain.
        LevlDbHelper.getInstance().updateColumnOfUserTable(done, "coach@example.com");

        assertEquals(ProLandingActivity.class, nextStarted(launch()));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, "ann@example.com", "wrong");

        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof LoginFragment);
        // A failed sign-in must leave the member model without an email.
        assertEquals("", LocalisedModelForUser.getUserInstance().getEmail());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, "", "Levl1ann");
        assertEquals(launcher.getString(R.string.empty_field), ((TextInputLayout) launcher.findViewById(R.id.email_input_layout)).getError());

        signIn(launcher, "ann@example.com", "");
        assertEquals(launcher.getString(R.string.empty_field), ((TextInputLayout) launcher.findViewById(R.id.password_input_layout)).getError());
        // No toast at all, so neither empty-field attempt reached the sign-in call.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordSendsTheTypedEmail() throws Exception {
        LauncherActivity launcher = launch();
        type(launcher, R.id.email_input_edit, "ann@example.com");
        launcher.findViewById(R.id.forgot_password).performClick();
        settle();
        assertEquals(launcher.getString(R.string.reset_password_sent), ShadowToast.getTextOfLatestToast());

        // The email field is retyped with an unknown address, which is expected to give the
        // failure toast instead.
        type(launcher, R.id.email_input_edit, "nobody@example.com");
        launcher.findViewById(R.id.forgot_password).performClick();
        settle();
        assertEquals(launcher.getString(R.string.reset_password_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordWithoutEmailShowsAnError() throws Exception {
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.forgot_password).performClick();
        settle();

        assertEquals(launcher.getString(R.string.empty_field), ((TextInputLayout) launcher.findViewById(R.id.email_input_layout)).getError());
        // The empty-email error must stop the request, so the failure toast is never shown.
        assertFalse(ShadowToast.showedToast(launcher.getString(R.string.reset_password_failed)));
    }
}
