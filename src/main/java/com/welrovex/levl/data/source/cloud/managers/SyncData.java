/*
 * Runs one local-database job for the signed-in user off the main thread. The job is one of three:
 * delete a given list of levl readings, delete a given list of body readings, or store cloud
 * readings newer than the user's last retrieved timestamp. The constructor used decides the job,
 * and doInBackground checks both delete flags before syncBodyRecords. onPreExecute and
 * onPostExecute count the user's levl records and weight values, and a sticky broadcast goes out
 * for each count that changed.
 */
package com.welrovex.levl.data.source.cloud.managers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.data.source.cloud.model.BodyReadingModel;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForHeight;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;

import java.util.ArrayList;

class SyncData extends AsyncTask<String, String, String> {
    /**
     * Counts taken before and after the background work; only their differences matter, deciding
     * which broadcasts are sent.
     */
    private int sizeOfRecordsPre,sizeOfBodyRecordsPre,sizeOfRecordsPost,sizeOfBodyRecordsPost;

    private ArrayList<RecordModel> recs;
    private ArrayList<BodyReadingModel> bodyRecs;
    private boolean syncBodyRecords;
    private Context mContext;
    private LocalisedModelForUser um;
    private LevlDbHelper dbh;
    /**
     * Set only by the delete-mode constructor; if both are true, the levl list is deleted and the
     * body list is left alone in that run.
     */
    private boolean shouldDeleteLevlReadings,shouldDeleteBodyReadings;
    private ArrayList<RecordModel> toBeDeletedLevlReadings;
    private ArrayList<BodyReadingModel> toBeDeletedBodyReadings;
    /**
     * Insert mode: syncBodyRecords true inserts body readings from bodyRecs, and false inserts levl
     * readings from recs.
     */
    SyncData(Context con,LocalisedModelForUser um,LevlDbHelper dbh,ArrayList<RecordModel> recs, ArrayList<BodyReadingModel> bodyRecs,boolean syncBodyRecords){
        this.um=um;
        this.dbh=dbh;
        this.recs=recs;
        this.bodyRecs=bodyRecs;
        this.syncBodyRecords=syncBodyRecords;
        mContext=con;
    }
    /**
     * Delete mode: the flags choose which given list is removed locally, and the insert lists stay
     * null.
     */
    SyncData(Context con,LocalisedModelForUser um,LevlDbHelper dbh,boolean shouldDeleteBodyReadings,ArrayList<BodyReadingModel> toBeDeletedBodyReadings, boolean shouldDeleteLevlReadings,ArrayList<RecordModel> toBeDeletedLevlReadings){
        this.um=um;
        this.dbh=dbh;
        this.shouldDeleteBodyReadings=shouldDeleteBodyReadings;
        this.shouldDeleteLevlReadings=shouldDeleteLevlReadings;
        this.toBeDeletedBodyReadings=toBeDeletedBodyReadings;
        this.toBeDeletedLevlReadings=toBeDeletedLevlReadings;
        mContext=con;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String emailOfUser = um.getEmail();
        // Baseline counts taken on the UI thread before doInBackground starts, with the same
        // arguments as in onPostExecute so both counts cover the same range.
        sizeOfRecordsPre = dbh.getRecordListAfter(emailOfUser, 0).size();
        sizeOfBodyRecordsPre = dbh.getWeightValuesAfter(emailOfUser, 0,true).size();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);


    }

    @Override
    protected String doInBackground(String... params) {

        // Only one branch runs per execution, in this order: levl deletion, body deletion, then
        // the insert path chosen by syncBodyRecords.
        if(shouldDeleteLevlReadings){
            deleteLevlReadingsFromDb(toBeDeletedLevlReadings);
            shouldDeleteLevlReadings = false;
        }else if(shouldDeleteBodyReadings){
            deleteBodyReadingsFromDb(toBeDeletedBodyReadings);
            shouldDeleteBodyReadings = false;
        }else if(!syncBodyRecords){
            insertRecords();
        }else{
            insertBodyReadings();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        String emailOfUser = um.getEmail();
        sizeOfRecordsPost = dbh.getRecordListAfter(emailOfUser, 0).size();
        sizeOfBodyRecordsPost = dbh.getWeightValuesAfter(emailOfUser, 0,true).size();
        Intent intent;
        // Any change in count, up or down, sends the broadcast, so deletions notify as well as
        // inserts; for example 10 records before and 12 after sends ACTION_RECORD_DATA_SYNC_DONE.
        // Sticky broadcasts stay available to receivers registered later.
        if(sizeOfRecordsPost!=sizeOfRecordsPre) {
            intent = new Intent(CloudManager.ACTION_RECORD_DATA_SYNC_DONE);
            mContext.sendStickyBroadcast(intent);
        }

        // Only weight values are counted, so a body reading stored with just height or body fat
        // leaves this count unchanged and sends no body broadcast.
        if(sizeOfBodyRecordsPost!=sizeOfBodyRecordsPre) {
            intent = new Intent(CloudManager.ACTION_BODY_DATA_SYNC_DONE);
            mContext.sendStickyBroadcast(intent);
        }
    }
    private void insertRecords(){
        String em=um.getEmail();

        // The threshold is reread for each record and rises as records are stored, so order
        // matters: with a last timestamp of 50 and records at 100, 300 and 200, the first two are
        // stored and 200 is skipped.
        for(RecordModel rm:recs){
            // only readings newer than the last retrieved timestamp are stored
            if(rm.getTimestamp()>um.getLastRetrievedCloudLevlReadingTimestamp()) {
                long ts=rm.getTimestamp();

                //set the email of the user for the level reading and also set whether it has been uploaded or not
                rm.setUserEmailId(em);
                rm.setIsUploaded(1);
                this.dbh.addRecord(rm);

                //set the last retrieved level reading timestamp in the database
                ContentValues cv = new ContentValues();
                cv.put("lastRetrievedCloudLevlReadingTimestamp", ts);
                // um only advances when the user-table update does not return -1, so after a
                // failed update later records are still compared with the older timestamp.
                int idx = this.dbh.updateColumnOfUserTable(cv, em);
                if(idx!=-1){
                    //set the last retrieved level reading timestamp in the user model
                    um.setLastRetrievedCloudLevlReadingTimestamp(ts);
                }
            }
        }
    }
    private void insertBodyReadings(){

        for(BodyReadingModel bdModel:bodyRecs){

            // only body readings newer than the last retrieved timestamp are stored
            if(bdModel.getTimeStampinMillis()>um.getLastRetrievedCloudBodyReadingTimestamp()) {
                String em=um.getEmail();
                long ts=bdModel.getTimeStampinMillis();
                long brId=bdModel.getBodyReadingId();
                // Height, weight and body fat each become their own local row, and only when the
                // parsed value is above zero.
                float heightVal=LevlUtils.getFloatFromString(bdModel.getHeight());
                float weightVal=LevlUtils.getFloatFromString(bdModel.getWeight());
                float bodyFatVal=LevlUtils.getFloatFromString(bdModel.getPercentBodyFat());
                if(heightVal>0) {
                    DatabaseModelForHeight hm = new DatabaseModelForHeight(0, 1, ts, heightVal, em);
                    // Every row made from one cloud reading takes that reading's br_id as its id.
                    hm.setId(brId);
                    this.dbh.addHeightValue(hm);
                }
                if(weightVal>0) {
                    DatabaseModelForWeight wm = new DatabaseModelForWeight(0, 1, ts, weightVal, em);
                    wm.setId(brId);
                    this.dbh.addWeightValue(wm);
                }
                if(bodyFatVal>0){
                    DatabaseModelForBodyFat bfm = new DatabaseModelForBodyFat(0, 1, ts, bodyFatVal, em);
                    bfm.setId(brId);
                    this.dbh.addBodyFatValue(bfm);
                }
                //set the last retrieved body reading timestamp in the database
                ContentValues cvh = new ContentValues();
                // The timestamp advances even when all three values were skipped, so such a
                // reading is consumed without adding any rows.
                cvh.put("lastRetrievedCloudBodyReadingTimestamp", ts);
                int idx = this.dbh.updateColumnOfUserTable(cvh, em);


                if(idx!=-1){
                    //set the last retrieved body reading timestamp in the user model
                    um.setLastRetrievedCloudBodyReadingTimestamp(ts);

                }
            }
        }
    }
    private void deleteLevlReadingsFromDb(ArrayList<RecordModel> recordsToBeDeleted){
        this.dbh.deleteLevlReading(recordsToBeDeleted);

    }
    private void deleteBodyReadingsFromDb(ArrayList<BodyReadingModel> recordsToBeDeleted){
        this.dbh.deleteBodyReading(recordsToBeDeleted);
    }
}
