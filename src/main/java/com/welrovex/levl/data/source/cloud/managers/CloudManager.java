/*
 * Talks to the cloud API through Retrofit and keeps the local database in step with it. Uploads go
 * out in uploadUnsyncedData: each unsynced row is flagged as uploading, sent with addRecord or
 * addBodyReading, and marked uploaded with its server id when the reply reports success. Downloads
 * go out in fetchDataFromCloud: four asynchronous requests fetch new and deleted records and body
 * readings, and each non-empty reply is passed to a SyncData task. Every request is enqueued, so
 * replies can arrive in any order and callers never wait on them. heartBeatCall runs an upload
 * pass and then a download pass.
 */
package com.welrovex.levl.data.source.cloud.managers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welrovex.levl.data.source.cloud.LevlApi;
import com.welrovex.levl.data.source.cloud.LevlApiClient;
import com.welrovex.levl.data.source.cloud.model.AddBodyReadingRequestModel;
import com.welrovex.levl.data.source.cloud.model.AddBodyReadingResponseModel;
import com.welrovex.levl.data.source.cloud.model.AddRecordRequestModel;
import com.welrovex.levl.data.source.cloud.model.AddRecordResponseModel;
import com.welrovex.levl.data.source.cloud.model.BodyReadingModel;
import com.welrovex.levl.data.source.cloud.model.BodyReadingRequestModel;
import com.welrovex.levl.data.source.cloud.model.DeleteBodyReadingsRequestModel;
import com.welrovex.levl.data.source.cloud.model.DeleteReadingsRequestModel;
import com.welrovex.levl.data.source.cloud.model.GetBodyReadingRequestModel;
import com.welrovex.levl.data.source.cloud.model.GetBodyReadingsResponseModel;
import com.welrovex.levl.data.source.cloud.model.GetMemberListResponse;
import com.welrovex.levl.data.source.cloud.model.GetRecordsRequestModel;
import com.welrovex.levl.data.source.cloud.model.GetRecordsResponseModel;
import com.welrovex.levl.data.source.cloud.model.LoginRequestModel;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.cloud.model.RecordRequestModel;
import com.welrovex.levl.data.source.cloud.model.UpdateMemberRequestModel;
import com.welrovex.levl.data.source.cloud.model.UserModelBasic;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForHeight;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;
import com.welrovex.levl.proaccount.LocalisedModelForProUser;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton: Handles all GET/POST calls/exchange of data with the cloud <br/>
 * Processes received data, and writes into the database <br/>
 */
public class CloudManager {

    /**
     * The single shared instance. It is created on the first getInstance call and kept after that.
     */
    private static CloudManager instance = null;
    /**
     * The context of the first caller. Callbacks use it for SyncData and broadcasts, and
     * isNetworkAvailable uses it to reach the connectivity service.
     */
    private Context mContext;

    private static LevlDbHelper dbHelper; // Local database to save data into, or read from

    /**
     * The Retrofit service built from LevlApiClient. It is static and shared by every instance,
     * and getInstance rebuilds it on each call.
     */
    private static LevlApi apiService;

    /**
     * These action strings name broadcasts. getMembers sends ACTION_GET_MEMBERS_DONE with the
     * member list attached.
     */
    public final static String ACTION_RECORD_DATA_SYNC_DONE = "recordsSyncDone";
    public static final String ACTION_BODY_DATA_SYNC_DONE = "bodyDataSyncDone";
    public static final String ACTION_GET_MEMBERS_DONE = "getMembersDone";
    /**
     * Sent in the header of every request built here except getMembers, which uses its own local
     * key, and updateMember, whose model arrives already built.
     */
    public static String apiKey = "API_KEY_PLACEHOLDER";

    /**
     * Holds the most recently started SyncData for each kind of data. Each successful fetch
     * response replaces it.
     */
    private SyncData bodyReadingsSync, recordsSync;

    /**
     * Constructor
     * @param c context
     */
    public CloudManager(Context c){
        // This constructor sets only the context. The static dbHelper and apiService are assigned
        // in getInstance, so getInstance must run at least once before any request method is used.
        this.mContext = c;
    }

    /**
     * Creates or returns an already created instance of cloud manager
     * @param c The context requesting for an instance of cloud manager
     * @return The single instance of cloud manager class
     */
    public static CloudManager getInstance(Context c){
        // The database helper and API service are refreshed on every call, even when the instance
        // already exists.
        dbHelper = LevlDbHelper.getInstance();

        apiService = LevlApiClient.getClient().create(LevlApi.class);

        // The instance is created only once, so later calls get back the first instance and the
        // context passed to them is not stored.
        if (instance == null){
            instance = new CloudManager(c);
            return instance;
        }

        return instance;
    }


