/*
 * Base for Robolectric tests. Before each test it starts a CloudServer from a seed file, points
 * the API client at it through a system property, and resets the static state of the database
 * helper, cloud manager, repository, BLE and device managers and both account models. It then
 * attaches a Meter to the application; after each test the server is stopped. The helpers drive
 * the real screens: launch builds LauncherActivity, signIn fills and submits the login form, and
 * onboarded writes the onboarding flags into the user's row and launches again. settle should
 * follow any step that waits on the server or the main looper.
 */
package com.welrovex.levl;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welrovex.levl.data.source.LevlDataRepository;
import com.welrovex.levl.data.source.ble.managers.BleManager;
import com.welrovex.levl.data.source.ble.managers.DeviceManager;
import com.welrovex.levl.data.source.cloud.LevlApiClient;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.landing.DashboardActivity;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.CloudServer;
import standin.Meter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh cloud stand-in, with the app's singletons as a new process has
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected CloudServer cloud;
    protected Meter meter;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer(0, "stubs/cloud/seed.json");
        // Set before any activity is launched, so API calls made during the test go to this
        // server's url.
        System.setProperty(LevlApiClient.BASE_URL_SETTING, cloud.url());
        // The open helper is closed before its static field is cleared, so the next getInstance
        // with a context makes a new helper instead of reusing the previous test's.
        if (LevlDbHelper.getInstance() != null) {
            LevlDbHelper.getInstance().close();
            ReflectionHelpers.setStaticField(LevlDbHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(CloudManager.class, "instance", null);
        LevlDataRepository.destroyInstance();
        BleManager.isBleConnected = false;
        BleManager.isManagerReady = false;
        BleManager.restoreDefaults();
        // A new DeviceManager is built through reflection and put in place of the shared instance.
        ReflectionHelpers.setStaticField(DeviceManager.class, "privateSharedInstance", ReflectionHelpers.callConstructor(DeviceManager.class));
        LocalisedModelForUser.getUserInstance().restoreDefaults();
        LocalisedModelForProUser.getUserInstance().restoreDefaults();
        meter = Meter.attach(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Lets the cloud answer and the main looper run what it was given, for 2.5 s of its time. */
    protected static void settle() throws InterruptedException {
        // Each real sleep gives the server's thread time to answer. Each idleFor then runs the
        // main-looper work posted meanwhile, including delayed work due within 250 ms. Ten rounds
        // take roughly 0.3 s of wall time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** A reading in the shape the cloud keeps, taken an hour before the given day. */
    protected static JsonObject reading(long id, int daysAgo, int ppm) {
        JsonObject reading = new JsonObject();
        reading.addProperty("levl_reading_id", id);
        // For example, daysAgo 0 places the reading 1 hour ago, and daysAgo 2 places it 49 hours
        // ago.
        reading.addProperty("timestamp", LevlUtils.getUtcTimeFromMillis(hoursAgo(daysAgo * 24 + 1)));
        // The ppm value goes in as a string, as do the body values below.
        reading.addProperty("levl_reading_ppm_num", "" + ppm);
        reading.addProperty("levl_reading_deleted", 0);
        return reading;
    }

    protected static JsonObject bodyReading(long id, int daysAgo, String weight, String bodyFat) {
        JsonObject reading = new JsonObject();
        reading.addProperty("br_id", id);
        reading.addProperty("timestamp", LevlUtils.getUtcTimeFromMillis(hoursAgo(daysAgo * 24 + 1)));
        reading.addProperty("height", "70");
        reading.addProperty("weight", weight);
        reading.addProperty("percent_body_fat", bodyFat);
        reading.addProperty("br_deleted", 0);
        return reading;
    }

    protected static long hoursAgo(int hours) {
        // Milliseconds are dropped before the hours are subtracted, so the result is a whole
        // second; for example, now = 10,500 ms and hours = 0 gives 10,000.
        return (System.currentTimeMillis() / 1000 - hours * 3600L) * 1000;
    }

    protected static LauncherActivity launch() throws InterruptedException {
        // setup takes the activity through create, start and resume, so its first screen exists
        // before settle lets pending work run.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        return launcher;
    }

    protected static Fragment shownIn(AppCompatActivity activity, int containerId) {
        // Whatever currently fills that container, or null when it is empty.
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void signIn(Activity launcher, String email, String password) throws InterruptedException {
        type(launcher, R.id.email_input_edit, email);
        type(launcher, R.id.password_input_edit, password);
        // performClick runs the same listener as a tap, so the empty-field checks and the
        // presenter both run.
        launcher.findViewById(R.id.login_btn).performClick();
        settle();
    }

    /** Signs in a member who has gone through the onboarding with the meter stand-in paired. */
    protected static LauncherActivity pairedMember() throws Exception {
        return onboarded("ann@example.com", "Levl1ann");
    }

    protected static LauncherActivity onboarded(String email, String password) throws Exception {
        // The first sign-in adds or updates the user row and saves the credentials. The flags are
        // then written into that row, so on the second launch the saved password matches,
        // enterApp's onboarding checks all pass and a landing activity is started.
        signIn(launch(), email, password);
        ContentValues done = new ContentValues();
        done.put("hasSeenInitialEducation", 1);
        done.put("hasSeenFirstReadingInstruction", 1);
        done.put("pairedDevice", Meter.ADDRESS);
        done.put("pairedUser", 1);
        done.put("deviceSerialNumber", Meter.SERIAL_NUMBER);
        LevlDbHelper.getInstance().updateColumnOfUserTable(done, email);
        return launch();
    }

    /**
     * The dashboard of the paired member, connected after the user has been on it and come back,
     * as it ignores the meter until then.
     */
    protected static DashboardActivity connectedDashboard(boolean justPaired, long lastRetrievedRecordIndex) throws Exception {
        // Written to the same LOGIN_PREFERENCES file the sign-in screen uses.
        pairedMember().getSharedPreferences("LOGIN_PREFERENCES", 0).edit().putBoolean("IS_JUST_PAIRED", justPaired).apply();
        ContentValues lastRetrieved = new ContentValues();
        lastRetrieved.put("lastRetrievedRecordIndex", lastRetrievedRecordIndex);
        LevlDbHelper.getInstance().updateColumnOfUserTable(lastRetrieved, "ann@example.com");
        // Written to the in-memory user model as well as the row, because sign-in already filled
        // the model from the row and it would otherwise keep the old index.
        LocalisedModelForUser.getUserInstance().setLastRetrievedRecordIndex(lastRetrievedRecordIndex);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        settle();
        // settle runs before and after the pause/resume pair, so work posted by the first start
        // finishes before the return to the dashboard is simulated.
        controller.pause().resume();
        settle();
        return controller.get();
    }

    protected static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when no activity was started; otherwise the started component's class is loaded by
        // name.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }
}
