/*
 * Exercises the profile fragment placed in the launcher container: picker dialogs, saving, photo
 * results and the digit-to-value arithmetic. The answer helper opens a row's dialog and feeds each
 * picker change straight into the fragment's onValueChange. It then presses a dialog button, so
 * only confirmed choices should reach the fragment's values. save triggers the toolbar action, and
 * the tests read back the local weight, height and body fat tables, the stored user and the cloud
 * member and body readings. The shared profile field is set by showProfile, so each test must call
 * it, directly or through openProfile, before using the other helpers.
 */
package com.welrovex.levl.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForHeight;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.firstreading.FirstReadingFragment;
import com.welrovex.levl.login.LauncherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestCase {
    private static final String ANN = "ann@example.com";
    private ProfileFragment profile;

    private LauncherActivity openProfile() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, ANN, "Levl1ann");
        return showProfile(launcher);
    }

    /**
     * Adds a fresh ProfileFragment with commitNow so its view exists before the helpers look up
     * rows.
     */
    private LauncherActivity showProfile(LauncherActivity launcher) {
        profile = new ProfileFragment();
        launcher.getSupportFragmentManager().beginTransaction().add(R.id.launcher_container, profile).commitNow();
        return launcher;
    }

    /** Opens a dialog by its row, turns its pickers as a user does and presses OK. */
    private void choose(int rowId, int[][] pickerValues) throws Exception {
        answer(rowId, pickerValues, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Each pair holds a picker id and a new value. onValueChange is called directly with the
     * picker's current value as the old one, since setting a NumberPicker's value in code does not
     * notify its listener.
     */
    private void answer(int rowId, int[][] pickerValues, int button) throws Exception {
        profile.getView().findViewById(rowId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int[] pickerValue : pickerValues) {
            NumberPicker picker = dialog.findViewById(pickerValue[0]);
            profile.onValueChange(picker, picker.getValue(), pickerValue[1]);
        }
        dialog.getButton(button).performClick();
        settle();
    }

    private void save() throws Exception {
        ((Toolbar) profile.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_profile, 0);
        settle();
    }

    private String shown(int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void savedMeasuresAndDetailsReachTheTablesAndTheCloudThenTheFirstReading() throws Exception {
        LauncherActivity launcher = openProfile();

        // Month 4, day 9, year 1991 are expected to show as 4-9-1991 and reach the cloud unpadded
        // as 1991-4-9T00:00:00.000Z.
        choose(R.id.tv_dob_value, new int[][]{{R.id.picker_month, 4}, {R.id.picker_day, 9}, {R.id.picker_year, 1991}});
        // Digits 1, 8, 0 and 5 give 100 + 80 + 0 + 0.5 = 180.5.
        choose(R.id.ed_weight_val, new int[][]{{R.id.picker_hundreds_weight, 1}, {R.id.picker_tens_weight, 8}, {R.id.picker_ones_weight, 0}, {R.id.picker_decimal_weight, 5}});
        // Feet 5 and inches 10 show as 5'10'' and are stored as 5 × 12 + 10 = 70.
        choose(R.id.ed_height_value, new int[][]{{R.id.picker_tens_height, 5}, {R.id.picker_ones_height, 10}});
        choose(R.id.ed_body_fat_value, new int[][]{{R.id.picker_tens_bodyfat, 2}, {R.id.picker_ones_bodyfat, 3}, {R.id.picker_decimal_bodyfat, 5}});
        profile.getView().findViewById(R.id.rb_male).performClick();
        assertEquals("4-9-1991", shown(R.id.tv_dob_value));
        assertEquals("5'10''", shown(R.id.ed_height_value));

        save();

        LevlDbHelper db = LevlDbHelper.getInstance();
        assertEquals(180.5, db.getLastWeightValue(ANN).getWeight(), 0.01);
        assertEquals(70, db.getLastHeightValue(ANN).getHeight(), 0.01);
        JsonObject uploaded = cloud.bodyReadings(ANN).get(0);
        assertEquals("180.5", uploaded.get("weight").getAsString());
        assertEquals("23.5", uploaded.get("percent_body_fat").getAsString());
        assertEquals("1991-4-9T00:00:00.000Z", cloud.member(ANN).get("date_of_birth").getAsString());
        assertEquals("M", cloud.member(ANN).get("gender").getAsString());
        UserModel stored = db.getUser(ANN);
        assertEquals("M", stored.getGender());
        // After saving, the launcher moves on to the first reading step.
        assertTrue(shownIn(launcher, R.id.launcher_container) instanceof FirstReadingFragment);
    }

    @Test
    public void onlyConfirmedChoicesAreSavedAndTheOthersKeepTheirValues() throws Exception {
        // Switches the default locale to German, whose decimal comma must not change the stored or
        // uploaded values.
        Locale.setDefault(Locale.GERMANY);
        LevlDbHelper db = LevlDbHelper.getInstance(RuntimeEnvironment.getApplication());
        long before = hoursAgo(24);
        db.addWeightValue(new DatabaseModelForWeight(0, 1, before, 180.5f, ANN));
        db.addHeightValue(new DatabaseModelForHeight(0, 1, before, 70f, ANN));
        db.addBodyFatValue(new DatabaseModelForBodyFat(0, 1, before, 23.5f, ANN));
        openProfile();

        // Turns the feet picker to 6 but cancels, so the stored height of 70 must survive the
        // save.
        answer(R.id.ed_height_value, new int[][]{{R.id.picker_tens_height, 6}}, DialogInterface.BUTTON_NEGATIVE);
        // Only the tens digit changes from 8 to 7, so 180.5 becomes 170.5.
        choose(R.id.ed_weight_val, new int[][]{{R.id.picker_tens_weight, 7}});
        choose(R.id.tv_dob_value, new int[][]{{R.id.picker_month, 4}});
        // The cancelled month 5 is dropped and the confirmed month 4 stays. Day 7 and year 1990
        // were not picked, so they come from the date the profile starts with.
        answer(R.id.tv_dob_value, new int[][]{{R.id.picker_month, 5}}, DialogInterface.BUTTON_NEGATIVE);
        save();

        assertEquals(170.5, db.getLastWeightValue(ANN).getWeight(), 0.01);
        assertEquals(70, db.getLastHeightValue(ANN).getHeight(), 0.01);
        assertEquals(23.5, db.getLastBodyFatValue(ANN).getBodyFatPercent(), 0.01);
        assertEquals("1990-4-7T00:00:00.000Z", cloud.member(ANN).get("date_of_birth").getAsString());
    }

    @Test
    public void withNothingStoredOnlyWhatTheUserChoseIsSaved() throws Exception {
        LauncherActivity launcher = launch();
        signIn(launcher, ANN, "Levl1ann");
        // Clears the date of birth so nothing is stored to fill it, and the cloud value is
        // expected to be JSON null.
        LocalisedModelForUser.getUserInstance().setDateOfBirth(null);
        showProfile(launcher);

        choose(R.id.ed_height_value, new int[][]{{R.id.picker_ones_height, 3}});
        profile.getView().findViewById(R.id.rb_male).performClick();
        save();

        // Only inches were set to 3, and 27 = 2 × 12 + 3, so the feet picker is expected to have
        // stayed at 2.
        assertEquals(27, LevlDbHelper.getInstance().getLastHeightValue(ANN).getHeight(), 0.01);
        assertEquals("M", cloud.member(ANN).get("gender").getAsString());
        assertTrue(cloud.member(ANN).get("date_of_birth").isJsonNull());
    }

    @Test
    public void aPhotoTakenIsSavedAndShown() throws Exception {
        openProfile();
        // A result with no data intent must be ignored without failing before the real photo
        // arrives.
        profile.onActivityResult(11, Activity.RESULT_OK, null);

        // The bitmap travels in the "data" extra; its saved file must exist and the image view
        // must show its width of 8.
        Intent photo = new Intent("inline-data").putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        profile.onActivityResult(11, Activity.RESULT_OK, photo);

        String path = LevlDbHelper.getInstance().getUser(ANN).getProfilePicturePath();
        assertTrue(new File(path).exists());
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) profile.imageProfile.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pickerDigitsMakeTheValue() {
        ProfileFragment fragment = new ProfileFragment();
        assertEquals(180.5, fragment.calculateDoubleFromUnits(1, 8, 0, 5), 1e-9);
        // Digits 0, 0, 9, 9 give 0 + 0 + 9 + 0.9 = 9.9, checked to 1e-9.
        assertEquals(9.9, fragment.calculateDoubleFromUnits(0, 0, 9, 9), 1e-9);
    }
}