    /**
     * Get user records from cloud
     */
    public void getRecordsFromCloud(String email_id, String password, int days){

        // Make an API call here, to get the active users' records
        GetRecordsRequestModel getRecordsRequestModel = new GetRecordsRequestModel();
        // The header carries the shared key and the user's credentials, and the data asks for this
        // user's records from the last `days` days.
        getRecordsRequestModel.createHeader(apiKey, email_id, password);
        getRecordsRequestModel.createData(email_id, days);


        Call<GetRecordsResponseModel> call = apiService.getRecords(getRecordsRequestModel);

        call.enqueue(new Callback<GetRecordsResponseModel>() {
            @Override
            public void onResponse(Call<GetRecordsResponseModel> call, Response<GetRecordsResponseModel> response) {

                // With an error code Retrofit gives a null body, so nothing is synced and no
                // broadcast or retry follows.
                if (response != null && response.body() != null){
                    ArrayList<RecordModel> records = response.body().getRecords();

                    LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();// The logged in user

                    // The six-argument SyncData takes the records list, a null body-reading list
                    // and false. getBodyReadingsFromCloud uses the reverse arrangement with true.
                    recordsSync = new SyncData(mContext.getApplicationContext(), user, dbHelper, records, null, false);
                    recordsSync.execute();
                }
            }

            @Override
            public void onFailure(Call<GetRecordsResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    public void getDeletedRecordsFromCloud(String email_id, String password){

        // Make an API call here, to get the active users' deleted records
        GetRecordsRequestModel getRecordsRequestModel = new GetRecordsRequestModel();
        getRecordsRequestModel.createHeader(apiKey, email_id, password);
        // The fixed 365-day window with the "Y" flag asks for deleted records, whatever the
        // last-fetch timestamps say.
        getRecordsRequestModel.createData(email_id, 365, "Y");


        Call<GetRecordsResponseModel> call = apiService.getRecords(getRecordsRequestModel);

        call.enqueue(new Callback<GetRecordsResponseModel>() {
            @Override
            public void onResponse(Call<GetRecordsResponseModel> call, Response<GetRecordsResponseModel> response) {

                if (response != null && response.body() != null){
                    ArrayList<RecordModel> records = response.body().getRecords();

                    // An empty deletion list starts no SyncData task.
                    if (records.size() > 0){
                        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();// The logged in user

                        // The seven-argument SyncData carries the deleted records in its last
                        // slot, with false first and true in the sixth slot.
                        new SyncData(mContext.getApplicationContext(), user, dbHelper, false, null, true, records).execute();
                    }

                }
            }

            @Override
            public void onFailure(Call<GetRecordsResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Fetches the user's body readings from the last `days` days and passes them to a SyncData
     * task for the local database.
     */
    public void getBodyReadingsFromCloud(String email_id, String password, int days){

        // Make an API call here, to get the active users' body readings
        GetBodyReadingRequestModel getBodyReadingsRequestModel = new GetBodyReadingRequestModel();
        getBodyReadingsRequestModel.createHeader(apiKey, email_id, password);
        getBodyReadingsRequestModel.createData(email_id, days);


        Call<GetBodyReadingsResponseModel> call = apiService.getBodyReadings(getBodyReadingsRequestModel);

        call.enqueue(new Callback<GetBodyReadingsResponseModel>() {
            @Override
            public void onResponse(Call<GetBodyReadingsResponseModel> call, Response<GetBodyReadingsResponseModel> response) {

                if (response != null && response.body() != null){
                    ArrayList<BodyReadingModel> records = response.body().getRecords();

                    // This local helper shadows the static field, and both come from
                    // LevlDbHelper.getInstance().
                    LevlDbHelper dbHelper = LevlDbHelper.getInstance();
                    LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();// The logged in user

                    bodyReadingsSync = new SyncData(mContext.getApplicationContext(), user, dbHelper, null, records, true);
                    bodyReadingsSync.execute();
                }
            }

            @Override
            public void onFailure(Call<GetBodyReadingsResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    public void getDeletedBodyReadingsFromCloud(String email_id, String password){

        // Make an API call here, to get the active users' deleted body readings
        GetBodyReadingRequestModel getBodyReadingsRequestModel = new GetBodyReadingRequestModel();
        getBodyReadingsRequestModel.createHeader(apiKey, email_id, password);
        getBodyReadingsRequestModel.createData(email_id, 365, "Y");


        Call<GetBodyReadingsResponseModel> call = apiService.getBodyReadings(getBodyReadingsRequestModel);

        call.enqueue(new Callback<GetBodyReadingsResponseModel>() {
            @Override
            public void onResponse(Call<GetBodyReadingsResponseModel> call, Response<GetBodyReadingsResponseModel> response) {

                if (response != null && response.body() != null){
                    ArrayList<BodyReadingModel> records = response.body().getRecords();

                    if (records.size() > 0){
                        LevlDbHelper dbHelper = LevlDbHelper.getInstance();
                        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();// The logged in user

                        // The deleted body readings go in the fifth slot, with true first and
                        // false and null for the record arguments.
                        new SyncData(mContext.getApplicationContext(), user, dbHelper, true, records, false, null).execute();
                    }

                }
            }

            @Override
            public void onFailure(Call<GetBodyReadingsResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Works out how many days of each kind of data to request from the stored last-retrieved
     * timestamps, then starts all four fetches.
     */
    public void fetchDataFromCloud(String email_id, String password, int noValue){

        // To synchronise data, we check the last retrieved Levl Reading and body reading timestamps & get the
        // data of each kind from the cloud since its date, clamped to between 1 and 366 days.
        LocalisedModelForUser mUser = LocalisedModelForUser.getUserInstance();
        Long diffForLevlReadings = System.currentTimeMillis() - mUser.getLastRetrievedCloudLevlReadingTimestamp();
        Long diffForBodyReadings = System.currentTimeMillis() - mUser.getLastRetrievedCloudBodyReadingTimestamp();
        // toDays truncates. For example, a last fetch 3.5 days ago gives 302,400,000 ms, which
        // becomes 3 days. A timestamp in the future gives a negative count, which the next check
        // lifts to 1.
        int daysToFetchLevlReadings = (int) TimeUnit.MILLISECONDS.toDays(diffForLevlReadings);
        if (daysToFetchLevlReadings < 1){
            daysToFetchLevlReadings = 1;
        }
        // Any gap longer than 365 days, such as a timestamp that was never set, is requested as
        // 366 days.
        if (daysToFetchLevlReadings > 365){
            daysToFetchLevlReadings = 366;
        }

        int daysToFetchBodyReadings = (int) TimeUnit.MILLISECONDS.toDays(diffForBodyReadings);
        if (daysToFetchBodyReadings < 1){
            daysToFetchBodyReadings = 1;
        }
        if (daysToFetchBodyReadings > 365){
            daysToFetchBodyReadings = 366;
        }

        // All four calls are enqueued one after another without waiting, so their responses and
        // the SyncData tasks they start can finish in any order.
        getRecordsFromCloud(email_id, password, daysToFetchLevlReadings);
        getDeletedRecordsFromCloud(email_id, password);

        getBodyReadingsFromCloud(email_id, password, daysToFetchBodyReadings);
        getDeletedBodyReadingsFromCloud(email_id, password);
    }

    /**
     * Add data to the cloud
     */
    public void addRecord(final String emailId, String password, final RecordModel rm){
        // The record is wrapped in a request model, and the header is added with the shared key
        // and credentials.
        AddRecordRequestModel addRecReqModel = new AddRecordRequestModel(new RecordRequestModel(rm));
        addRecReqModel.createHeader(apiKey, emailId, password);

        Call<AddRecordResponseModel> call = apiService.addLevlReadings(addRecReqModel);

        call.enqueue(new Callback<AddRecordResponseModel>() {
            @Override
            public void onResponse(Call<AddRecordResponseModel> call, Response<AddRecordResponseModel> response) {

                // Success needs both HTTP 200 and a status that equals "success", ignoring case.
                // Anything else is only logged, and the row keeps its flags.
                if(response.code() == 200 && response.body().getStatus().equalsIgnoreCase("success")){

                    // The server's id is written into the row's _id column, and the row is marked
                    // uploaded. The row is found by email and the record's timestamp.
                    long id = response.body().getBodyReadingId();
                    ContentValues cv = new ContentValues();
                    cv.put("isUploaded", 1);
                    cv.put("_id", id);
                    dbHelper.updateLevlReadingTableRow(cv, emailId, rm.getTimestamp());
                }
                else {
                    Log.d("TAG ERROR", response.message());
                }
            }

            @Override
            public void onFailure(Call<AddRecordResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends the ids of rows marked as deleted locally to the cloud. The rows are removed from the
     * local database only after the server accepts them.
     */
    public void deleteLevlReadings(final String emailId, String pwd){
        final ArrayList<Long> idsOfLevlReadingsToBeDeleted = dbHelper.getLocallyDeletedLevlReadingIds(emailId);

        DeleteReadingsRequestModel deleteReadingsRequestModel = new DeleteReadingsRequestModel(idsOfLevlReadingsToBeDeleted);
        deleteReadingsRequestModel.createHeader(apiKey, emailId, pwd);


        Call<Object> call = apiService.deleteLevlReadings(deleteReadingsRequestModel);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only the ids captured before the request are deleted, so rows marked as deleted
                // while the call is in flight stay for a later pass.
                if (response.code() == 200){
                    dbHelper.deleteLevlReadingsById(idsOfLevlReadingsToBeDeleted);
                }else {
                    Log.d("TAG ERROR", response.message());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void addBodyReading(final String emailId, String password, final BodyReadingModel bm){
        // A body reading combines height, weight and body fat, all taken at one timestamp.
        AddBodyReadingRequestModel reqModel = new AddBodyReadingRequestModel(new BodyReadingRequestModel(bm));
        reqModel.createHeader(apiKey, emailId, password);

        Call<AddBodyReadingResponseModel> call = apiService.addBodyReading(reqModel);

        call.enqueue(new Callback<AddBodyReadingResponseModel>() {
            @Override
            public void onResponse(Call<AddBodyReadingResponseModel> call, Response<AddBodyReadingResponseModel> response) {

                // The same success test as addRecord: HTTP 200 and a status of "success", ignoring
                // case.
                if(response.code() == 200 && response.body().getStatus().equalsIgnoreCase("success")){

                    // for Height table
                    long id = response.body().getBodyReadingId();
                    // The one server id and the uploaded mark go into the height, weight and
                    // body-fat rows that share this timestamp, so the three tables stay linked.
                    ContentValues cvh = new ContentValues();
                    cvh.put("isUploaded", 1);
                    cvh.put("_id", id);
                    dbHelper.updateHeightTableRow(cvh, emailId, bm.getTimeStampinMillis());

                    ContentValues cvw = new ContentValues();
                    cvw.put("isUploaded", 1);
                    cvw.put("_id", id);
                    dbHelper.updateWeightTableRow(cvw, emailId, bm.getTimeStampinMillis());

                    ContentValues cvb = new ContentValues();
                    cvb.put("isUploaded", 1);
                    cvb.put("_id", id);
                    dbHelper.updateBodyFatTableRow(cvb, emailId, bm.getTimeStampinMillis());
                }
                else {
                    Log.d("TAG ERROR", response.message());
                }
            }

            @Override
            public void onFailure(Call<AddBodyReadingResponseModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void deleteBodyReadings(final String emailId, String pwd){
        final ArrayList<Long> idsOfBodyReadingsToBeDeleted = dbHelper.getLocallyDeletedBodyReadingIds(emailId);

        DeleteBodyReadingsRequestModel deleteReadingsRequestModel = new DeleteBodyReadingsRequestModel(idsOfBodyReadingsToBeDeleted);
        deleteReadingsRequestModel.createHeader(apiKey, emailId, pwd);


        Call<Object> call = apiService.deleteBodyReadings(deleteReadingsRequestModel);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.code() == 200){
                    dbHelper.deleteBodyReadingsById(idsOfBodyReadingsToBeDeleted);
                }else {
                    Log.d("TAG ERROR", response.message());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Returns true while a network is connected or still connecting, and false when there is no
     * active network.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * onlyRecords skips body readings and onlyBodyReadings skips records. Both false uploads both
     * kinds, and both true uploads nothing.
     */
    public void uploadUnsyncedData(LocalisedModelForUser mUser, boolean onlyRecords, boolean onlyBodyReadings){
        String emailId = mUser.getEmail();
        String password = mUser.getPassword();
        String userSerialNum = mUser.getSerialNumber();
        String proSerialNum = LocalisedModelForProUser.getUserInstance().getSerialNumber();
        String deviceSerialNum;
        // The user's own serial number is used when it has any characters, and the pro user's
        // serial number otherwise. It is stamped on each uploaded record.
        if (userSerialNum.length() > 0){
            deviceSerialNum = userSerialNum;
        }else{
            deviceSerialNum = proSerialNum;
        }


        // When offline, the method returns without flagging or sending anything.
        if (isNetworkAvailable()){
            if (onlyBodyReadings){
                // Do nothing
            }
            else {
                ArrayList<RecordModel> levlRecordList = dbHelper.getUnsyncedRecordList(emailId);

                for (RecordModel rm: levlRecordList) {

                    // The row is flagged as uploading before the asynchronous addRecord call goes
                    // out. A successful response later sets isUploaded.
                    ContentValues cvw = new ContentValues();
                    cvw.put("isUploading", 1);
                    dbHelper.updateLevlReadingTableRow(cvw, emailId, rm.getTimestamp());
                    rm.setDeviceSerialNum(deviceSerialNum);
                    addRecord(emailId, password, rm);
                }
            }
            if (onlyRecords){
                // Do nothing
            }
            else {

                // Unsynced weight rows drive the body-reading upload. Height and body fat are then
                // looked up at each weight row's timestamp.
                ArrayList<DatabaseModelForWeight> weightReadingsList = dbHelper.getUnsyncedWeightValues(emailId);

                for (DatabaseModelForWeight dmw : weightReadingsList) {

                    long ts = dmw.getTimeStamp();
                    ContentValues cvw = new ContentValues();
                    cvw.put("isUploading", 1);
                    dbHelper.updateWeightTableRow(cvw, emailId, ts);
                    // The three parts of a reading are paired only by matching email and
                    // timestamp.
                    DatabaseModelForBodyFat dmb = dbHelper.getBodyFatValue(emailId, ts);
                    DatabaseModelForHeight dmh = dbHelper.getHeightValue(emailId, ts);

                    // A weight row is sent only when both the body-fat and the height rows exist.
                    // Otherwise it stays flagged as uploading and nothing is sent for it.
                    if (dmb != null && dmh != null) {

                        // The numbers are turned into strings by joining them with an empty string
                        // literal.
                        BodyReadingModel brm = new BodyReadingModel(ts,
                                "" + dmh.getHeight(),
                                "" + dmw.getWeight(),
                                "" + dmb.getBodyFatPercent());

                        addBodyReading(emailId, password, brm);
                    }
                }
            }


        }

    }

    /**
     * Runs a full pass for the logged-in user: it uploads all unsynced data and then fetches new
     * and deleted data.
     */
    public void heartBeatCall(){
        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();// The logged in user
        String emailId = user.getEmail();
        String password = user.getPassword();
        uploadUnsyncedData(user, false,
                false);

        // The upload calls are asynchronous, so this fetch can go out before they finish.
        // fetchDataFromCloud takes its day windows from the stored timestamps.
        fetchDataFromCloud(emailId, password, 365);
    }

    /**
     * Requests the member list for this login. On success it broadcasts the list to this app under
     * ACTION_GET_MEMBERS_DONE with the extra "MEMBER_LIST".
     */
    public void getMembers(String email_id, String password)
    {
        String apiKey = "API_KEY_PLACEHOLDER";

        LoginRequestModel getMembersRequestModel = new LoginRequestModel();

        getMembersRequestModel.createHeader(apiKey, email_id, password);
        getMembersRequestModel.createData(email_id);

        Call<GetMemberListResponse> call = apiService.getMembers(getMembersRequestModel);

        call.enqueue(new Callback<GetMemberListResponse>() {
            @Override
            public void onResponse(Call<GetMemberListResponse> call, Response<GetMemberListResponse> response) {

                // The broadcast is sent only when the status is 200 and there is a body. Failures
                // are printed and no broadcast is sent.
                if (response != null && response.body() != null && response.code() == 200){
                    ArrayList<UserModelBasic> members = response.body().getMembers();

                    Intent intent = new Intent(ACTION_GET_MEMBERS_DONE);
                    // Setting the package limits delivery of the broadcast to receivers in this
                    // app.
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra("MEMBER_LIST", members);
                    // Not sticky: a sticky broadcast stays readable by any app.
                    mContext.sendBroadcast(intent);
                }

            }

            @Override
            public void onFailure(Call<GetMemberListResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends a member update whose header and data the caller has already built. A successful
     * response changes no local state, and failures are only printed.
     */
    public void updateMember(UpdateMemberRequestModel model)
    {
        Call<Object> call = apiService.updateMember(model);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                if (response != null && response.body() != null && response.code() == 200){

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
