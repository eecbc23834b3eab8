/*
 * Shows the launcher layout and creates the database helper before any screen asks for it. On a
 * fresh start it builds the login fragment, joins it to a LoginPresenter over a repository of the
 * cloud data source, and adds it to launcher_container.
 */
package com.welrovex.levl.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.LevlDataRepository;
import com.welrovex.levl.data.source.cloud.CloudDataSource;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.util.ActivityUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The app's entry: hosts sign-in and the onboarding screens in launcher_container.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The other screens reach the database through LevlDbHelper.getInstance().
        LevlDbHelper.getInstance(this);

        // After re-creation the fragment manager restores the earlier fragment itself, so adding a
        // new one here would stack a second login screen.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = new LoginFragment();
            new LoginPresenter(loginFragment, LevlDataRepository.getInstance(CloudDataSource.getInstance(), null));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), loginFragment, R.id.launcher_container, false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the font attributes in the inflated
        // layouts take effect.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
