/*
 * Drives the sign-up form inside LauncherActivity against the cloud held by AppTestCase. A valid
 * form creates the member in the cloud and in the local database, stores the password and moves on
 * to the education screen. Field errors keep the request from being sent. Leaving the form during
 * a check or a request must not raise Rx errors. An email the cloud already holds is refused
 * without touching that member.
 */
package com.welrovex.levl.createaccount;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.education.EducationFragment;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.login.LoginFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CreateAccountTest extends AppTestCase {

    /**
     * Root view of the form fragment. openForm sets it and fill and errorOf read it, so openForm
     * must run first in each test.
     */
    private View form;

    /**
     * Opens the form from the launcher's create-account button and keeps the view of the fragment
     * shown in launcher_container.
     */
    private LauncherActivity openForm() throws Exception {
        LauncherActivity launcher = launch();
        launcher.findViewById(R.id.create_account).performClick();
        settle();
        form = shownIn(launcher, R.id.launcher_container).getView();
        return launcher;
    }

    private void fill(String first, String last, String email, String password, String confirm) throws Exception {
        ((EditText) form.findViewById(R.id.fname_input_edit)).setText(first);
        ((EditText) form.findViewById(R.id.lname_input_edit)).setText(last);
        ((EditText) form.findViewById(R.id.email_input_edit)).setText(email);
        ((EditText) form.findViewById(R.id.password_input_edit)).setText(password);
        ((EditText) form.findViewById(R.id.password_confirm_input_edit)).setText(confirm);
        // login_btn submits the form. settle() follows so the checks see the outcome of the
        // request.
        form.findViewById(R.id.login_btn).performClick();
        settle();
    }

    /**
     * Returns the error text the TextInputLayout shows, or null when it shows none.
     */
    private CharSequence errorOf(int layoutId) {
        return ((TextInputLayout) form.findViewById(layoutId)).getError();
    }

    @Test
    public void newMemberIsCreatedSignedInAndEducated() throws Exception {
        LauncherActivity launcher = openForm();
        fill("Dee", "Park", "dee@example.com", "Levl1dee", "Levl1dee");

        assertNotNull(cloud.member("dee@example.com"));
        assertEquals("Dee", LevlDbHelper.getInstance().getUser("dee@example.com").getFirstName());
        // The password is kept in LOGIN_PREFERENCES under "password".
        assertEquals("Levl1dee", launcher.getSharedPreferences("LOGIN_PREFERENCES", 0).getString("password", ""));
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof EducationFragment);
    }

    @Test
    public void formErrorsStopTheRequest() throws Exception {
        openForm();
        fill("", "Park", "dee@example.com", "Levl1dee", "Levl1dee");
        assertEquals(form.getContext().getString(R.string.empty_field), errorOf(R.id.fname_input_layout));

        // The second fill reuses the same form. The first name is given now, so only the mismatch
        // error remains.
        fill("Dee", "Park", "dee@example.com", "Levl1dee", "Levl1dex");
        assertEquals(form.getContext().getString(R.string.pwd_mismatch), errorOf(R.id.password_confirm_input_layout));
        // Neither attempt may reach the cloud.
        assertNull(cloud.member("dee@example.com"));
    }

    @Test
    public void leavingTheFormWhileItChecksOrSendsIsHarmless() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Rx errors that have no subscriber left to receive them land in this list, so an empty
        // list shows nothing failed after its screen was gone.
        RxJavaPlugins.setErrorHandler(errors::add);
        LauncherActivity launcher = openForm();
        ((EditText) form.findViewById(R.id.email_input_edit)).setText("dee@");
        launcher.onBackPressed();
        // Waits 2.1 s of real time, so work started by the partial email can come due after the
        // form is closed.
        Thread.sleep(2100);
        settle();
        assertTrue(errors.isEmpty());

        launcher = openForm();
        ((EditText) form.findViewById(R.id.fname_input_edit)).setText("Dee");
        ((EditText) form.findViewById(R.id.lname_input_edit)).setText("Park");
        ((EditText) form.findViewById(R.id.email_input_edit)).setText("dee@example.com");
        ((EditText) form.findViewById(R.id.password_input_edit)).setText("Levl1dee");
        ((EditText) form.findViewById(R.id.password_confirm_input_edit)).setText("Levl1dee");
        form.findViewById(R.id.login_btn).performClick();
        // Back is pressed right after submit and before settle(), so the request is still open
        // when the form goes away.
        launcher.onBackPressed();
        settle();

        // The request still completes and the member exists, while the launcher shows the login
        // screen.
        assertNotNull(cloud.member("dee@example.com"));
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof LoginFragment);
        // Puts the global Rx error handler back for the tests that follow.
        RxJavaPlugins.reset();
    }

    @Test
    public void anEmailTheCloudHasIsRefused() throws Exception {
        LauncherActivity launcher = openForm();
        fill("Ann", "Again", "ann@example.com", "Levl1new", "Levl1new");

        assertEquals("Could not add a new member.", ShadowToast.getTextOfLatestToast());
        // The existing member's password is unchanged and the form stays on screen.
        assertEquals("Levl1ann", cloud.member("ann@example.com").get("password").getAsString());
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof CreateAccountFragment);
    }
}
