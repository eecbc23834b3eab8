/*
 * Hosts one menu screen chosen by the launching intent. onCreate reads an integer FRAGMENT_TYPE
 * and a boolean IS_DEVICE_CONNECTED, builds the matching fragment and adds it to the
 * rl_menu_item_holder container. The connection flag stays in a field that hosted code can read
 * through isConnected(). Fonts are applied by wrapping the base context with Calligraphy.
 */
package com.welrovex.levl.menustack;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.welrovex.levl.R;
import com.welrovex.levl.deviceinfo.DeviceDetailsFragment;
import com.welrovex.levl.education.EducationFragment;
import com.welrovex.levl.profile.ProfileFragment;
import com.welrovex.levl.settings.AppSettingsFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MenuItemHolderActivity extends AppCompatActivity {
    boolean isConnected;
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_item_holder);
        FrameLayout flParent = (FrameLayout) findViewById(R.id.rl_menu_item_holder);
        Fragment mFragment = null;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int fragmentType = getIntent().getIntExtra("FRAGMENT_TYPE",-1);
        // A missing IS_DEVICE_CONNECTED extra reads as false.
        isConnected = getIntent().getBooleanExtra("IS_DEVICE_CONNECTED",false);
        // 0 gives the profile screen, 1 device details, 2 education and 3 app settings; a missing
        // FRAGMENT_TYPE extra reads as -1.
        switch (fragmentType){
            case 0:
                mFragment = new ProfileFragment();
                break;
            case 1:
                mFragment = new DeviceDetailsFragment();
                break;
            case 2:
                mFragment = new EducationFragment();
                break;
            case 3:
                mFragment = new AppSettingsFragment();
        }
        ft.add(flParent.getId(), mFragment).commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
