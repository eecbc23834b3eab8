/*
 * Drives the main dashboard screen: it loads the signed-in user's level readings plus weight and
 * body-fat values from the local database for week, month and year windows, then feeds them to
 * three chart fragments, a horizontal history list and an animated IndicatorView. A single
 * BroadcastReceiver, registered in onResume and removed in onPause, reacts to BLE connection
 * events and device packets. It also reacts to cloud sync signals, each of which reloads the lists
 * and redraws the views. Device records are pulled in a chain: a record-range request on connect,
 * then one record request per response, then a final refresh when retrieval ends. A "pro" session,
 * marked by a pro-user email longer than one character, changes the drawer menu, back and sign-out
 * behaviour, and adds an inactivity timer.
 */
package com.welrovex.levl.landing;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.ble.managers.BleManager;
import com.welrovex.levl.data.source.ble.managers.DeviceManager;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordRangeResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.NewRecordRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;
import com.welrovex.levl.data.source.ble.service.BluetoothLeService;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.login.LauncherActivity;
import com.welrovex.levl.menustack.MenuHolderForEducation;
import com.welrovex.levl.menustack.MenuItemHolderActivity;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;
import com.welrovex.levl.readings.ReadingsListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DashboardActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    /**
     * Raw ppm of the reading in focus, as returned by getLevlReadingPpm; every display path
     * divides it by 10 first, so a stored 55 shows as 5.5.
     */
    double mCurrValue;
    /**
     * Average of the selected window, already divided by 10 inside calculateAverageValue, so
     * unlike mCurrValue it is passed to the view without further scaling.
     */
    double mAvgValue;
    TextView mConnLabel;
    View mConnStatusView;
    TextView mLastReadingLabel;
    TextView mLbs;
    TextView mKcals;

    LinearLayout mLlWeightIndices;
    LinearLayout mLlPPMIndices;
    LinearLayout mLlBodyFatIndices;

    /**
     * Chart fragments found by id in onCreate; each takes a list plus a window type, where 0, 1
     * and 2 mean week, month and year.
     */
    ChartFragmentForLevlReadings chartLevlReadings;
    ChartFragmentForWeightReadings chartWeightReadings;
    ChartFragmentForBodyReadings chartBodyReadings;

    /**
     * Per-window lists reloaded from the database on refresh broadcasts; handleDurationChange
     * picks the set matching the chosen window.
     */
    ArrayList<RecordModel> recordsForAWeek;
    ArrayList<DatabaseModelForWeight> weightRecordsForAWeek;
    ArrayList<DatabaseModelForBodyFat> bodyRecordsForAWeek;
    ArrayList<RecordModel> recordsForAMonth;
    ArrayList<DatabaseModelForWeight> weightRecordsForAMonth;
    ArrayList<DatabaseModelForBodyFat> bodyRecordsForAMonth;
    ArrayList<RecordModel> recordsForAYear;
    ArrayList<DatabaseModelForWeight> weightRecordsForAYear;
    ArrayList<DatabaseModelForBodyFat> bodyRecordsForAYear;

    RecyclerView mLevlReadingsListView;
    ReadingHistoryAdapter mHistoryAdapter;
    RelativeLayout rlHistoryListContainer;
    /**
     * Position of the duration arrows, kept in the range 0..2 by handleDurationChange; it starts
     * at 1 to match the 30-day trend set up in onCreate.
     */
    private int durationValue = 1;


    TextView tvDuration;
    ImageView nextDurationSelector;
    ImageView prevDurationSelector;

    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Animation step shown by readingView; animateLevlIndicator advances it and
     * invalidateReadingView resets it to 1.
     */
    int index = 1;
    /**
     * Window used for averages and for the level chart: 0 week, 1 month, 2 year. The receiver and
     * setUiAfterRecordDataRefresh switch on it.
     */
    int interval;
    RelativeLayout rlHistory;
    TextView tvHistoryLabel;
    LinearLayoutManager mLinearLayoutManager;

    private LocalisedModelForUser mUser;
    LevlDbHelper mDbHelper;
    private BleManager mBleManager;
    private CloudManager mCloudManager;

    private LocalisedModelForProUser mProUser;
    private DeviceManager mDeviceManager;

    private static final String ACTION_PACKET_RECEIVED = "com.welrovex.levl.ACTION_PACKET_RECEIVED";
    private static final String ACTION_END_OF_PACKET_RETRIEVAL = "com.welrovex.levl.ACTION_END_OF_PACKET_RETRIEVAL";
    public static final String ACTION_DASHBOARD_DATA_SYNC_DONE = "dashboardDataSyncDone";
    private static final String REGISTER_BLE_FOR_DASHBOARD_BROADCAST = "com.welrovex.levl.data.source.ble.managers.BleManager.Unregister";


    /**
     * Set from BleManager's shared static isBleConnected flag in onCreate, then kept up to date by
     * the GATT connect and disconnect broadcasts.
     */
    private boolean mConnected;
    private SharedPreferences mPrefs;
    String emailId;
    /**
     * Set when the device screen is opened from the drawer. onPause and onResume then leave BLE
     * and the receiver registered, and onResume clears the flag again.
     */
    boolean isMenuClicked;
    /**
     * Copied from each unregister broadcast, so the next SHOULD_DEREGISTER request does not
     * unregister the BLE service a second time.
     */
    private boolean isDeregisteredAlready;
    /**
     * 7, 30 and 365 days in milliseconds; for example, 7 × 24 × 3600 × 1000 = 604800000.
     */
    private final long WEEK_IN_MILLIS = 604800000L;
    private final long MONTH_IN_MILLIS = 2592000000L;
    private final long YEAR_IN_MILLIS = 31536000000L;
    IndicatorView readingView;

    /**
     * While true, the receiver ignores connect, disconnect and record-range traffic. It turns
     * false on the first pause, the first user touch, or the first ACTION_PACKET_RECEIVED, and
     * that first packet is dropped.
     */
    boolean isInitialState = true;
    Timer timerForInactivity;
    /**
     * Seconds counted by the pro-mode inactivity timer. onUserInteraction and each accepted new
     * record set it back to 0.
     */
    int secondsPast;
    boolean isHistoryExpanded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each list below is read once now, using the same currTime, so the week, month and year
        // windows end at the same instant.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


        mUser = LocalisedModelForUser.getUserInstance();
        mProUser = LocalisedModelForProUser.getUserInstance();
        long currTime = System.currentTimeMillis();
        emailId = mUser.getEmail();
        mDbHelper = LevlDbHelper.getInstance(this);
        // List Set up
        ArrayList<RecordModel> records = mDbHelper.getRecordListAfter(emailId, 0L);
        recordsForAWeek = mDbHelper.getRecordListAfter(emailId, currTime - WEEK_IN_MILLIS);
        recordsForAMonth = mDbHelper.getRecordListAfter(emailId, currTime - MONTH_IN_MILLIS);
        recordsForAYear = mDbHelper.getRecordListAfter(emailId, currTime - YEAR_IN_MILLIS);
        weightRecordsForAWeek = mDbHelper.getWeightValuesAfter(emailId, currTime - WEEK_IN_MILLIS);
        weightRecordsForAMonth = mDbHelper.getWeightValuesAfter(emailId, currTime - MONTH_IN_MILLIS);
        weightRecordsForAYear = mDbHelper.getWeightValuesAfter(emailId, currTime - YEAR_IN_MILLIS);
        bodyRecordsForAWeek = mDbHelper.getBodyFatValuesAfter(emailId, currTime - WEEK_IN_MILLIS);
        bodyRecordsForAMonth = mDbHelper.getBodyFatValuesAfter(emailId, currTime - MONTH_IN_MILLIS);
        bodyRecordsForAYear = mDbHelper.getBodyFatValuesAfter(emailId, currTime - YEAR_IN_MILLIS);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }

        // Pro mode is detected here by a pro email longer than one character; in that case the
        // member drawer menu replaces the default one.
        if (mProUser.getEmail().length() > 1) {
            navigationView.getMenu().clear(); //clear old inflated items.
            navigationView.inflateMenu(R.menu.drawer_menu_pro_member);
        }

        // Set up text and drawer image for nav view
        View header = navigationView.getHeaderView(0);
        CircleImageView imgProfile = (CircleImageView) header.findViewById(R.id.profile_image);

        String profilePath = mUser.getProfilePicturePath();
        // The header photo is loaded only when a saved path exists on disk; otherwise the layout's
        // default image stays.
        if (profilePath != null && profilePath.length() > 0) {
            File imgFile = new File(profilePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgProfile.setImageBitmap(myBitmap);
            }
        }

        TextView tvHeader = (TextView) header.findViewById(R.id.tv_username);
        tvHeader.setText(mUser.getFirstName() + " " + mUser.getLastName());

        mDeviceManager = DeviceManager.getInstance(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        mLlWeightIndices = (LinearLayout) findViewById(R.id.ll_weight_indices);
        mLlPPMIndices = (LinearLayout) findViewById(R.id.ll_conc_indices);
        mLlBodyFatIndices = (LinearLayout) findViewById(R.id.ll_body_fat_indices);
        tvDuration = (TextView) findViewById(R.id.tv_trend_duration);
        // The initial labels, chart types and average all use the month window, which matches
        // durationValue = 1 and interval = 1.
        tvDuration.setText("30 DAY TREND");

        nextDurationSelector = (ImageView) findViewById(R.id.iv_right_shift_duration);
        prevDurationSelector = (ImageView) findViewById(R.id.iv_left_shift_duration);
        nextDurationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values past either end wrap inside handleDurationChange, so repeated taps cycle
                // through week, month and year.
                handleDurationChange(durationValue + 1);
            }
        });
        prevDurationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDurationChange(durationValue -1);
            }
        });

        // Graphs Set up
        mAvgValue = calculateAverageValue(recordsForAMonth);
        interval = 1;
        setUpIndicesForGraphs(interval, mLlBodyFatIndices);
        setUpIndicesForGraphs(interval, mLlPPMIndices);
        setUpIndicesForGraphs(interval, mLlWeightIndices);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The history list gets a right padding of 43% of the screen width; on a 1080 px wide
        // screen that is (int) 464.4 = 464 px.
        float widthOfScreen = 0.43f * width;
        int paddingForRecyclerView = (int) widthOfScreen;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        FrameLayout mLevlContainer = (FrameLayout) findViewById(R.id.levl_container);
        final float scale = getResources().getDisplayMetrics().density;
        readingView = new IndicatorView(this, scale);
        // The last entry of the year list is treated as the current reading. With no records in
        // the last year, the dial shows 0.0.
        int sizeOfRecords = recordsForAYear.size();
        double currVal = 0.0;
        if (sizeOfRecords > 0) {
            mCurrValue = recordsForAYear.get(sizeOfRecords - 1).getLevlReadingPpm();
            currVal = mCurrValue / 10.0;
        }
        readingView.setCurrValue(currVal);
        readingView.setAvgValue(mAvgValue);

        mLevlContainer.addView(readingView);
        animateLevlIndicator();

        mKcals = (TextView) findViewById(R.id.tv_kcal_val);
        mLbs = (TextView) findViewById(R.id.tv_fat_lost_val);

        // Above 10 ppm the dial is off scale, so the calorie and fat figures show "--" instead of
        // values.
        if (currVal > 10.0) {
            mKcals.setText("--");
            mLbs.setText("--");
        } else {
            mKcals.setText("" + calculateKcalPerDay(currVal));
            mLbs.setText("" + calculateFatBurntPerDay((currVal)));
        }
        mConnLabel = (TextView) findViewById(R.id.tv_conn_label);
        mConnStatusView = findViewById(R.id.view_conn_indicator);
        mLastReadingLabel = (TextView) findViewById(R.id.tv_last_read_val);

        rlHistoryListContainer = (RelativeLayout) findViewById(R.id.rl_history_rv_container);
        mLevlReadingsListView = (RecyclerView) findViewById(R.id.rv_levl_history);
        mLevlReadingsListView.setPadding(0, 0, paddingForRecyclerView, 0);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mLevlReadingsListView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mLevlReadingsListView.getContext(), mLinearLayoutManager.getOrientation());
        mLevlReadingsListView.addItemDecoration(dividerItemDecoration);
        // The adapter gets every reading ever stored (the list read after time 0), not just the
        // last year. It is scrolled to its last item so the newest entry is in view.
        mHistoryAdapter = new ReadingHistoryAdapter(this, records);
        mLevlReadingsListView.setAdapter(mHistoryAdapter);
        int lastHistoryPosition = mHistoryAdapter.getItemCount();
        mLevlReadingsListView.scrollToPosition(lastHistoryPosition - 1);

        chartLevlReadings = (ChartFragmentForLevlReadings) getSupportFragmentManager().findFragmentById(R.id.fg_ppm);
        chartLevlReadings.setLevlReadingsChartData(recordsForAMonth, 1);

        chartWeightReadings = (ChartFragmentForWeightReadings) getSupportFragmentManager().findFragmentById(R.id.fg_weights);
        chartWeightReadings.setWeightReadingsChartData(weightRecordsForAMonth, 1);

        chartBodyReadings = (ChartFragmentForBodyReadings) getSupportFragmentManager().findFragmentById(R.id.fg_body_fat);
        chartBodyReadings.setBodyReadingsChartData(bodyRecordsForAMonth, 1);

        mCloudManager = CloudManager.getInstance(this);

        // isBleConnected is a static field of BleManager, written elsewhere as
        // BleManager.isBleConnected, so this reads the shared flag and no instance is needed.
        mConnected = mBleManager.isBleConnected;
        if (mConnected) {
            mConnLabel.setText("CONNECTED");
            mConnStatusView.setBackgroundColor(getResources().getColor(R.color.history_item_bg_unselected));
        }
    }

    /**
     * Rebuilds the level data after new records arrive, either from the device or from a cloud
     * sync. It reloads the three windows and recomputes the average and chart for the active
     * interval only. It then takes the newest yearly record as current, refills the history list
     * from the full history and redraws the dial. When the year list is empty, the last-reading
     * label is blanked and mCurrValue keeps its old value.
     */
    private void setUiAfterRecordDataRefresh() {
        long currTime = System.currentTimeMillis();
        recordsForAWeek = mDbHelper.getRecordListAfter(emailId, currTime - WEEK_IN_MILLIS);
        recordsForAMonth = mDbHelper.getRecordListAfter(emailId, currTime - MONTH_IN_MILLIS);
        recordsForAYear = mDbHelper.getRecordListAfter(emailId, currTime - YEAR_IN_MILLIS);
        ArrayList<RecordModel>  rmListTemp = mDbHelper.getRecordListAfter(mUser.getEmail(), 0L);
        int sizeOfRecords = recordsForAYear.size();
        String lastReadingTime = "";
        switch (interval) {
            case 0:
                mAvgValue = calculateAverageValue(recordsForAWeek);
                chartLevlReadings.setLevlReadingsChartData(recordsForAWeek, 0);
                break;
            case 1:
                mAvgValue = calculateAverageValue(recordsForAMonth);
                chartLevlReadings.setLevlReadingsChartData(recordsForAMonth, 1);
                break;
            case 2:
                mAvgValue = calculateAverageValue(recordsForAYear);
                chartLevlReadings.setLevlReadingsChartData(recordsForAYear, 2);
                break;
            default:
                break;
        }

        if (sizeOfRecords > 0) {
            RecordModel rm = recordsForAYear.get(sizeOfRecords - 1);
            mCurrValue = rm.getLevlReadingPpm();
            Locale current = getResources().getConfiguration().locale;
            lastReadingTime = LevlUtils.getTimeFromMillis(rm.getTimestamp(), current);
        }
        mHistoryAdapter.invalidate(rmListTemp);
        mLevlReadingsListView.scrollToPosition(rmListTemp.size() - 1);
        mLastReadingLabel.setText(lastReadingTime);

        invalidateReadingView();
    }

    /**
     * Reloads every weight and body-fat window, but always redraws both charts with the month
     * lists and type 1, whatever interval is selected.
     */
    private void setUiAfterBodyReadingsDataRefresh() {
        long currTime = System.currentTimeMillis();
        weightRecordsForAWeek = mDbHelper.getWeightValuesAfter(emailId, currTime - WEEK_IN_MILLIS);
        weightRecordsForAMonth = mDbHelper.getWeightValuesAfter(emailId, currTime - MONTH_IN_MILLIS);
        weightRecordsForAYear = mDbHelper.getWeightValuesAfter(emailId, currTime - YEAR_IN_MILLIS);
        bodyRecordsForAWeek = mDbHelper.getBodyFatValuesAfter(emailId, currTime - WEEK_IN_MILLIS);
        bodyRecordsForAMonth = mDbHelper.getBodyFatValuesAfter(emailId, currTime - MONTH_IN_MILLIS);
        bodyRecordsForAYear = mDbHelper.getBodyFatValuesAfter(emailId, currTime - YEAR_IN_MILLIS);
        chartWeightReadings.setWeightReadingsChartData(weightRecordsForAMonth, 1);
        chartBodyReadings.setBodyReadingsChartData(bodyRecordsForAMonth, 1);
    }

    /**
     * Picks the paired device of the pro user in pro mode, otherwise that of the regular user. It
     * runs on every resume, before the delayed connect task reads mBleManager.
     */
    private void setBleManager() {
        if (mProUser.getEmail().length() > 1) {
            mBleManager = BleManager.getInstance(this, mProUser.getPairedDevice());
        } else {
            mBleManager = BleManager.getInstance(this, mUser.getPairedDevice());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two registrations below share one receiver. The permission-guarded filter takes BLE
        // and app events; the unguarded one takes the cloud sync signals.
        if (! isMenuClicked) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), LevlUtils.APP_BROADCAST_PERMISSION, null);
            // The sync signals are sticky and carry nothing. A receiver that asks for a permission
            // is not handed a sticky broadcast as it registers, so they have a filter of their own.
            registerReceiver(mGattUpdateReceiver, makeSyncDoneIntentFilter());
        }
        isMenuClicked = false;
        setBleManager();
        // After 800 ms, the task connects if the manager is ready and not yet connected. For a
        // non-pro user, whose pro email is empty, it also sends a heartbeat.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBleManager.isManagerReady) {
                    if (!mBleManager.isBleConnected) {
                        mBleManager.connectBle();
                    }
                }
                if (mProUser.getEmail().length() == 0) {
                    runHeartBeatAsync();
                }
            }
        }, 800);
        // Only pro sessions get the inactivity timer; onPause stops it.
        if (mProUser.getEmail().length() > 1) {
            startPeriodicCounterTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // After the first pause, later connect and packet events are always handled rather than
        // skipped as initial noise.
        isInitialState = false;
        if (! isMenuClicked) {
            mBleManager.inValidateBle();
            // unregisterReceiver drops every filter registered for this receiver, so one call
            // undoes both registrations made in onResume.
            unregisterReceiver(mGattUpdateReceiver);
        }

        if (mProUser.getEmail().length() > 1) {
            stopPeriodicCounter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch resets the pro inactivity count and ends the initial state in which BLE events
        // are ignored.
        secondsPast = 0;
        isInitialState = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its custom fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setupDrawerContent(final NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Profile, device and settings open MenuItemHolderActivity, with
                        // FRAGMENT_TYPE 0, 1 and 3. Education opens its own activity, and sign-out
                        // shows the confirmation dialog.
                        menuItem.setChecked(true);

                        Intent intentForNavMenu = new Intent(DashboardActivity.this, MenuItemHolderActivity.class);

                        switch (menuItem.getItemId()) {
                            case R.id.nav_profile:
                                intentForNavMenu.putExtra("FRAGMENT_TYPE", 0);
                                break;
                            case R.id.nav_device:
                                // Opening the device screen keeps BLE and the receiver alive
                                // across this pause, because isMenuClicked makes onPause skip
                                // inValidateBle and unregisterReceiver.
                                isMenuClicked = true;
                                intentForNavMenu.putExtra("FRAGMENT_TYPE", 1);
                                intentForNavMenu.putExtra("IS_DEVICE_CONNECTED", mBleManager.isBleConnected);
                                break;
                            case R.id.nav_education:
                                Intent intentForNavMenuEdu = new Intent(DashboardActivity.this, MenuHolderForEducation.class);
                                startActivity(intentForNavMenuEdu);
                                break;
                            case R.id.nav_settings:
                                intentForNavMenu.putExtra("FRAGMENT_TYPE", 3);
                                break;
                            case R.id.nav_signout:
                                signOut();
                                break;
                        }

                        // Education already started its own activity and sign-out only shows a
                        // dialog, so neither one launches the generic menu holder.
                        if (menuItem.getItemId() != R.id.nav_signout && menuItem.getItemId() != R.id.nav_education) {
                            startActivity(intentForNavMenu);
                        }

                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.edit_readings:
                Intent targetIntent = new Intent(this, ReadingsListActivity.class);
                startActivity(targetIntent);
                break;
        }

        // Other items, and the edit item after its activity starts, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Called for a tapped history entry. mCurrValue is set at once, and DashboardDataSync is
     * started with the current interval and the entry's time. The receiver's
     * ACTION_DASHBOARD_DATA_SYNC_DONE branch redraws the dial from mCurrValue.
     */
    public void handleHistoryItemSelection(double currentVal, long time) {
        mCurrValue = currentVal;
        // Provide data to fragments
        DashboardDataSync dds = new DashboardDataSync(getApplicationContext(), mUser, mDbHelper, interval, time);
        dds.execute();
    }

    /**
     * Pushes the average and the scaled current value into the dial, resets it to step 1 and hides
     * the circle and text, then replays the animation. It also refreshes the calorie and fat
     * labels, using the same over-10 "--" rule as onCreate.
     */
    public void invalidateReadingView() {
        double value = mCurrValue / 10.0;
        readingView.setAvgValue(mAvgValue);
        readingView.setCurrValue(value);
        index = 1;
        readingView.setIndex(index);
        readingView.setShouldDrawTodayCircle(false);
        readingView.setShouldDrawValueText(false);
        animateLevlIndicator();

        if (value > 10.0) {
            mKcals.setText("--");
            mLbs.setText("--");
        } else {
            mKcals.setText("" + calculateKcalPerDay(value));
            mLbs.setText("" + calculateFatBurntPerDay(value));
        }
    }

    /**
     * Posts 20 runnables to the main handler. Steps i = 0..17 advance the index at 0, 70, …, 1190
     * ms, so the index goes from 1 to 18 and ends at 19. The circle shows at 18 × 70 + 100 = 1360
     * ms. The value text, step 19, is posted with no delay, so it shows just after the first index
     * step.
     */
    public void animateLevlIndicator() {
        Runnable animatorRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Because the posted steps are counted, this branch is where the index
                            // stops growing at 18. The decrement in the else branch only runs if a
                            // step fires after the index has passed 18.
                            if (index <= 18) {
                                readingView.setIndex(index);
                                readingView.invalidate();
                                index++;
                            } else {
                                index--;
                            }
                        }
                    });

                } catch (Exception e) {
                    if (!(e instanceof InterruptedException)) {
                        Log.e("Error:", e.getMessage());
                    }
                }

            }
        };
        Runnable animatorCircleRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readingView.setShouldDrawTodayCircle(true);
                            readingView.invalidate();
                        }
                    });

                } catch (Exception e) {
                    Log.e("Error:", e.getMessage());
                }

            }
        };
        Runnable animatorTextRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readingView.setShouldDrawValueText(true);
                            readingView.invalidate();
                        }
                    });

                } catch (Exception e) {
                    Log.e("Error:", e.getMessage());

                }

            }
        };
        for (int i = 0; i < 20; i++) {
            if (i < 18) {
                handler.postDelayed(animatorRunnable, i * 70);
            } else if (i == 18) {
                handler.postDelayed(animatorCircleRunnable, i * 70 + 100);
            } else {
                handler.postDelayed(animatorTextRunnable, 0);
            }
        }
    }

    /**
     * Every action the dashboard receiver reacts to, except the two cloud sync signals. Those go
     * in makeSyncDoneIntentFilter because this filter is registered with a broadcast permission.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(ACTION_PACKET_RECEIVED);
        intentFilter.addAction(ACTION_END_OF_PACKET_RETRIEVAL);
        intentFilter.addAction(REGISTER_BLE_FOR_DASHBOARD_BROADCAST);
        intentFilter.addAction(ACTION_DASHBOARD_DATA_SYNC_DONE);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        return intentFilter;
    }

    private static IntentFilter makeSyncDoneIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CloudManager.ACTION_BODY_DATA_SYNC_DONE);
        intentFilter.addAction(CloudManager.ACTION_RECORD_DATA_SYNC_DONE);
        return intentFilter;
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                // Connection events seen before the first pause, touch or packet are ignored. For
                // a regular user, a connection sends the record-range request that starts the
                // download chain.
                if (!isInitialState) {
                    mConnected = true;
                    BleManager.isBleConnected = true;
                    if (mProUser.getEmail().length() > 0) {
                        // Not in use
                    } else {
                        mDeviceManager.sendGetRecordRangeCommand();
                    }
                    mConnLabel.setText("CONNECTED");
                    mConnStatusView.setBackgroundColor(getResources().getColor(R.color.history_item_bg_unselected));
                }
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if (!isInitialState) {
                    mConnected = false;
                    mConnLabel.setText("NOT CONNECTED");
                    mConnStatusView.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                    BleManager.isBleConnected = false;
                }
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
            } else if (ACTION_PACKET_RECEIVED.equals(action)) {
                // The first packet after start only ends the initial state and is then discarded.
                // Later packets are passed to handleReceivedPacket when the extra is present.
                if (!isInitialState) {
                    Packet receivedPacket = (Packet) intent.getSerializableExtra("PACKET_RECEIVED");
                    if (receivedPacket != null) {
                        handleReceivedPacket(receivedPacket);
                    }
                } else {
                    isInitialState = false;
                }
            } else if (ACTION_END_OF_PACKET_RETRIEVAL.equals(action)) {
                Log.d("TAGEND", "ALL RECORDS RETRIEVED");
                // Fires when the record-by-record download finishes: the level views are rebuilt
                // and a heartbeat is sent 200 ms later.
                setUiAfterRecordDataRefresh();
                runHeartBeatAsync();
            } else if (CloudManager.ACTION_RECORD_DATA_SYNC_DONE.equals(action)) {
                setUiAfterRecordDataRefresh();
            } else if (CloudManager.ACTION_BODY_DATA_SYNC_DONE.equals(action)) {
                setUiAfterBodyReadingsDataRefresh();
            } else if (REGISTER_BLE_FOR_DASHBOARD_BROADCAST.equals(action)) {
                // Unregisters the BLE service only if it was asked to and not already done. The
                // "already" flag is then taken from this broadcast for the next one.
                boolean shouldDeregister = intent.getBooleanExtra("SHOULD_DEREGISTER", false);
                if (shouldDeregister) {
                    if (!isDeregisteredAlready) {
                        mBleManager.unRegisterService(DashboardActivity.this);
                    }
                }
                isDeregisteredAlready = intent.getBooleanExtra("IS_DEREGISTERED_ALREADY", false);
            } else if (ACTION_DASHBOARD_DATA_SYNC_DONE.equals(action)) {
                // Only the lists of the active interval are replaced from the intent extras, and
                // the average is recomputed from them. The dial is then redrawn using the
                // mCurrValue set in handleHistoryItemSelection.
                switch (interval) {
                    case 0:
                        recordsForAWeek = (ArrayList<RecordModel>) intent.getSerializableExtra("weekly_records");
                        weightRecordsForAWeek = (ArrayList<DatabaseModelForWeight>) intent.getSerializableExtra("weekly_weight_records");
                        bodyRecordsForAWeek = (ArrayList<DatabaseModelForBodyFat>) intent.getSerializableExtra("weekly_body_records");
                        mAvgValue = calculateAverageValue(recordsForAWeek);
                        break;
                    case 1:
                        recordsForAMonth = (ArrayList<RecordModel>) intent.getSerializableExtra("monthly_records");
                        weightRecordsForAMonth = (ArrayList<DatabaseModelForWeight>) intent.getSerializableExtra("monthly_weight_records");
                        bodyRecordsForAMonth = (ArrayList<DatabaseModelForBodyFat>) intent.getSerializableExtra("monthly_body_records");
                        mAvgValue = calculateAverageValue(recordsForAMonth);
                        break;
                    case 2:
                        recordsForAYear = (ArrayList<RecordModel>) intent.getSerializableExtra("yearly_records");
                        weightRecordsForAYear = (ArrayList<DatabaseModelForWeight>) intent.getSerializableExtra("yearly_weight_records");
                        bodyRecordsForAYear = (ArrayList<DatabaseModelForBodyFat>) intent.getSerializableExtra("yearly_body_records");
                        mAvgValue = calculateAverageValue(recordsForAYear);
                        break;
                }
                invalidateReadingView();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            }
        }
    };

    /**
     * Dispatches device packets by type. Live new-record packets are stored and shown at once. A
     * record-range response either skips existing device history, on first pairing, or starts
     * fetching it. Each single-record response stores the record if it is newer and asks for the
     * next one.
     */
    public void handleReceivedPacket(Packet packet) {
        Packet.PacketType packetType = packet.getPacketType();
        switch (packetType) {
            case newRecordRequest:
                NewRecordRequestPacket newRecordRequestPacket = (NewRecordRequestPacket) packet;
                newRecordRequestPacket.getIndex();
                int pairedUser = newRecordRequestPacket.getUser();
                long timestamp = newRecordRequestPacket.getTimestamp();
                // In pro mode a record that is not newer than the pro user's last timestamp leaves
                // the switch early. A newer one advances that timestamp and then also goes through
                // the regular user's checks below.
                if (mProUser.getEmail().length() > 1) {
                    if (timestamp > mProUser.getLastReadingTimeStamp()) {
                        mProUser.setLastReadingTimeStamp(timestamp);
                    } else {
                        break;
                    }
                }
                // The record is stored only if it is newer than the user's last reading and
                // belongs to the paired user slot. Note that the user timestamp moves forward even
                // when the slot does not match.
                if (timestamp > mUser.getLastReadingTimeStamp()) {
                    mUser.setLastReadingTimeStamp(timestamp);
                    if (pairedUser == mUser.getPairedUser()) {
                        secondsPast = 0;
                        mDeviceManager.handleNewRecordPacket(newRecordRequestPacket);
                        Log.d("TAG NEW RECORD", "LEVL : " + newRecordRequestPacket.getLevl());
                        // The UI refresh and cloud upload wait 200 ms, so the record written by
                        // handleNewRecordPacket is in the database when the lists are reloaded.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUiAfterRecordDataRefresh();
                                mCloudManager.uploadUnsyncedData(mUser, true, false);
                            }
                        }, 200);

                        // After 2100 ms, by which time the refresh above has set mCurrValue to the
                        // new reading, an off-scale value (over 10 after dividing by 10) gets the
                        // max-out dialog. Otherwise the explanation dialog opens if the active
                        // user's flag allows it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                double value = mCurrValue / 10.0;
                                if (mProUser.getEmail().length() > 0) {
                                    if (value > 10.0) {
                                        setUpDialogForMaxValues().show();
                                    } else if (mProUser.isShouldDisplayReadingExplanation()) {
                                        setUpDialogForReadingExplanation().show();
                                    }
                                } else {
                                    if (value > 10.0) {
                                        setUpDialogForMaxValues().show();
                                    } else
                                    if (mUser.isShouldDisplayReadingExplanation()) {
                                        setUpDialogForReadingExplanation().show();
                                    }
                                }
                            }
                        }, 2100);
                    }
                }
                break;
            case getRecordRangeResponse:
                if (!isInitialState) {
                    SharedPreferences loginPrefs = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE);
                    // The flag defaults to true when absent. doLogOut also sets it back to true,
                    // so the first range response after pairing or sign-in skips the device's
                    // stored history.
                    boolean isJustPairedDevice = loginPrefs.getBoolean("IS_JUST_PAIRED", true);
                    GetRecordRangeResponsePacket getRecordRangePacket = (GetRecordRangeResponsePacket) packet;
                    Log.d("TAG RECORD RANGE", "Recieved record range" + getRecordRangePacket.count);
                    if (getRecordRangePacket.count > 0) {
                        if (isJustPairedDevice) {
                            // Instead of downloading, the last retrieved index is placed one
                            // before the value overFlowAddition returns for start and count, and
                            // is kept in both DeviceManager and the user model.
                            long tempIndex = mDeviceManager.overFlowAddition(getRecordRangePacket.startIndex, getRecordRangePacket.count) - 1;
                            mDeviceManager.lastRetrievedRecordIndex = tempIndex;
                            mUser.setLastRetrievedRecordIndex(tempIndex);
                        } else {
                            long mStartIndex = getRecordRangePacket.startIndex;
                            long mCountOfRecords = getRecordRangePacket.count;
                            Log.d("TAG RECORD RANGE", "Start index : " + mStartIndex + "Last :" + mCountOfRecords);
                            mDeviceManager.retrieveNewRecords(mStartIndex, mCountOfRecords);
                        }
                    }
                    // The flag is cleared after any handled range response, even one with count 0,
                    // so the next connection fetches new records normally.
                    mDeviceManager.setJustPairedDevice(false);
                    SharedPreferences.Editor editor = loginPrefs.edit();
                    editor.putBoolean("IS_JUST_PAIRED", false);
                    editor.apply();
                }
                break;
            case getRecordResponse:
                if (!isInitialState) {
                    GetRecordResponsePacket getRecordResponsePacket = (GetRecordResponsePacket) packet;
                    long pIndex = getRecordResponsePacket.getIndex();
                    int pairedUserForResponses = getRecordResponsePacket.getUser();
                    if (pairedUserForResponses == mUser.getPairedUser()) {
                        // add to db
                        if (pIndex > mUser.getLastRetrievedRecordIndex()) {
                            mDeviceManager.handleNewRecordPacket(getRecordResponsePacket);
                        }
                    }
                    Log.d("TAG Readings", "User : " + getRecordResponsePacket.getUser() + " Levl : " + getRecordResponsePacket.getLevl() + " PPM:" + getRecordResponsePacket.getPpm());
                    // The next record is requested while pIndex + 1 is above the last retrieved
                    // index. For example, with a last index of 14, a response for index 14 still
                    // gives 15 > 14 and requests the next one.
                    if (pIndex + 1 > mUser.getLastRetrievedRecordIndex()) {
                        mDeviceManager.requestNextItem(pIndex, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the label row for the given window and fills it from DurationSelector. Type 0 uses 7
     * day labels, type 1 uses 7 labels spread over 30 days, and type 2 uses 12 month labels, so
     * each list must have at least that many entries. Any other type changes nothing.
     */
    public void setUpIndicesForGraphs(int type, LinearLayout parent) {
        switch (type) {
            case 0:
                ArrayList<String> indices = DurationSelector.returnDaysForWeek();
                parent.findViewById(R.id.ll_days).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.ll_months).setVisibility(View.GONE);
                parent.findViewById(R.id.ll_year).setVisibility(View.GONE);

                ((TextView) parent.findViewById(R.id.tv_day1)).setText(indices.get(0));
                ((TextView) parent.findViewById(R.id.tv_day2)).setText(indices.get(1));
                ((TextView) parent.findViewById(R.id.tv_day3)).setText(indices.get(2));
                ((TextView) parent.findViewById(R.id.tv_day4)).setText(indices.get(3));
                ((TextView) parent.findViewById(R.id.tv_day5)).setText(indices.get(4));
                ((TextView) parent.findViewById(R.id.tv_day6)).setText(indices.get(5));
                ((TextView) parent.findViewById(R.id.tv_day7)).setText(indices.get(6));
                break;
            case 1:
                ArrayList<String> indicesForMonth = DurationSelector.returnLast30DaysData();
                parent.findViewById(R.id.ll_days).setVisibility(View.GONE);
                parent.findViewById(R.id.ll_months).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.ll_year).setVisibility(View.GONE);
                ((TextView) parent.findViewById(R.id.tv_day_gap_1)).setText(indicesForMonth.get(0));
                ((TextView) parent.findViewById(R.id.tv_day_gap_2)).setText(indicesForMonth.get(1));
                ((TextView) parent.findViewById(R.id.tv_day_gap_3)).setText(indicesForMonth.get(2));
                ((TextView) parent.findViewById(R.id.tv_day_gap_4)).setText(indicesForMonth.get(3));
                ((TextView) parent.findViewById(R.id.tv_day_gap_5)).setText(indicesForMonth.get(4));
                ((TextView) parent.findViewById(R.id.tv_day_gap_6)).setText(indicesForMonth.get(5));
                ((TextView) parent.findViewById(R.id.tv_day_gap_7)).setText(indicesForMonth.get(6));
                break;
            case 2:
                ArrayList<String> indicesForYear = DurationSelector.returnMonthsForYear();
                parent.findViewById(R.id.ll_days).setVisibility(View.GONE);
                parent.findViewById(R.id.ll_months).setVisibility(View.GONE);
                parent.findViewById(R.id.ll_year).setVisibility(View.VISIBLE);

                ((TextView) parent.findViewById(R.id.tv_month1)).setText(indicesForYear.get(0));
                ((TextView) parent.findViewById(R.id.tv_month2)).setText(indicesForYear.get(1));
                ((TextView) parent.findViewById(R.id.tv_month3)).setText(indicesForYear.get(2));
                ((TextView) parent.findViewById(R.id.tv_month4)).setText(indicesForYear.get(3));
                ((TextView) parent.findViewById(R.id.tv_month5)).setText(indicesForYear.get(4));
                ((TextView) parent.findViewById(R.id.tv_month6)).setText(indicesForYear.get(5));
                ((TextView) parent.findViewById(R.id.tv_month7)).setText(indicesForYear.get(6));
                ((TextView) parent.findViewById(R.id.tv_month8)).setText(indicesForYear.get(7));
                ((TextView) parent.findViewById(R.id.tv_month9)).setText(indicesForYear.get(8));
                ((TextView) parent.findViewById(R.id.tv_month10)).setText(indicesForYear.get(9));
                ((TextView) parent.findViewById(R.id.tv_month11)).setText(indicesForYear.get(10));
                ((TextView) parent.findViewById(R.id.tv_month12)).setText(indicesForYear.get(11));
                break;
        }
    }

    public void handleDurationChange(int duration) {
        // Wraps the requested window: 3 becomes 0 and -1 becomes 2, so the arrows cycle month →
        // year → week and back.
        if (duration > 2) {
            duration = 0;
        }
        if (duration < 0) {
            duration = 2;
        }
        durationValue = duration;
        switch (duration) {
            case 0:
                setUpIndicesForGraphs(0, mLlBodyFatIndices);
                setUpIndicesForGraphs(0, mLlPPMIndices);
                setUpIndicesForGraphs(0, mLlWeightIndices);
                chartLevlReadings.setLevlReadingsChartData(recordsForAWeek, 0);
                chartWeightReadings.setWeightReadingsChartData(weightRecordsForAWeek, 0);
                chartBodyReadings.setBodyReadingsChartData(bodyRecordsForAWeek, 0);
                tvDuration.setText("7 DAY TREND");
                mAvgValue = calculateAverageValue(recordsForAWeek);
                // invalidateReadingView runs before interval is updated; it uses only mAvgValue
                // and mCurrValue, so the order has no effect on the dial.
                invalidateReadingView();
                interval = 0;
                break;
            case 1:
                setUpIndicesForGraphs(1, mLlBodyFatIndices);
                setUpIndicesForGraphs(1, mLlPPMIndices);
                setUpIndicesForGraphs(1, mLlWeightIndices);
                chartLevlReadings.setLevlReadingsChartData(recordsForAMonth, 1);
                chartWeightReadings.setWeightReadingsChartData(weightRecordsForAMonth, 1);
                chartBodyReadings.setBodyReadingsChartData(bodyRecordsForAMonth, 1);
                tvDuration.setText("30 DAY TREND");
                mAvgValue = calculateAverageValue(recordsForAMonth);
                invalidateReadingView();
                interval = 1;
                break;
            case 2:
                setUpIndicesForGraphs(2, mLlBodyFatIndices);
                setUpIndicesForGraphs(2, mLlPPMIndices);
                setUpIndicesForGraphs(2, mLlWeightIndices);
                chartLevlReadings.setLevlReadingsChartData(recordsForAYear, 2);
                chartWeightReadings.setWeightReadingsChartData(weightRecordsForAYear, 2);
                chartBodyReadings.setBodyReadingsChartData(bodyRecordsForAYear, 2);
                tvDuration.setText("1 YEAR TREND");
                mAvgValue = calculateAverageValue(recordsForAYear);
                invalidateReadingView();
                interval = 2;
                break;
        }
    }

    /**
     * Asks for confirmation, and only the positive button leads to doLogOut. In pro mode the back
     * button also comes here.
     */
    private void signOut() {
        new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("Logout")
                .setMessage("Are you sure to logout ?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener)
                .show();
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    doLogOut();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    private void doLogOut() {
        SharedPreferences loginPrefs = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = loginPrefs.edit();
        boolean shouldRemember =  loginPrefs.getBoolean("IsRememberMeChecked", false);
        // Only a regular session clears the stored password, the email unless "remember me" is
        // checked, and the paired device columns. It also re-arms IS_JUST_PAIRED and opens the
        // launcher. A pro session just resets both models and BLE and then closes.
        if (mProUser.getEmail().length() < 2) {
            if (! shouldRemember) {
                editor.putString("email_id", "");
            }
            editor.putString("password", "");
            Intent launcher = new Intent(this, LauncherActivity.class);
            startActivity(launcher);
            editor.putBoolean("IS_JUST_PAIRED", true);
            editor.apply();
            ContentValues cvAlt = new ContentValues();
            cvAlt.put("deviceSerialNumber", "");
            cvAlt.put("pairedDevice", "");
            mDbHelper.updateColumnOfUserTable(cvAlt, emailId);
        }
        mUser.restoreDefaults();
        mBleManager.restoreDefaults();
        finish();
    }

    /**
     * Waits 200 ms before sending the cloud heartbeat; it is called after the download chain ends
     * and, for regular users, on each resume.
     */
    private void runHeartBeatAsync() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCloudManager.heartBeatCall();
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // Pro users confirm logout when leaving; regular users just close the screen.
        if (mProUser.getEmail().length() > 1) {
            signOut();
        } else {
            finish();
        }
    }

    public void startPeriodicCounterTask() {
        timerForInactivity = new Timer();
        // Starts 10 ms after the call and repeats every 5 s on the Timer thread. The count reaches
        // 105 on the 21st tick, about 100 s with no touch or new record, and the activity then
        // finishes.
        timerForInactivity.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                secondsPast += 5;
                if (secondsPast > 100) {
                    finish();
                }
            }
        }, 10, 5000);
    }

    public void stopPeriodicCounter() {
        // The null check covers a pause that comes before any timer was started.
        if (timerForInactivity != null) {
            timerForInactivity.cancel();
        }
    }

    // Utils
    private double calculateAverageValue(ArrayList<RecordModel> modelList) {
        double total = 0;
        double valueToReturn = 0.0;
        if (modelList.size() > 0) {
            for (RecordModel rm : modelList) {
                total += rm.getLevlReadingPpm() / 10.0;
            }
            valueToReturn = total / modelList.size();
        }
        return valueToReturn;
    }

    /**
     * Estimated daily fat loss in pounds. The value is capped at 10, put through 21.66·ppm − 14.11
     * grams, converted to pounds and rounded to two decimals. For 5.0: 94.19 g × 0.0022046 ≈
     * 0.2077, which becomes 0.21. Values under about 0.65 give a negative result, so 0 is
     * returned.
     */
    private double calculateFatBurntPerDay(double ppm) {
        double valueToReturn = 0;
        double gramsToLbs = 0.00220462262185;
        double value;
        ppm = ppm > 10.0 ? 10.0 : ppm;
        value = gramsToLbs * (21.66 * ppm - 14.11);
        // US symbols force '.' as the decimal separator, so Double.valueOf can parse the formatted
        // text in any device locale.
        DecimalFormat df2 = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        double valueAdhoc = Double.valueOf(df2.format(value));
        if (valueAdhoc >= 0) {
            valueToReturn = valueAdhoc;
        }
        return valueToReturn;
    }

    /**
     * Daily kcal estimate, with the value capped at 10 and then rounded: 203.6 × 5.0 − 132.6 =
     * 885.4 gives 885. Below about 0.65 the result is negative, so 0 is returned.
     */
    private long calculateKcalPerDay(double ppm) {
        long valueToReturn = 0;
        double value;
        ppm = ppm > 10.0 ? 10.0 : ppm;
        value = 203.6 * ppm - 132.6;
        long valueAdhoc = Math.round(value);
        if (valueAdhoc >= 0) {
            valueToReturn = valueAdhoc;
        }
        return valueToReturn;
    }

    DialogInterface.OnClickListener onReadingExplanationClosed = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    ContentValues cv = new ContentValues();
                    int marker;
                    // The database stores 1 to keep showing the explanation and 0 to hide it. The
                    // in-memory model is changed only when the update did not return -1.
                    if (shouldShowReadingExplanation) {
                        marker = 1;
                    } else {
                        marker = 0;
                    }
                    cv.put("shouldDisplayReadingExplanation", marker);
                    // Here pro mode is tested with length > 0, so the flag is written to the pro
                    // user's row when a pro email is present, and otherwise to the regular user's
                    // row.
                    if (mProUser.getEmail().length() > 0) {
                        int isUpdated = mDbHelper.updateColumnOfUserTable(cv, mProUser.getEmail());
                        if (isUpdated != -1) {
                            mProUser.setShouldDisplayReadingExplanation(shouldShowReadingExplanation);
                        }
                    } else {
                        int isUpdated = mDbHelper.updateColumnOfUserTable(cv, emailId);
                        if (isUpdated != -1) {
                            mUser.setShouldDisplayReadingExplanation(shouldShowReadingExplanation);
                        }
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    /**
     * Keeps the state of the last "don't show" switch across dialogs, because it is a field and
     * not reset when a new dialog is built.
     */
    boolean shouldShowReadingExplanation = true;
    boolean shouldShowMaxOutInst = true;

    private AlertDialog setUpDialogForReadingExplanation() {
        final AlertDialog alertView;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View npView = inflater.inflate(R.layout.dialog_reading_inst, null);
        TextView readingInstText = (TextView) npView.findViewById(R.id.tv_reading_inst_text);

        double value = mCurrValue / 10.0;
        // The text shows the scaled reading and a weekly fat figure: the daily value times 7,
        // rounded to a whole number, so 0.21 × 7 = 1.47 shows as 1.0.
        double fatBurnt = Math.round(calculateFatBurntPerDay(value) * 7);

        readingInstText.setText(getString(R.string.reading_inst_part1) + " " + value + " . " + getString(R.string.reading_inst_part2) + " " + fatBurnt + " " + getString(R.string.reading_inst_part3));
        Switch readingInstSw = (Switch) npView.findViewById(R.id.sw_should_show);
        readingInstSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked switch means "don't show again", so the stored preference is the
                // opposite of the switch state.
                shouldShowReadingExplanation = ! isChecked;
            }
        });
        alertView = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.reading_inst_header)
                .setView(npView)
                .setPositiveButton("GOT IT, THANKS.", onReadingExplanationClosed)
                .create();
        return alertView;
    }

    private AlertDialog setUpDialogForMaxValues() {
        final AlertDialog alertView;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View npView = inflater.inflate(R.layout.dialog_reading_inst, null);
        TextView readingInstText = (TextView) npView.findViewById(R.id.tv_reading_inst_text);

        readingInstText.setText(getString(R.string.max_out_inst));
        Switch readingInstSw = (Switch) npView.findViewById(R.id.sw_should_show);
        // Uses INVISIBLE rather than GONE, so the hidden switch keeps its space and both dialogs
        // share the same layout size.
        readingInstSw.setVisibility(View.INVISIBLE);
        alertView = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(R.string.max_out_header)
                .setView(npView)
                .setPositiveButton("GOT IT, THANKS.", null)
                .create();
        return alertView;
    }
}
