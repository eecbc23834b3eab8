/*
 * Shows the connection status and serial number of the paired Bluetooth LE device, with a button
 * that either disconnects the device or opens the device setup screen, plus text links that open
 * web pages. A broadcast receiver, registered only between onResume and onPause, listens for GATT
 * connect and disconnect broadcasts from BluetoothLeService. It updates the labels and the static
 * BleManager.isBleConnected flag. The isInitial and onButtonClicked flags decide whether
 * broadcasts are acted on, whether returning to the screen reconnects, and whether a disconnect
 * also erases the pairing from both user models, the preferences and the database.
 */
package com.welrovex.levl.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.ble.managers.BleManager;
import com.welrovex.levl.data.source.ble.service.BluetoothLeService;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.prompt.DeviceSetupFragment;
import com.welrovex.levl.util.ActivityUtils;

public class DeviceDetailsFragment extends Fragment implements View.OnClickListener {

    public static String TAG_DEVICE_DETAILS = "device_details";
    ViewGroup rootView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_conn_status_val)
    TextView mTvIsConnected;
    @BindView(R.id.btn_connect_device)
    Button mBtnConnect;
    @BindView(R.id.tv_firmware_val)
    TextView slNo;
    @BindView(R.id.tv_error)
    TextView errorInfo;
    @BindView(R.id.tv_caliberation)
    TextView deviceCalibration;
    @BindView(R.id.tv_sensor)
    TextView sensorReplacement;
    @BindView(R.id.tv_help)
    TextView help;
    /**
     * Mirrors what the labels show: seeded from BleManager.isBleConnected in onCreateView and
     * updated by the receiver; the connect button reads it to choose between disconnecting and
     * opening setup.
     */
    boolean isConnected;
    Context mContext;
    private BleManager mBleManager;
    /**
     * Registered with a null handler, so onReceive runs on the main thread and may touch the views
     * directly. Both branches do nothing while isInitial is true, that is, until the fragment has
     * paused once or the button was clicked.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                if(!isInitial) {
                    mBtnConnect.setText("DISCONNECT DEVICE");
                    // The pro account is used when its email has more than one character;
                    // otherwise the regular user's serial is shown. The same test picks the
                    // account in onCreateView, setBleManager and the database update below.
                    if(mProUser.getEmail().length()>1){
                        slNo.setText(mProUser.getSerialNumber());
                    }else {
                        slNo.setText(mUser.getSerialNumber());

                    }
                    mTvIsConnected.setText("Connected");
                    isConnected = true;
                    BleManager.isBleConnected = true;
                }
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if(!isInitial) {
                    mBtnConnect.setText("CONNECT DEVICE");
                    slNo.setText("");
                    mTvIsConnected.setText("Not Connected");
                    isConnected = false;
                    // A disconnect requested by the user also unpairs the device
                    if(onButtonClicked){
                        mUser.setSerialNumber("");
                        mUser.setPairedDevice("");

                        mProUser.setSerialNumber("");
                        mProUser.setPairedDevice("");
                        // IS_JUST_PAIRED is set to true in the LOGIN_PREFERENCES file; apply
                        // writes it without blocking this thread.
                        SharedPreferences loginPrefs = mContext.getSharedPreferences("LOGIN_PREFERENCES", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = loginPrefs.edit();
                        editor.putBoolean("IS_JUST_PAIRED", true);
                        editor.apply();
                        // Blank serial and paired-device columns are written to the row of the
                        // account chosen by the same email-length test.
                        ContentValues cvAlt = new ContentValues();
                        LevlDbHelper dbHelper = LevlDbHelper.getInstance();
                        cvAlt.put("deviceSerialNumber", "");
                        cvAlt.put("pairedDevice", "");
                        if(mProUser.getEmail().length()>1){
                            dbHelper.updateColumnOfUserTable(cvAlt, mProUser.getEmail());
                        }else {
                            dbHelper.updateColumnOfUserTable(cvAlt, mUser.getEmail());

                        }
                    }
                    // The static flag is cleared on every disconnect broadcast that is acted on,
                    // whether or not the user asked for it, so a newly created view starts as Not
                    // Connected.
                    BleManager.isBleConnected = false;
                }
            }
        }
    };
    LocalisedModelForUser mUser;
    LocalisedModelForProUser mProUser;
    /**
     * True from onCreate until the first onPause or button click; while true, GATT broadcasts are
     * ignored and onResume does not reconnect.
     */
    boolean isInitial;
    /**
     * Set by the connect button and reset only in onCreateView, so once it is clicked every later
     * disconnect broadcast for this view unpairs, and onPause skips invalidating BLE.
     */
    boolean onButtonClicked;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so isInitial and the user references survive
        // them. onCreateView still runs again, takes the new activity and resets onButtonClicked
        // to false.
        setRetainInstance(true);
        mUser = LocalisedModelForUser.getUserInstance();
        mProUser = LocalisedModelForProUser.getUserInstance();
        isInitial = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed each time the view is created, so the receiver registration and the
        // preferences use the current activity.
        mContext = getActivity();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_device_details, container, false);
        ButterKnife.bind(this, rootView);
        setUpToolbar();
        onButtonClicked = false;
        errorInfo.setOnClickListener(this);
        deviceCalibration.setOnClickListener(this);
        sensorReplacement.setOnClickListener(this);
        help.setOnClickListener(this);
       // Labels start from the static connection flag because no broadcast has reached this view
       // yet.
       boolean a = BleManager.isBleConnected;
        String bottomButtonLabel;
        if(a) {
            bottomButtonLabel = "DISCONNECT DEVICE";
        }else {
            bottomButtonLabel ="CONNECT DEVICE";
        }
        mBtnConnect.setText(bottomButtonLabel);
        isConnected = a;
        String connStatus;
        if(isConnected) {
            connStatus = "Connected";
        }else {
            connStatus ="Not Connected";
        }
        mTvIsConnected.setText(connStatus);

        if(mProUser.getEmail().length()>1){
            slNo.setText(mProUser.getSerialNumber());
        }else {
            slNo.setText(mUser.getSerialNumber());
        }

        mBtnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInitial = false;
                onButtonClicked = true;
                // When connected, the link is torn down only if the manager is ready; the
                // resulting disconnect broadcast, now handled because isInitial is false, clears
                // the pairing. When not connected, the setup screen is added into
                // rl_menu_item_holder.
                if (isConnected) {
                    if (BleManager.isManagerReady) {
                        BleManager.inValidateBle();
                        BleManager.restoreDefaults();
                    }
                } else {
                    ActivityUtils.addFragmentToActivity(getActivity().getSupportFragmentManager(), new DeviceSetupFragment(), R.id.rl_menu_item_holder, true);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with the app broadcast permission, so only senders holding it reach the
        // receiver; onPause unregisters it, which keeps each register matched by one unregister.
        mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), LevlUtils.APP_BROADCAST_PERMISSION, null);

        // Skipped on the first resume. On later resumes the manager is fetched for the chosen
        // account's paired device, and 100 ms later on the main thread connectBle is called if the
        // manager is ready and not yet connected.
        if(!isInitial) {
            setBleManager();
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBleManager.isManagerReady) {
                        if ( !mBleManager.isBleConnected) {
                            mBleManager.connectBle();
                        }
                    }
                }
            }, 100);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        mContext.unregisterReceiver(mGattUpdateReceiver);
        // Leaving the screen invalidates BLE only after the first pause, and only if the user did
        // not press the button, whose own action already handled the link.
        if (!isInitial && !onButtonClicked && BleManager.isManagerReady) {
            mBleManager.inValidateBle();
        }
        // From here on, broadcasts are handled and the next onResume reconnects.
        isInitial = false;
    }

    private void setUpToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mToolbar.setTitle(R.string.menu_device_upper);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only these two actions are delivered; other service broadcasts never reach the receiver.
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        return intentFilter;
    }

    private void setBleManager() {
        if(mProUser.getEmail().length()>1){
            // The manager is requested for the paired device stored on the account chosen by the
            // email-length test.
            mBleManager = BleManager.getInstance(mContext, mProUser.getPairedDevice());
        }else {
            mBleManager = BleManager.getInstance(mContext, mUser.getPairedDevice());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Three of the four links open the same user-guide page; the help link opens a separate
        // page. Views with any other ID do nothing.
        switch(id) {
            case R.id.tv_error:
                openWebSite("http://www.device-maker.example/userguide");
                break;
            case R.id.tv_caliberation:
                openWebSite("http://www.device-maker.example/userguide");
                break;
            case R.id.tv_sensor:
                openWebSite("http://www.device-maker.example/userguide");
                break;
            case R.id.tv_help:
                openWebSite("http://www.device-maker.example/science");
                break;
        }
    }

    void openWebSite(String url){
        // startActivity throws ActivityNotFoundException if no installed app can view the URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
