/*
 * Hosts three reading tabs (Levl, weight, body fat) in a pager and owns the lists their adapters
 * read through the getters. The lists are loaded from the local database for the signed-in user's
 * email. A delete request marks rows as deleted locally, reloads the lists and sends a sticky
 * sync-done broadcast. It then refreshes the affected fragments and asks CloudManager to delete
 * the readings, passing the stored password.
 */
package com.welrovex.levl.readings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.welrovex.levl.R;
import com.welrovex.levl.data.source.cloud.managers.CloudManager;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReadingsListActivity extends AppCompatActivity implements OnListFragmentInteractionListener {

    CustomViewPager mPager;
    TabLayout mTabs;
    private LevlDbHelper dbHelper;
    /**
     * Replaced, not changed in place, on each reload, so fragments and adapters must be handed the
     * new reference again.
     */
    ArrayList<DatabaseModelForWeight> weightReadings;
    ArrayList<DatabaseModelForBodyFat> bodyFatReadings;
    ArrayList<RecordModel> records;
    LevlReadingsFragment lrf;
    WeightReadingsFragment wrf;
    BodyFatReadingsFragment bfrf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readings_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPager = (CustomViewPager) findViewById(R.id.viewpager_readings);
        setupViewPager(mPager);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mTabs.setupWithViewPager(mPager);
        dbHelper = LevlDbHelper.getInstance();
        String userId = LocalisedModelForUser.getUserInstance().getEmail();
        getLevlRecords(userId);
        getBodyReadings(userId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public ArrayList<RecordModel> getRecords() {
        return this.records;
    }

    public ArrayList<DatabaseModelForWeight> getWeightReadings() {
        return weightReadings;
    }

    public ArrayList<DatabaseModelForBodyFat> getBodyFatReadings() {
        return bodyFatReadings;
    }

    private void setupViewPager(CustomViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        lrf = new LevlReadingsFragment();
        lrf.setData(records);
        adapter.addFragment(lrf, "Levl");
        wrf = new WeightReadingsFragment();
        wrf.setData(weightReadings);
        adapter.addFragment(wrf, "Weight");
        bfrf = new BodyFatReadingsFragment();
        bfrf.setData(bodyFatReadings);
        adapter.addFragment(bfrf, "Body Fat");
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
    }

    @Override
    public void onListFragmentInteraction(DatabaseModelForWeight item) {
        // Weight and body fat deletes share one path, because both are identified by user and
        // timestamp.
        updateBodyReadingsAndNotify(item.getMappedUserId(), item.getTimeStamp());
    }

    @Override
    public void onListFragmentInteraction(RecordModel item) {
        updateLevlReadingsAndNotify(item.getUserEmailId(), item.getTimestamp());
    }

    @Override
    public void onListFragmentInteraction(DatabaseModelForBodyFat item) {
        updateBodyReadingsAndNotify(item.getMappedUserId(), item.getTimeStamp());
    }

    /**
     * Rows with this email and timestamp are set to isDeletedLocally=1 in the weight, height and
     * body fat tables, so one delete covers all three. Each update gets its own ContentValues.
     */
    private void updateBodyReadingsAndNotify(String emailId, long ts) {
        ContentValues cvb = new ContentValues();
        cvb.put("isDeletedLocally", 1);
        dbHelper.updateWeightTableRow(cvb, emailId, ts);
        ContentValues cvb1 = new ContentValues();
        cvb1.put("isDeletedLocally", 1);
        dbHelper.updateHeightTableRow(cvb1, emailId, ts);
        ContentValues cvb2 = new ContentValues();
        cvb2.put("isDeletedLocally", 1);
        dbHelper.updateBodyFatTableRow(cvb2, emailId, ts);

        // Reloading after the updates yields new list objects, which the two fragments are then
        // handed.
        getBodyReadings(emailId);
        Intent intent = new Intent(CloudManager.ACTION_BODY_DATA_SYNC_DONE);
        // Sticky, so receivers registered later still get the last sync-done intent.
        sendStickyBroadcast(intent);
        wrf.setData(weightReadings);
        wrf.reloadListAdapter();
        bfrf.setData(bodyFatReadings);
        bfrf.reloadListAdapter();
        String pwd = LocalisedModelForUser.getUserInstance().getPassword();
        // The cloud delete runs last, after the local flags and the tab refresh, using the
        // signed-in user's password.
        CloudManager.getInstance(this).deleteBodyReadings(emailId, pwd);
    }

    /**
     * Same sequence as for body readings, but only for the Levl reading table and its tab.
     */
    private void updateLevlReadingsAndNotify(String emailId, long ts) {
        ContentValues cvb = new ContentValues();
        cvb.put("isDeletedLocally", 1);
        dbHelper.updateLevlReadingTableRow(cvb, emailId, ts);
        getLevlRecords(emailId);
        Intent intent = new Intent(CloudManager.ACTION_RECORD_DATA_SYNC_DONE);
        sendStickyBroadcast(intent);
        lrf.setData(records);
        lrf.reloadListAdapter();
        String pwd = LocalisedModelForUser.getUserInstance().getPassword();
        CloudManager.getInstance(this).deleteLevlReadings(emailId, pwd);
    }

    private void getLevlRecords(String userId) {
        // A cutoff of 0L asks for every reading after time zero.
        this.records = dbHelper.getRecordListAfter(userId, 0L);
    }

    private void getBodyReadings(String userId) {
        this.weightReadings = dbHelper.getWeightValuesAfter(userId, 0L);
        // Weight and body fat are reloaded together, because both tabs are refreshed after a body
        // delete.
        this.bodyFatReadings = dbHelper.getBodyFatValuesAfter(userId, 0L);
    }
}
