/*
 * Landing screen for a pro account. On create it asks the cloud for the member list, keeps the
 * list that arrives by broadcast, and passes it to MemberListActivity from the edit readings menu
 * item. The navigation drawer is guarded by a password prompt: starting to open it shows a dialog,
 * and the dialog's dismiss listener closes the drawer again unless the OK handler found the typed
 * text equal to the pro user's password. One receiver also tracks BLE connect and disconnect
 * events. It is registered in onResume and unregistered in onPause, and the isMenuClicked flag
 * skips both steps, along with BLE invalidation, across a visit to the device screen. Sign out
 * asks for confirmation, then clears stored login data and returns to the launcher.
 */
package com.welrovex.levl.proaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.ble.managers.BleManager;
import com.welrovex.levl.data.source.ble.service.BluetoothLeService;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.UserModelBasic;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.menustack.MenuItemHolderActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProLandingActivity extends AppCompatActivity
{

    private DrawerLayout mDrawerLayout;
    private ArrayList<UserModelBasic> mMemberList;
    private  LocalisedModelForProUser mProUser;
    private BleManager mBleManager;
    /**
     * True only between onDrawerOpened and onDrawerClosed. While it is true, drawer state changes
     * do not raise the password prompt.
     */
    private boolean isDrawerOpened=false;
    /**
     * Set only by a matching password in the OK handler and cleared on every drawer state change.
     * The dismiss listener reads it to decide whether to keep the drawer open or close it.
     */
    private boolean shouldOpenDrawer = false;
    private AlertDialog dialogForPwdPrompt;
    private EditText edPwd;
    /**
     * Set when the device item is chosen in the drawer, so the next onPause and onResume leave the
     * receiver and the BLE link as they are. onResume clears it again.
     */
    private boolean isMenuClicked = false;

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action))
            {
                // This static flag lives on BleManager and is read by the delayed connect check in
                // onResume.
                BleManager.isBleConnected = true;
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action))
            {
                BleManager.isBleConnected = false;
            }
            else if(CloudManager.ACTION_GET_MEMBERS_DONE.equals(action))
            {
                // Replaces the empty list made in onCreate. Until this broadcast is received, the
                // edit readings item passes that empty list.
                mMemberList = (ArrayList<UserModelBasic>) intent.getSerializableExtra("MEMBER_LIST");
            }
        }
    };

        /**
         * Handles the sign out confirmation built in signOut.
         */
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        doLogOut();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        DialogInterface.OnClickListener dialogClickListenerForPwdPrompt = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //OK button clicked
                        if(edPwd.getText().toString().equals(mProUser.getPassword()))
                        {
                            shouldOpenDrawer = true;
                        }
                        else
                        {
                            dialog.dismiss();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //Cancel button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

/**
 * Runs after every close of the password dialog, whether by a button or by the back key. A wrong
 * password or a cancel leaves shouldOpenDrawer false, so the drawer is shut. Clearing the field
 * means the next prompt starts empty.
 */
DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(!shouldOpenDrawer)
        {
            mDrawerLayout.closeDrawers();
        }
        edPwd.clearFocus();
        edPwd.clearComposingText();
        edPwd.setText("");
    }
};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_landing);

        // Starts empty so the edit readings item has a list to pass before the members broadcast
        // arrives.
        mMemberList = new ArrayList<UserModelBasic>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Built once here and reused for every drawer opening attempt.
        dialogForPwdPrompt = setUpDialogForPwdPrompt();

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                @Override
                public void onDrawerStateChanged(int newState)
                {
                    // Prompts only while the drawer is not already open, and only on
                    // STATE_SETTLING, the state the drawer enters when it moves on its own toward
                    // rest. For example, a tap on the toggle goes straight to settling and shows
                    // the prompt once.
                    if(!isDrawerOpened)
                    {
                        //Prompt password
                        if(newState == DrawerLayout.STATE_SETTLING)
                        {
                            dialogForPwdPrompt.show();
                        }
                    }
                    // Cleared on every state change, so a password match counts only for the
                    // dismiss that follows it.
                    shouldOpenDrawer = false;
                }

                /** Called when a drawer has settled in a completely open state. */
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    isDrawerOpened = true;
                    // Rebuilds the options menu now that the drawer is fully open.
                    invalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely closed state. */
                @Override
                public void onDrawerClosed(View drawerView)
                {
                    super.onDrawerClosed(drawerView);
                    isDrawerOpened = false;
                }
            };
            // The toggle draws the toolbar's drawer icon and receives the drawer callbacks above.
            // syncState makes the icon match the drawer's current state.
            mDrawerLayout.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null) {
                setupDrawerContent(navigationView);
            }

        mProUser = LocalisedModelForProUser.getUserInstance();

        // No list is returned here. The activity takes the members only from an
        // ACTION_GET_MEMBERS_DONE broadcast handled in mGattUpdateReceiver.
        CloudManager.getInstance(getApplicationContext()).getMembers(mProUser.getEmail(), mProUser.getPassword());

        View header = navigationView.getHeaderView(0);
        CircleImageView imgProfile = header.findViewById(R.id.profile_image);
        String profilePath = mProUser.getProfilePicturePath();

        // The header picture is set only when a path is stored and a file exists at it; otherwise
        // the layout's own image stays.
        if(profilePath != null && profilePath.length() > 0)
        {
            File imgFile = new  File(profilePath);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgProfile.setImageBitmap(myBitmap);
            }
        }

        TextView tvProfileUsername = header.findViewById(R.id.tv_username);
        tvProfileUsername.setText(mProUser.getFirstName() + " " + mProUser.getLastName());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pro_landing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch(id)
        {
            case R.id.edit_readings:
                // CLEAR_TOP brings back an existing MemberListActivity in the task and removes the
                // activities above it, instead of stacking a second one.
                Intent targetIntent = new Intent(this,MemberListActivity.class);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes whatever list the receiver stored last, which is empty if no members
                // broadcast has come.
                targetIntent.putExtra("MEMBER_LIST",mMemberList);
                startActivity(targetIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped after a visit to the device screen, because the matching onPause left the
        // receiver registered. This keeps register and unregister calls paired.
        if(!isMenuClicked){
            // Passing APP_BROADCAST_PERMISSION limits delivery to senders that hold that
            // permission.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), LevlUtils.APP_BROADCAST_PERMISSION, null);
        }
        isMenuClicked = false;
        // The manager is fetched again on each resume for the pro user's paired device.
        mBleManager = BleManager.getInstance(this,mProUser.getPairedDevice());

        // The Handler is created on the main thread, so the check runs there 200 ms later. It
        // connects only if the manager reports ready and no connection is flagged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBleManager.isManagerReady && !BleManager.isBleConnected)
                {
                    mBleManager.connectBle();
                }
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Left alone when the device screen was opened from the drawer, so the BLE link and the
        // broadcasts keep going while that screen is shown.
        if(!isMenuClicked){
            BleManager.inValidateBle();
            unregisterReceiver(mGattUpdateReceiver);
        }
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        Intent intentForNavMenu = new Intent(ProLandingActivity.this, MenuItemHolderActivity.class);
                        // Each drawer item maps to a FRAGMENT_TYPE value for
                        // MenuItemHolderActivity: 0 for profile, 1 for device, 2 for education and
                        // 3 for settings. An item that matches no case still opens that activity,
                        // just without the extra.
                        switch (menuItem.getItemId())
                        {
                            case R.id.nav_profile:
                                intentForNavMenu.putExtra("FRAGMENT_TYPE",0);
                                break;
                            case R.id.nav_device:
                                // Only the device item sets this flag, so only that trip keeps the
                                // receiver and BLE state through onPause and onResume.
                                isMenuClicked = true;
                                intentForNavMenu.putExtra("FRAGMENT_TYPE",1);
                                break;
                            case R.id.nav_education:
                                intentForNavMenu.putExtra("FRAGMENT_TYPE",2);
                                break;
                            case R.id.nav_settings:
                                intentForNavMenu.putExtra("FRAGMENT_TYPE",3);
                                break;
                            case R.id.nav_signout:
                                signOut();
                                break;
                        }

                        // Sign out opens a confirmation dialog instead of a screen. The drawer
                        // closes in every case.
                        if(menuItem.getItemId() != R.id.nav_signout)
                            startActivity(intentForNavMenu);

                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });
    }

    /**
     * One filter covers both the cloud members result and the BLE connect and disconnect events,
     * all handled by mGattUpdateReceiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CloudManager.ACTION_GET_MEMBERS_DONE);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        return intentFilter;
    }

    private void signOut()
    {
        new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage("Are you sure to logout ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void doLogOut()
    {
        //edit login preferences
        SharedPreferences loginPrefs = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPrefs.edit();
        // The email is kept only when remember me was checked, while the password is cleared on
        // every logout and IS_JUST_PAIRED is set to true. apply updates the in-memory preferences
        // at once and writes them to disk in the background.
        boolean shouldRemember = loginPrefs.getBoolean("IsRememberMeChecked", false);
        if(!shouldRemember)
            editor.putString("email_id", "");
        editor.putString("password", "");
        editor.putBoolean("IS_JUST_PAIRED",true);
        editor.apply();

        // Resets the shared pro user and BLE state before the launcher starts. finish takes this
        // screen off the back stack.
        mProUser.restoreDefaults();
        BleManager.restoreDefaults();
        Intent launcher = new Intent(this, LauncherActivity.class);
        startActivity(launcher);
        finish();
    }

    private AlertDialog setUpDialogForPwdPrompt()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies its own container. edPwd is kept so
        // the OK handler and onDismiss can read and clear it.
        View npView = inflater.inflate(R.layout.dialog_proaccount_password,null);
        edPwd = npView.findViewById(R.id.ed_pro_pwd);
        // create rather than show, so the dialog is only built here and is later shown by the
        // drawer toggle.
        AlertDialog alertView = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.password_pro_title)
                .setView(npView)
                .setPositiveButton("OK", dialogClickListenerForPwdPrompt)
                .setNegativeButton("Cancel", dialogClickListenerForPwdPrompt).create();
        // Attached here so every way of closing the dialog passes through onDismiss.
        alertView.setOnDismissListener(onDismiss);
        return alertView;
    }
}
