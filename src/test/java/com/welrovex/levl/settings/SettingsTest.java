/*
 * Checks that the settings screen, opened in MenuItemHolderActivity, stores each toggle at once
 * for the signed-in account. The weight unit goes to LOGIN_PREFERENCES, and the two switches go
 * both to the user's local database row and to the LocalisedModelForUser singleton.
 */
package com.welrovex.levl.settings;

import android.content.Intent;
import android.widget.CompoundButton;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.menustack.MenuItemHolderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestCase {

    @Test
    public void settingsAreStoredForTheSignedInUser() throws Exception {
        signIn(launch(), "ann@example.com", "Levl1ann");
        MenuItemHolderActivity settings = Robolectric.buildActivity(MenuItemHolderActivity.class,
                new Intent().putExtra("FRAGMENT_TYPE", 3)).setup().get();
        CompoundButton firstTime = settings.findViewById(R.id.sw_first_time_content);
        CompoundButton explanation = settings.findViewById(R.id.sw_reading_explaination);
        assertTrue(firstTime.isChecked());
        assertFalse(explanation.isChecked());

        settings.findViewById(R.id.tg_weight_val).performClick();
        firstTime.performClick();
        explanation.performClick();

        // These values are read straight after the clicks with no settle, so each click handler
        // must write synchronously. The database keeps the flags as 1 or 0, and the singleton
        // keeps them as booleans.
        assertTrue(settings.getSharedPreferences("LOGIN_PREFERENCES", 0).getBoolean("isWeightinKGs", false));
        UserModel stored = LevlDbHelper.getInstance().getUser("ann@example.com");
        assertEquals(1, stored.isHasSeenInitialEducation());
        assertEquals(1, stored.isShouldDisplayReadingExplanation());
        assertTrue(LocalisedModelForUser.getUserInstance().isHasSeenInitialEducation());
        assertTrue(LocalisedModelForUser.getUserInstance().isShouldDisplayReadingExplanation());

        // A second click writes 0 back, so switching off is stored too.
        firstTime.performClick();
        assertEquals(0, LevlDbHelper.getInstance().getUser("ann@example.com").isHasSeenInitialEducation());
    }
}
