/*
 * Loads, off the main thread, a user's records, weight values and body-fat values for one interval
 * ending at currTime, then broadcasts them. The constructor stores the inputs, and onPreExecute
 * reads the user's email on the main thread. doInBackground then queries the window from currTime
 * minus the interval span up to currTime. onPostExecute packs the three lists into an intent under
 * interval-specific keys and sends it with the app's broadcast permission.
 */
package com.welrovex.levl.landing;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;

import java.util.ArrayList;

public class DashboardDataSync extends AsyncTask<String, String, String> {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 fits in an int. The month value, 2,592,000,000, does
     * not, which is why the next two constants cast to long before multiplying.
     */
    private final long WEEK_IN_MILLIS = 7 * 24 * 60 * 60 * 1000;
    /**
     * The month is a fixed 30 days and the year a fixed 365 days, not calendar lengths.
     */
    private final long MONTH_IN_MILLIS = (long)30 * 24 * 60 * 60 * 1000;
    private final long YEAR_IN_MILLIS = (long)365 * 24 * 60 * 60 * 1000;
    String emailOfUser;
    long currTime;
    int intervalType;
    LocalisedModelForUser um;
    LevlDbHelper dbh;
    Context mContext;

    /**
     * Three lists per interval. A run fills only the three matching intervalType; the other six
     * stay null.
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






    /**
     * interval codes are 0 for week, 1 for month, 2 for year. Any other value queries nothing, yet
     * a broadcast with no extras is still sent.
     */
    public DashboardDataSync(Context con, LocalisedModelForUser um,  LevlDbHelper dbh, int interval, long currTime){
        this.um = um;
        this.dbh = dbh;
        mContext = con;
        intervalType = interval;
        this.currTime = currTime;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read here, before the background step uses it, so um must be non-null when the task
        // executes.
        emailOfUser = um.getEmail();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }


    @Override
    protected String doInBackground(String... params) {
        // get from db

        switch (intervalType){
            case 0:
                // All three queries share the same window, so the record, weight and body-fat
                // lists cover the same period.
                recordsForAWeek = dbh.getRecordListWithin(emailOfUser, currTime - WEEK_IN_MILLIS, currTime);
                weightRecordsForAWeek = dbh.getWeightValuesWithin(emailOfUser, currTime - WEEK_IN_MILLIS, currTime);
                bodyRecordsForAWeek = dbh.getBodyFatValuesWithin(emailOfUser, currTime - WEEK_IN_MILLIS, currTime);
                break;
            case 1:
                recordsForAMonth = dbh.getRecordListWithin(emailOfUser, currTime - MONTH_IN_MILLIS, currTime);
                weightRecordsForAMonth = dbh.getWeightValuesWithin(emailOfUser, currTime - MONTH_IN_MILLIS, currTime);
                bodyRecordsForAMonth = dbh.getBodyFatValuesWithin(emailOfUser, currTime - MONTH_IN_MILLIS, currTime);
                break;
            case 2:
                recordsForAYear = dbh.getRecordListWithin(emailOfUser, currTime - YEAR_IN_MILLIS, currTime);
                weightRecordsForAYear = dbh.getWeightValuesWithin(emailOfUser, currTime - YEAR_IN_MILLIS, currTime);
                bodyRecordsForAYear = dbh.getBodyFatValuesWithin(emailOfUser, currTime - YEAR_IN_MILLIS, currTime);
                break;
        }


        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The receiver must read the same extra keys used below. ArrayList resolves to the
        // Serializable putExtra overload, so the list elements are serialized with the intent.
        Intent intent = new Intent(DashboardActivity.ACTION_DASHBOARD_DATA_SYNC_DONE);

        switch (intervalType){
            case 0:
                intent.putExtra("weekly_records", recordsForAWeek);
                intent.putExtra("weekly_weight_records", weightRecordsForAWeek);
                intent.putExtra("weekly_body_records", bodyRecordsForAWeek);
                break;
            case 1:
                intent.putExtra("monthly_records", recordsForAMonth);
                intent.putExtra("monthly_weight_records", weightRecordsForAMonth);
                intent.putExtra("monthly_body_records", bodyRecordsForAMonth);
                break;
            case 2:
                intent.putExtra("yearly_records", recordsForAYear);
                intent.putExtra("yearly_weight_records", weightRecordsForAYear);
                intent.putExtra("yearly_body_records", bodyRecordsForAYear);
                break;
        }

        // Only receivers holding LevlUtils.APP_BROADCAST_PERMISSION get this broadcast.
        mContext.sendBroadcast(intent, LevlUtils.APP_BROADCAST_PERMISSION);
    }
}
