/*
 * Keeps the app's users and their device readings, error logs, height, weight and body-fat entries
 * in one local SQLite database, reached through a single shared helper instance.
 * getInstance(Context) must run once before the no-argument getInstance returns anything but null;
 * SQLiteOpenHelper then calls onCreate or onUpgrade lazily, on the first getReadableDatabase or
 * getWritableDatabase call. Every reading table keys its rows by (timestamp, mappedUserId), where
 * mappedUserId holds the owning user's email. Each reading table carries isUploaded and
 * isDeletedLocally flags, and all but errors also carry isUploading; the add, unsynced,
 * deleted-id, update and delete methods use these flags to track cloud sync. Read methods map each
 * cursor row field by field into model objects and close the cursor before returning.
 */
package com.welrovex.levl.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welrovex.levl.data.source.cloud.model.BodyReadingModel;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.cloud.model.UserModel;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForHeight;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;

import java.util.ArrayList;

/**
 * Subclasses SQLiteOpenHelper, so opening the file, creating the schema and handling version
 * changes all go through the framework, which opens the database on first use rather than at
 * construction.
 */
public class LevlDbHelper extends SQLiteOpenHelper {

    /**
     * Context handed to the constructor; getInstance(Context) always passes the application
     * context here, so the helper does not hold on to an activity.
     */
    private Context mContext;

    /**
     * Shared helper built by getInstance(Context) on its first call; it stays null until then, and
     * every later call returns this same object.
     */
    private static LevlDbHelper instance;

    /**
     * File name inside the app's database directory; a different name would make the framework
     * create a separate, empty database.
     */
    public static final String DATABASE_NAME = "WelroVex.db";

    // User Table: Attribute names
    private static final String CREATE_TABLE_USER =
            "CREATE TABLE IF NOT EXISTS users(" +
                    "_id INTEGER," +
                    "firstName VARCHAR," +
                    "lastName VARCHAR," +
                    "deviceSerialNumber VARCHAR," +
                    "dateOfBirth VARCHAR," +
                    "gender VARCHAR," +
                    "email VARCHAR PRIMARY KEY NOT NULL," +
                    "password VARCHAR NOT NULL," +
                    "facebookId VARCHAR," +
                    "facebookPictureData VARCHAR," +
                    "hasSeenFirstReadingInstruction BOOL," +
                    "hasSeenInitialEducation BOOL," +
                    "hasSeenDeviceSetUp BOOL," +
                    "hasSeenProfileSetUp BOOL," +
                    "isProUser BOOL," +
                    "lastReadingGuidanceTimestamp BIGINT," +
                    "lastRetrievedCloudBodyReadingTimestamp BIGINT," +
                    "weightUnits VARCHAR," +
                    "lastRetrievedCloudLevlReadingTimestamp BIGINT," +
                    "lastRetrievedRecordIndex BIGINT," +
                    "lastRetrievedErrorIndex BIGINT," +
                    "levlReadingUnits VARCHAR," +
                    "memberLevel INT," +
                    "pairedUser INT," +
                    "pairedDevice VARCHAR," +
                    "profilePicturePath VARCHAR," +
                    "isProfileUploaded BOOL," +
                    "shouldDisplayReadingExplanation BOOL)";

    /**
     * In users, email is the primary key, so there is one row per address; the reading tables
     * refer to it through their mappedUserId column. The constants below must match the column
     * text in the CREATE statement exactly, or getColumnIndex will not find the column.
     */
    public static final String USER_TABLE_NAME = "users";
    /**
     * This _id is an ordinary INTEGER column, not SQLite's rowid alias, because the table's
     * primary key is email; the schema does not make it unique.
     */
    public static final String USER_COLUMN_ID = "_id";
    public static final String USER_COLUMN_FIRST_NAME = "firstName";
    public static final String USER_COLUMN_LAST_NAME = "lastName";
    public static final String USER_COLUMN_EMAIL = "email";
    /**
     * Declared NOT NULL in the schema, so writing a user whose password is null makes the insert
     * or replace fail.
     */
    public static final String USER_COLUMN_PASSWORD = "password";
    public static final String USER_COLUMN_FACEBOOK_ID = "facebookId";
    public static final String USER_COLUMN_FACEBOOK_PICTURE = "facebookPictureData";
    public static final String USER_COLUMN_GENDER = "gender";
    public static final String USER_COLUMN_DOB = "dateOfBirth";
    public static final String USER_COLUMN_PAIRED_DEVICE_SERIALNUM = "deviceSerialNumber";
    public static final String USER_COLUMN_HAS_SEEN_FIRST_READING_INSTRUCTION = "hasSeenFirstReadingInstruction";
    public static final String USER_COLUMN_HAS_SEEN_INITIAL_EDUCATION = "hasSeenInitialEducation";
    public static final String USER_COLUMN_HAS_SEEN_DEVICE_SETUP = "hasSeenDeviceSetUp";
    public static final String USER_COLUMN_HAS_SEEN_PROFILE_SETUP = "hasSeenProfileSetUp";
    /**
     * BOOL columns like this one get numeric affinity in SQLite; getUser reads them back with
     * getInt, so true is seen as 1 and false as 0.
     */
    public static final String USER_COLUMN_IS_PRO_USER = "isProUser";
    public static final String USER_COLUMN_LAST_READING_GUIDANCE_TIMESTAMP = "lastReadingGuidanceTimestamp";
    public static final String USER_COLUMN_LAST_RETRIEVED_CLOUD_BODYREADING_TIMESTAMP = "lastRetrievedCloudBodyReadingTimestamp";
    public static final String USER_COLUMN_WEIGHT_UNITS = "weightUnits";
    public static final String USER_COLUMN_LAST_RETRIEVED_CLOUD_LEVLREADING_TIMESTAMP = "lastRetrievedCloudLevlReadingTimestamp";
    /**
     * The two index columns below are BIGINT and are read back with getLong in getUser.
     */
    public static final String USER_COLUMN_LAST_RETRIEVED_RECORD_INDEX = "lastRetrievedRecordIndex";
    public static final String USER_COLUMN_LAST_RETRIEVED_ERROR_INDEX = "lastRetrievedErrorIndex";
    public static final String USER_COLUMN_LEVL_READING_UNITS = "levlReadingUnits";
    public static final String USER_COLUMN_MEMBER_LEVEL = "memberLevel";
    public static final String USER_COLUMN_PAIRED_USER = "pairedUser";
    public static final String USER_COLUMN_PAIRED_DEVICE = "pairedDevice";
    /**
     * The constant name says data, but the column it maps to is profilePicturePath and holds a
     * text value.
     */
    public static final String USER_COLUMN_PROFILE_PICTURE_DATA = "profilePicturePath";
    public static final String USER_COLUMN_IS_PROFILE_UPLOADED = "isProfileUploaded";
    public static final String USER_COLUMN_SHOULD_DISPLAY_READING_EXPLANATION = "shouldDisplayReadingExplanation";

    // Record Table: Attribute names
    private static final String CREATE_TABLE_RECORD =
            "CREATE TABLE IF NOT EXISTS records(" +
                    "_id INTEGER," +
                    "calTimestamp BIGINT," +
                    "isDeletedLocally BOOL," +
                    "levl INT," +
                    "indexOfRecord BIGINT," +
                    "ppm INT," +
                    "highCalSensorResistance BIGINT," +
                    "lowCalSensorresistance BIGINT," +
                    "sensorPower BIGINT," +
                    "sensorResistance BIGINT," +
                    "slNumber BIGINT," +
                    "timestamp BIGINT NOT NULL," +
                    "isUploaded BOOL," +
                    "isUploading BOOL," +
                    "pairedUser INT," +
                    "mappedUserId VARCHAR," +
                    " FOREIGN KEY(mappedUserId) REFERENCES  users(email), PRIMARY KEY (timestamp,mappedUserId))";

    /**
     * Holds one row per device reading. The primary key (timestamp, mappedUserId) allows at most
     * one reading per user per timestamp, so a second insert with the same pair is rejected.
     */
    public static final String RECORD_TABLE_NAME = "records";
    /**
     * Filled from the model's reading id. The delete helpers match on this column, but the table
     * is keyed by timestamp and user instead.
     */
    public static final String RECORD_COLUMN_ID = "_id";
    public static final String RECORD_COLUMN_CAL_TIMESTAMP = "calTimestamp";
    public static final String RECORD_COLUMN_IS_DELETED_LOCALLY = "isDeletedLocally";
    public static final String RECORD_COLUMN_LEVL = "levl";
    public static final String RECORD_COLUMN_INDEX = "indexOfRecord";
    public static final String RECORD_COLUMN_PPM = "ppm";
    public static final String RECORD_COLUMN_HIGH_CAL_SENSOR_RESISTANCE = "highCalSensorResistance";
    /**
     * The column text is lowCalSensorresistance, with a lower-case r; the constant has to keep
     * that exact spelling to match the CREATE statement.
     */
    public static final String RECORD_COLUMN_LOW_CAL_SENSOR_RESISTANCE = "lowCalSensorresistance";
    public static final String RECORD_COLUMN_SENSOR_POWER = "sensorPower";
    public static final String RECORD_COLUMN_SENSOR_RESISTANCE = "sensorResistance";
    /**
     * The serial number is kept in a BIGINT column, so getRecord and the list readers return it as
     * the decimal string of the stored integer.
     */
    public static final String RECORD_COLUMN_SERIAL_NUMBER = "slNumber";
    /**
     * Declared NOT NULL and part of the primary key; it is the value used by the range queries and
     * by updateLevlReadingTableRow.
     */
    public static final String RECORD_COLUMN_TIMESTAMP = "timestamp";
    public static final String RECORD_COLUMN_IS_UPLOADED = "isUploaded";
    public static final String RECORD_COLUMN_IS_UPLOADING = "isUploading";
    public static final String RECORD_COLUMN_PAIRED_USER = "pairedUser";
    public static final String RECORD_COLUMN_MAPPED_USER_ID = "mappedUserId";

    // Error table
    private static final String CREATE_TABLE_ERROR = "CREATE TABLE IF NOT EXISTS errors(" +
            "_id INTEGER," +
            "errorLogCode BIGINT," +
            "isDeletedLocally BOOL," +
            "errorParameter1 BIGINT," +
            "errorParameter2 BIGINT," +
            "indexOfError BIGINT," +
            "softwareVersionMajorId INT," +
            "softwareVersionMinorId INT," +
            "timestamp BIGINT NOT NULL," +
            "isUploaded BOOL," +
            "mappedUserId VARCHAR," +
            " FOREIGN KEY(mappedUserId) REFERENCES users(email), PRIMARY KEY (timestamp,mappedUserId))";

    // Error table columns
    public static final String ERROR_TABLE_NAME = "errors";
    /**
     * The errors table has only isUploaded and isDeletedLocally as sync flags, with no isUploading
     * column; its key is also (timestamp, mappedUserId).
     */
    public static final String ERROR_COLUMN_ID = "_id";
    public static final String ERROR_COLUMN_ERROR_LOG_CODE = "errorLogCode";
    public static final String ERROR_COLUMN_IS_DELETED_LOCALLY = "isDeletedLocally";
    public static final String ERROR_COLUMN_ERROR_PARAM1 = "errorParameter1";
    public static final String ERROR_COLUMN_ERROR_PARAM2 = "errorParameter2";
    public static final String ERROR_COLUMN_INDEX = "indexOfError";
    public static final String ERROR_COLUMN_SOFTWARE_VERSION_MAJOR_ID = "softwareVersionMajorId";
    public static final String ERROR_COLUMN_SOFTWARE_VERSION_MINOR_ID = "softwareVersionMinorId";
    public static final String ERROR_COLUMN_TIMESTAMP = "timestamp";
    public static final String ERROR_COLUMN_IS_UPLOADED = "isUploaded";
    public static final String ERROR_COLUMN_MAPPED_USER_ID = "mappedUserId";

    // Height table
    private static final String CREATE_TABLE_HEIGHT_ENTRIES = "CREATE TABLE IF NOT EXISTS height(" +
            "_id INTEGER," +
            "heightValue REAL," +
            "isDeletedLocally BOOL," +
            "timestamp BIGINT NOT NULL," +
            "isUploaded BOOL," +
            "isUploading BOOL," +
            "mappedUserId VARCHAR," +
            " FOREIGN KEY(mappedUserId) REFERENCES users(email), PRIMARY KEY (timestamp,mappedUserId))";

    /**
     * Height entries share the key shape of the other reading tables, and heightValue is REAL. The
     * read methods fetch it with getFloat, so it returns at float precision.
     */
    public static final String HEIGHT_TABLE_NAME = "height";
    public static final String HEIGHT_COLUMN_ID = "_id";
    public static final String HEIGHT_COLUMN_VALUE = "heightValue";
    public static final String HEIGHT_COLUMN_TIMESTAMP = "timestamp";
    public static final String HEIGHT_COLUMN_IS_DELETED_LOCALLY = "isDeletedLocally";
    /**
     * isUploading exists in the schema, but neither addHeightValue nor the height read methods
     * touch it.
     */
    public static final String HEIGHT_COLUMN_IS_UPLOADING = "isUploading";
    public static final String HEIGHT_COLUMN_IS_UPLOADED = "isUploaded";
    public static final String HEIGHT_COLUMN_MAPPED_USER_ID = "mappedUserId";

    // Weight table
    private static final String CREATE_TABLE_WEIGHT_ENTRIES = "CREATE TABLE IF NOT EXISTS weight(" +
            "_id INTEGER," +
            "weightValue REAL," +
            "isDeletedLocally BOOL," +
            "timestamp BIGINT NOT NULL," +
            "isUploaded BOOL," +
            "isUploading BOOL," +
            "mappedUserId VARCHAR," +
            " FOREIGN KEY(mappedUserId) REFERENCES users(email), PRIMARY KEY (timestamp,mappedUserId))";

    /**
     * Weight entries use the same layout as height; weightValue is REAL and is read back with
     * getFloat.
     */
    public static final String WEIGHT_TABLE_NAME = "weight";
    public static final String WEIGHT_COLUMN_ID = "_id";
    public static final String WEIGHT_COLUMN_VALUE = "weightValue";
    public static final String WEIGHT_COLUMN_TIMESTAMP = "timestamp";
    public static final String WEIGHT_COLUMN_IS_DELETED_LOCALLY = "isDeletedLocally";
    /**
     * Read back into the model by every weight reader and used as a filter by
     * getUnsyncedWeightValues.
     */
    public static final String WEIGHT_COLUMN_IS_UPLOADING = "isUploading";
    public static final String WEIGHT_COLUMN_IS_UPLOADED = "isUploaded";
    public static final String WEIGHT_COLUMN_MAPPED_USER_ID = "mappedUserId";

    // Body fat table
    private static final String CREATE_TABLE_BODY_FAT_PERCENT_ENTRIES = "CREATE TABLE IF NOT EXISTS bodyFat(" +
            "_id INTEGER," +
            "bodyFatPercentValue REAL," +
            "isDeletedLocally BOOL," +
            "timestamp BIGINT NOT NULL," +
            "isUploaded BOOL," +
            "isUploading BOOL," +
            "mappedUserId VARCHAR," +
            " FOREIGN KEY(mappedUserId) REFERENCES users(email), PRIMARY KEY (timestamp,mappedUserId))";

    /**
     * Body-fat percentages use the same layout; bodyFatPercentValue is REAL and is read with
     * getFloat.
     */
    public static final String BODY_FAT_PERCENT_TABLE_NAME = "bodyFat";
    public static final String BODY_FAT_PERCENT_COLUMN_ID = "_id";
    public static final String BODY_FAT_PERCENT_COLUMN_VALUE = "bodyFatPercentValue";
    public static final String BODY_FAT_PERCENT_COLUMN_TIMESTAMP = "timestamp";
    public static final String BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY = "isDeletedLocally";
    public static final String BODY_FAT_PERCENT_COLUMN_IS_UPLOADING = "isUploading";
    public static final String BODY_FAT_PERCENT_COLUMN_IS_UPLOADED = "isUploaded";
    public static final String BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID = "mappedUserId";





    /**
     * Private, so instances come only from getInstance. The version passed to super is 8; raising
     * it makes the framework call onUpgrade on the next open, and onUpgrade empties every table.
     */
    private LevlDbHelper(Context context) {
        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, 8);
        mContext = context;
    }

    /**
     * On the first call, the given context is reduced to its application context before the helper
     * is built. Every later call ignores its argument and returns the helper that already exists.
     */
    public static LevlDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new LevlDbHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * return the instance
     */
    public static LevlDbHelper getInstance() {
        // Returns null if getInstance(Context) has not yet run in this process, so callers must
        // make sure the context variant has been called first.
        return instance;
    }

    /**
     * The framework calls this only when the database file does not exist yet. onUpgrade also
     * calls it after dropping the tables; the IF NOT EXISTS clauses keep the statements from
     * failing if a table is already present.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates users, then the five reading tables, each of which declares a foreign key to
        // users(email).
        sqLiteDatabase.execSQL(CREATE_TABLE_USER);
        sqLiteDatabase.execSQL(CREATE_TABLE_RECORD);
        sqLiteDatabase.execSQL(CREATE_TABLE_ERROR);
        sqLiteDatabase.execSQL(CREATE_TABLE_HEIGHT_ENTRIES);
        sqLiteDatabase.execSQL(CREATE_TABLE_WEIGHT_ENTRIES);
        sqLiteDatabase.execSQL(CREATE_TABLE_BODY_FAT_PERCENT_ENTRIES);
    }

    /**
     * Handles every version increase the same way, whatever oldVersion is. For example, going from
     * 7 to 8 drops all six tables and rebuilds them empty, so stored users, readings and rows not
     * yet uploaded are removed from the device.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RECORD_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ERROR_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + HEIGHT_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + WEIGHT_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + BODY_FAT_PERCENT_TABLE_NAME);
        // Rebuilds the schema through onCreate, so the table definitions stay in one place.
        onCreate(sqLiteDatabase);
    }

    // user db helper functions
    public long addUser(UserModel user) {
        // Gets a writable handle; the framework creates or upgrades the file here if this is the
        // first access.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Copies the model field by field; addUser and updateUser write the same set of columns,
        // and facebookPictureData is not among them.
        values.put(USER_COLUMN_ID, user.getId());
        values.put(USER_COLUMN_EMAIL, user.getEmailId());
        values.put(USER_COLUMN_PASSWORD, user.getPassword());
        values.put(USER_COLUMN_FIRST_NAME, user.getFirstName());
        values.put(USER_COLUMN_LAST_NAME, user.getLastName());
        values.put(USER_COLUMN_GENDER, user.getGender());
        values.put(USER_COLUMN_DOB, user.getDateOfBirth());
        values.put(USER_COLUMN_FACEBOOK_ID, user.getFacebookId());
        // These flag values are read back by getUser through getInt, so they are stored as
        // integers 1 or 0.
        values.put(USER_COLUMN_HAS_SEEN_DEVICE_SETUP, user.isHasSeenDeviceSetUp());
        values.put(USER_COLUMN_HAS_SEEN_FIRST_READING_INSTRUCTION, user.isHasSeenFirstReadingInstructions());
        values.put(USER_COLUMN_HAS_SEEN_INITIAL_EDUCATION, user.isHasSeenInitialEducation());
        values.put(USER_COLUMN_HAS_SEEN_PROFILE_SETUP, user.isHasSeenProfileSetup());
        values.put(USER_COLUMN_LAST_READING_GUIDANCE_TIMESTAMP, user.getLastReadingGuidanceTimestamp());
        values.put(USER_COLUMN_LAST_RETRIEVED_CLOUD_BODYREADING_TIMESTAMP, user.getLastRetrievedCloudBodyReadingTimestamp());
        values.put(USER_COLUMN_LAST_RETRIEVED_CLOUD_LEVLREADING_TIMESTAMP, user.getLastRetrievedCloudLevlReadingTimestamp());
        values.put(USER_COLUMN_LAST_RETRIEVED_RECORD_INDEX, user.getLastRetrievedRecordIndex());
        values.put(USER_COLUMN_LAST_RETRIEVED_ERROR_INDEX, user.getLastRetrievedErrorIndex());
        values.put(USER_COLUMN_LEVL_READING_UNITS, user.getLevlReadingUnits());
        values.put(USER_COLUMN_PAIRED_DEVICE, user.getPairedDevice());
        values.put(USER_COLUMN_PAIRED_USER, user.getPairedUser());
        values.put(USER_COLUMN_IS_PRO_USER, user.isProUser());
        values.put(USER_COLUMN_IS_PROFILE_UPLOADED, user.isProfileUploaded());
        values.put(USER_COLUMN_PROFILE_PICTURE_DATA, user.getProfilePicturePath());
        values.put(USER_COLUMN_SHOULD_DISPLAY_READING_EXPLANATION, user.isShouldDisplayReadingExplanation());
        values.put(USER_COLUMN_MEMBER_LEVEL, user.getMemberLevel());
        values.put(USER_COLUMN_WEIGHT_UNITS, user.getWeightUnits());
        values.put(USER_COLUMN_PAIRED_DEVICE_SERIALNUM, user.getDeviceSerialNumber());

        // replace deletes any existing row with the same email and inserts this one, which makes
        // it an insert-or-overwrite keyed on email. It returns the new row id, or -1 if the write
        // fails, for example when the password is null.
        return db.replace(USER_TABLE_NAME, null, values);
    }

    /**
     * Looks up one user by email. It never returns null: when no row matches, it returns a fresh
     * UserModel whose fields keep the model's defaults, so callers must inspect a field to know
     * whether the user was found.
     */
    public UserModel getUser(String emailId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Email is the primary key, so the query yields zero or one row, and only the first row is
        // read.
        String selectQuery = "SELECT  * FROM " + USER_TABLE_NAME + " WHERE " + USER_COLUMN_EMAIL + " = ?";

        // String.valueOf turns a null email into the four-letter text null, so the query then
        // searches for that literal address instead of throwing.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        UserModel um = new UserModel();
        int columnIndex;
        if (c.moveToFirst()) {
            columnIndex = c.getColumnIndex(USER_COLUMN_EMAIL);
            um.setEmailId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_DOB);
            um.setDateOfBirth(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_PASSWORD);
            um.setPassword(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_FIRST_NAME);
            um.setFirstName(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_LAST_NAME);
            um.setLastName(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_GENDER);
            um.setGender(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_FACEBOOK_ID);
            um.setFacebookId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_FACEBOOK_PICTURE);
            // Read here even though addUser and updateUser do not write it; of the methods in this
            // class, only updateColumnOfUserTable can set it.
            um.setFacebookPictureData(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_HAS_SEEN_DEVICE_SETUP);
            // The flags come back as integers; the model's setters take the int form, 1 for true
            // and 0 for false.
            um.setHasSeenDeviceSetUp(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_HAS_SEEN_FIRST_READING_INSTRUCTION);
            um.setHasSeenFirstReadingInstructions(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_HAS_SEEN_INITIAL_EDUCATION);
            um.setHasSeenInitialEducation(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_HAS_SEEN_PROFILE_SETUP);
            um.setHasSeenProfileSetup(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_IS_PRO_USER);
            um.setProUser(c.getInt(columnIndex));

            // The timestamps and indexes are read as long values to match their BIGINT columns.
            columnIndex = c.getColumnIndex(USER_COLUMN_LAST_READING_GUIDANCE_TIMESTAMP);
            um.setLastReadingGuidanceTimestamp(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_LAST_RETRIEVED_CLOUD_BODYREADING_TIMESTAMP);
            um.setLastRetrievedCloudBodyReadingTimestamp(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_LAST_RETRIEVED_CLOUD_LEVLREADING_TIMESTAMP);
            um.setLastRetrievedCloudLevlReadingTimestamp(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_LAST_RETRIEVED_RECORD_INDEX);
            um.setLastRetrievedRecordIndex(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_LAST_RETRIEVED_ERROR_INDEX);
            um.setLastRetrievedErrorIndex(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_LEVL_READING_UNITS);
            um.setLevlReadingUnits(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_MEMBER_LEVEL);
            um.setMemberLevel(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_PAIRED_USER);
            um.setPairedUser(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_PAIRED_DEVICE);
            um.setPairedDevice(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_PROFILE_PICTURE_DATA);
            um.setProfilePicturePath(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_IS_PROFILE_UPLOADED);
            um.setProfileUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_WEIGHT_UNITS);
            um.setWeightUnits(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_SHOULD_DISPLAY_READING_EXPLANATION);
            um.setShouldDisplayReadingExplanation(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(USER_COLUMN_PAIRED_DEVICE_SERIALNUM);
            um.setDeviceSerialNumber(c.getString(columnIndex));
        }

        // The cursor is closed on both the found and not-found paths; the database itself stays
        // open for reuse by the helper.
        c.close();

        return um;
    }

    /**
     * Overwrites every listed column on the row whose email equals the model's email. The email is
     * written too, but since it is also the match key its value does not change. _id is not
     * included, so it keeps its stored value; if no row matches, nothing happens and no count is
     * returned.
     */
    public void updateUser(UserModel user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_COLUMN_EMAIL, user.getEmailId());
        values.put(USER_COLUMN_PASSWORD, user.getPassword());
        values.put(USER_COLUMN_FIRST_NAME, user.getFirstName());
        values.put(USER_COLUMN_LAST_NAME, user.getLastName());
        values.put(USER_COLUMN_GENDER, user.getGender());
        values.put(USER_COLUMN_DOB, user.getDateOfBirth());
        values.put(USER_COLUMN_FACEBOOK_ID, user.getFacebookId());
        values.put(USER_COLUMN_HAS_SEEN_DEVICE_SETUP, user.isHasSeenDeviceSetUp());
        values.put(USER_COLUMN_HAS_SEEN_FIRST_READING_INSTRUCTION, user.isHasSeenFirstReadingInstructions());
        values.put(USER_COLUMN_HAS_SEEN_INITIAL_EDUCATION, user.isHasSeenInitialEducation());
        values.put(USER_COLUMN_HAS_SEEN_PROFILE_SETUP, user.isHasSeenProfileSetup());
        values.put(USER_COLUMN_LAST_READING_GUIDANCE_TIMESTAMP, user.getLastReadingGuidanceTimestamp());
        values.put(USER_COLUMN_LAST_RETRIEVED_CLOUD_BODYREADING_TIMESTAMP, user.getLastRetrievedCloudBodyReadingTimestamp());
        values.put(USER_COLUMN_LAST_RETRIEVED_CLOUD_LEVLREADING_TIMESTAMP, user.getLastRetrievedCloudLevlReadingTimestamp());
        values.put(USER_COLUMN_LAST_RETRIEVED_RECORD_INDEX, user.getLastRetrievedRecordIndex());
        values.put(USER_COLUMN_LAST_RETRIEVED_ERROR_INDEX, user.getLastRetrievedErrorIndex());
        values.put(USER_COLUMN_LEVL_READING_UNITS, user.getLevlReadingUnits());
        values.put(USER_COLUMN_PAIRED_DEVICE, user.getPairedDevice());
        values.put(USER_COLUMN_PAIRED_USER, user.getPairedUser());
        values.put(USER_COLUMN_IS_PRO_USER, user.isProUser());
        values.put(USER_COLUMN_IS_PROFILE_UPLOADED, user.isProfileUploaded());
        values.put(USER_COLUMN_PROFILE_PICTURE_DATA, user.getProfilePicturePath());
        values.put(USER_COLUMN_SHOULD_DISPLAY_READING_EXPLANATION, user.isShouldDisplayReadingExplanation());
        values.put(USER_COLUMN_MEMBER_LEVEL, user.getMemberLevel());
        values.put(USER_COLUMN_WEIGHT_UNITS, user.getWeightUnits());
        values.put(USER_COLUMN_PAIRED_DEVICE_SERIALNUM, user.getDeviceSerialNumber());

        // The where clause binds the email as a parameter, so an address containing quotes needs
        // no escaping.
        db.update(USER_TABLE_NAME, values, USER_COLUMN_EMAIL + "= ?", new String[]{user.getEmailId()});
    }

    /**
     * Partial update that changes only the columns present in cv on the row with this email. It
     * returns the number of rows changed, which is 0 or 1 because email is the primary key.
     */
    public int updateColumnOfUserTable(ContentValues cv, String emailId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(USER_TABLE_NAME, cv, USER_COLUMN_EMAIL + "= ?", new String[]{emailId});
    }

    // record db helper functions
    public long addRecord(RecordModel record) {
        // Stores one device reading and returns the new row id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();
        long valueToReturn;

        ContentValues values = new ContentValues();
        values.put(RECORD_COLUMN_ID, record.getReadingId());
        values.put(RECORD_COLUMN_INDEX, record.getIndex());
        values.put(RECORD_COLUMN_CAL_TIMESTAMP, record.getCalTimeStamp());
        // The sensor and calibration values go into BIGINT and INT columns as numbers; the read
        // methods turn them back into decimal strings by appending an empty string.
        values.put(RECORD_COLUMN_HIGH_CAL_SENSOR_RESISTANCE, Long.valueOf(record.getLevlReadingCalibrationHigh()));
        values.put(RECORD_COLUMN_LOW_CAL_SENSOR_RESISTANCE, Long.valueOf(record.getLevlReadingCalibrationLow()));
        values.put(RECORD_COLUMN_SENSOR_RESISTANCE, Long.valueOf(record.getLevlReadingSensorResistance()));
        values.put(RECORD_COLUMN_SENSOR_POWER, Long.valueOf(record.getLevlReadingSensorPower()));
        // All three sync flags are written, so a new reading is picked up by getUnsyncedRecordList
        // only if the model has isUploaded, isUploading and isDeletedLocally all at 0.
        values.put(RECORD_COLUMN_IS_DELETED_LOCALLY, record.getIsDeletedLocally());
        values.put(RECORD_COLUMN_IS_UPLOADED, record.getIsUploaded());
        values.put(RECORD_COLUMN_IS_UPLOADING, record.getIsUploading());
        values.put(RECORD_COLUMN_LEVL, Integer.valueOf(record.getLevlReadingScore()));
        // mappedUserId is the user's email and is part of the primary key together with the
        // timestamp below.
        values.put(RECORD_COLUMN_MAPPED_USER_ID, record.getUserEmailId());
        values.put(RECORD_COLUMN_PAIRED_USER, record.getLevlUserNum());
        values.put(RECORD_COLUMN_PPM, Integer.valueOf(record.getLevlReadingPpm()));
        values.put(RECORD_COLUMN_SERIAL_NUMBER, record.getDeviceSerialNum());
        values.put(RECORD_COLUMN_TIMESTAMP, record.getTimestamp());
        // Uses insert rather than replace, so an existing reading is never overwritten. For
        // example, adding two readings for one user, both at timestamp 1000, stores the first and
        // returns -1 for the second, leaving the first row unchanged.
        valueToReturn = db.insert(RECORD_TABLE_NAME, null, values);
        Log.d("TAG RECORD TIME", "TIMESTAMP " + record.getTimestamp());

        return valueToReturn;
    }

    /**
     * Returns the live reading for one user at an exact timestamp, or null when there is none;
     * locally deleted rows count as absent. This differs from getUser, which never returns null.
     */
    public RecordModel getRecord(String emailId, long timeStamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The timestamp is written into the SQL as a quoted literal, but the column's integer
        // affinity makes SQLite compare it as a number, so the text 1000 matches a stored 1000.
        // Only the email is bound as a parameter.
        String selectQuery = "SELECT  * FROM " + RECORD_TABLE_NAME + " WHERE "
                + RECORD_COLUMN_MAPPED_USER_ID + " = ? and "
                + RECORD_COLUMN_TIMESTAMP + " = '" + timeStamp + "' and " + RECORD_COLUMN_IS_DELETED_LOCALLY + " = 0";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        // Returns early after closing the cursor, so the null path leaves no cursor open.
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        int columnIndex;
        RecordModel record = new RecordModel();

        columnIndex = c.getColumnIndex(RECORD_COLUMN_ID);
        record.setReadingId(c.getLong(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_TIMESTAMP);
        record.setTimestamp(c.getLong(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_CAL_TIMESTAMP);
        record.setCalTimeStamp(c.getLong(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_SERIAL_NUMBER);
        // The serial number comes back as text; a stored 42 becomes the string 42.
        record.setDeviceSerialNum(c.getLong(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_INDEX);
        record.setIndex(c.getLong(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_DELETED_LOCALLY);
        record.setIsDeletedLocally(c.getInt(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADED);
        record.setIsUploaded(c.getInt(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_HIGH_CAL_SENSOR_RESISTANCE);
        record.setLevlReadingCalibrationHigh(c.getLong(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_LOW_CAL_SENSOR_RESISTANCE);
        record.setLevlReadingCalibrationLow(c.getLong(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_PPM);
        // ppm and levl are INT columns, read with getInt and passed to the model as text.
        record.setLevlReadingPpm(c.getInt(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_LEVL);
        record.setLevlReadingScore(c.getInt(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_POWER);
        record.setLevlReadingSensorPower(c.getLong(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_RESISTANCE);
        record.setLevlReadingSensorResistance(c.getLong(columnIndex) + "");

        columnIndex = c.getColumnIndex(RECORD_COLUMN_MAPPED_USER_ID);
        record.setUserEmailId(c.getString(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_PAIRED_USER);
        // pairedUser is read into the model's user number; addRecord fills this column from
        // getLevlUserNum.
        record.setLevlUserNum(c.getInt(columnIndex));

        columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADING);
        record.setIsUploading(c.getInt(columnIndex));

        c.close();
        return record;
    }

    /**
     * Returns one user's live readings at or after pointInTime, both ends inclusive, oldest first,
     * and an empty list rather than null when none match. Example: stored timestamps 900, 1000 and
     * 1100 with pointInTime 1000 give the 1000 and 1100 readings, in that order.
     */
    public ArrayList<RecordModel> getRecordListAfter(String emailId, long pointInTime) {
        ArrayList<RecordModel> recordList = new ArrayList<RecordModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // pointInTime is a long concatenated into the SQL, so only digits and an optional minus
        // sign can enter the query text; the email is bound.
        String selectQuery1 = "SELECT  * FROM " + RECORD_TABLE_NAME + " WHERE "
                + RECORD_COLUMN_MAPPED_USER_ID + " = ? and "
                + RECORD_COLUMN_TIMESTAMP + " >= " + pointInTime + " and "
                + RECORD_COLUMN_IS_DELETED_LOCALLY + " = 0 ORDER BY "
                + RECORD_COLUMN_TIMESTAMP + " ASC ";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        // The do-while loop runs only after moveToFirst succeeds, so an empty result skips all
        // mapping and returns the empty list.
        if (c.moveToFirst()) {
            do {
                // A new model is made on each pass; reusing one object would make every list entry
                // refer to the same reading.
                RecordModel record = new RecordModel();
                columnIndex = c.getColumnIndex(RECORD_COLUMN_ID);
                record.setReadingId(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_TIMESTAMP);
                record.setTimestamp(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_CAL_TIMESTAMP);
                record.setCalTimeStamp(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SERIAL_NUMBER);
                record.setDeviceSerialNum(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_INDEX);
                record.setIndex(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_DELETED_LOCALLY);
                record.setIsDeletedLocally(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADED);
                record.setIsUploaded(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADING);
                record.setIsUploading(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_HIGH_CAL_SENSOR_RESISTANCE);
                record.setLevlReadingCalibrationHigh(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_LOW_CAL_SENSOR_RESISTANCE);
                record.setLevlReadingCalibrationLow(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_PPM);
                record.setLevlReadingPpm(c.getInt(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_LEVL);
                record.setLevlReadingScore(c.getInt(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_POWER);
                record.setLevlReadingSensorPower(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_RESISTANCE);
                record.setLevlReadingSensorResistance(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_MAPPED_USER_ID);
                record.setUserEmailId(c.getString(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_PAIRED_USER);
                record.setLevlUserNum(c.getInt(columnIndex));

                recordList.add(record);
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Like getRecordListAfter but bounded on both sides, inclusive. Example: startingTime 1000 and
     * endingTime 1100 keep readings at exactly 1000 and 1100 and drop one at 1101. If startingTime
     * is greater than endingTime, no row can match and the list is empty.
     */
    public ArrayList<RecordModel> getRecordListWithin(String emailId, long startingTime, long endingTime) {
        ArrayList<RecordModel> recordList = new ArrayList<RecordModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery1 = "SELECT  * FROM " + RECORD_TABLE_NAME + " WHERE "
                + RECORD_COLUMN_MAPPED_USER_ID + " = ? and "
                + RECORD_COLUMN_TIMESTAMP + " >= " + startingTime + " and "
                + RECORD_COLUMN_TIMESTAMP + " <= " + endingTime + " and "
                + RECORD_COLUMN_IS_DELETED_LOCALLY + " = 0 ORDER BY "
                + RECORD_COLUMN_TIMESTAMP + " ASC ";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {
                RecordModel record = new RecordModel();
                columnIndex = c.getColumnIndex(RECORD_COLUMN_ID);
                record.setReadingId(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_TIMESTAMP);
                record.setTimestamp(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_CAL_TIMESTAMP);
                record.setCalTimeStamp(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SERIAL_NUMBER);
                record.setDeviceSerialNum(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_INDEX);
                record.setIndex(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_DELETED_LOCALLY);
                record.setIsDeletedLocally(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADED);
                record.setIsUploaded(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADING);
                record.setIsUploading(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_HIGH_CAL_SENSOR_RESISTANCE);
                record.setLevlReadingCalibrationHigh(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_LOW_CAL_SENSOR_RESISTANCE);
                record.setLevlReadingCalibrationLow(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_PPM);
                record.setLevlReadingPpm(c.getInt(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_LEVL);
                record.setLevlReadingScore(c.getInt(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_POWER);
                record.setLevlReadingSensorPower(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_RESISTANCE);
                record.setLevlReadingSensorResistance(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_MAPPED_USER_ID);
                record.setUserEmailId(c.getString(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_PAIRED_USER);
                record.setLevlUserNum(c.getInt(columnIndex));

                recordList.add(record);
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Lists readings that are ready to upload: not uploaded, not currently uploading and not
     * locally deleted. Setting isUploading to 1, for example through updateLevlReadingTableRow,
     * keeps a row out of later results until the flag is cleared again.
     */
    public ArrayList<RecordModel> getUnsyncedRecordList(String emailId) {
        ArrayList<RecordModel> recordList = new ArrayList<RecordModel>();
        SQLiteDatabase db = this.getReadableDatabase();

        // A row whose flag is NULL fails the = 0 test and is left out. There is no ORDER BY, so
        // rows come back in whatever order SQLite returns them.
        String selectQuery1 = "SELECT  * FROM " + RECORD_TABLE_NAME + " WHERE "
                + RECORD_COLUMN_MAPPED_USER_ID + " = ? and "
                + RECORD_COLUMN_IS_UPLOADED + " = 0 and "
                + RECORD_COLUMN_IS_UPLOADING + " = 0 and "
                + RECORD_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {
                RecordModel record = new RecordModel();
                columnIndex = c.getColumnIndex(RECORD_COLUMN_ID);
                record.setReadingId(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_TIMESTAMP);
                record.setTimestamp(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_CAL_TIMESTAMP);
                record.setCalTimeStamp(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SERIAL_NUMBER);
                record.setDeviceSerialNum(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_INDEX);
                record.setIndex(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_DELETED_LOCALLY);
                record.setIsDeletedLocally(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADED);
                record.setIsUploaded(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_IS_UPLOADING);
                record.setIsUploading(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_HIGH_CAL_SENSOR_RESISTANCE);
                record.setLevlReadingCalibrationHigh(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_LOW_CAL_SENSOR_RESISTANCE);
                record.setLevlReadingCalibrationLow(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_PPM);
                record.setLevlReadingPpm(c.getInt(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_LEVL);
                record.setLevlReadingScore(c.getInt(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_POWER);
                record.setLevlReadingSensorPower(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_SENSOR_RESISTANCE);
                record.setLevlReadingSensorResistance(c.getLong(columnIndex) + "");

                columnIndex = c.getColumnIndex(RECORD_COLUMN_MAPPED_USER_ID);
                record.setUserEmailId(c.getString(columnIndex));

                columnIndex = c.getColumnIndex(RECORD_COLUMN_PAIRED_USER);
                record.setLevlUserNum(c.getInt(columnIndex));

                recordList.add(record);
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Collects the _id values of this user's readings marked deleted on the device. The result is
     * the kind of list deleteLevlReadingsById takes; no other column is read.
     */
    public ArrayList<Long> getLocallyDeletedLevlReadingIds(String emailId) {
        ArrayList<Long> recordIdsList = new ArrayList<Long>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery1 = "SELECT  * FROM " + RECORD_TABLE_NAME + " WHERE "
                + RECORD_COLUMN_MAPPED_USER_ID + " = ? and "
                + RECORD_COLUMN_IS_DELETED_LOCALLY + " = 1";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});
        Log.d("TAG rec to del LEN", "size is" + c.getCount());

        int columnIndex;
        // An empty result gives an empty list, never null.
        if (c.moveToFirst()) {
            do {
                columnIndex = c.getColumnIndex(RECORD_COLUMN_ID);
                recordIdsList.add(c.getLong(columnIndex));
            } while (c.moveToNext());
        }

        c.close();
        return recordIdsList;
    }

    /**
     * Changes only the columns in cv on the row matching this user and timestamp. The timestamp is
     * bound as text and, because of the column's integer affinity, compared as a number. It
     * returns the count of changed rows: 0 when none match, and at most 1 because of the primary
     * key.
     */
    public long updateLevlReadingTableRow(ContentValues cv, String emailId, long timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(RECORD_TABLE_NAME, cv, RECORD_COLUMN_MAPPED_USER_ID + "= ? and " + RECORD_COLUMN_TIMESTAMP + "= ?", new String[]{emailId, timestamp + ""});
    }

    // height db helper functions
    public long addHeightValue(DatabaseModelForHeight dmHeight) {
        // Plain insert: a height for a user at a timestamp that is already used returns -1 and
        // stores nothing. Only the id, deleted and uploaded flags, user, timestamp and value are
        // written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HEIGHT_COLUMN_ID, dmHeight.getId());
        values.put(HEIGHT_COLUMN_IS_DELETED_LOCALLY, dmHeight.getIsDeletedLocally());
        values.put(HEIGHT_COLUMN_IS_UPLOADED, dmHeight.getIsUploaded());
        values.put(HEIGHT_COLUMN_MAPPED_USER_ID, dmHeight.getMappedUserId());
        values.put(HEIGHT_COLUMN_TIMESTAMP, dmHeight.getTimeStamp());
        values.put(HEIGHT_COLUMN_VALUE, dmHeight.getHeight());

        return db.insert(HEIGHT_TABLE_NAME, null, values);
    }

    /**
     * Returns the live height at an exact timestamp, or null if there is none. Unlike getRecord,
     * the timestamp is placed in the SQL without quotes.
     */
    public DatabaseModelForHeight getHeightValue(String emailId, long timeStamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + HEIGHT_TABLE_NAME + " WHERE "
                + HEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + HEIGHT_COLUMN_TIMESTAMP + " = " + timeStamp + " and "
                + HEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        // Stays null unless moveToFirst finds a row, which gives the method its null result on a
        // miss.
        DatabaseModelForHeight record = null;

        int columnIndex;
        if (c.moveToFirst()) {
            record = new DatabaseModelForHeight();
            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_ID);
            record.setId(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_IS_DELETED_LOCALLY);
            record.setIsDeletedLocally(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_IS_UPLOADED);
            record.setIsUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_MAPPED_USER_ID);
            record.setMappedUserId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_VALUE);
            record.setHeight(c.getFloat(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_TIMESTAMP);
            record.setTimeStamp(c.getLong(columnIndex));
        }

        c.close();
        return record;
    }

    /**
     * Sorts the user's live heights by timestamp, newest first, and takes one row, giving the most
     * recent entry or null when the user has none. A zero value is returned as it is here, with no
     * value filter.
     */
    public DatabaseModelForHeight getLastHeightValue(String emailId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + HEIGHT_TABLE_NAME + " WHERE "
                + HEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + HEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0 ORDER BY "
                + HEIGHT_COLUMN_TIMESTAMP + " DESC LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});
        DatabaseModelForHeight record = null;

        int columnIndex;
        if (c.moveToFirst()) {
            record = new DatabaseModelForHeight();
            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_ID);
            record.setId(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_IS_DELETED_LOCALLY);
            record.setIsDeletedLocally(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_IS_UPLOADED);
            record.setIsUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_MAPPED_USER_ID);
            record.setMappedUserId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_VALUE);
            record.setHeight(c.getFloat(columnIndex));

            columnIndex = c.getColumnIndex(HEIGHT_COLUMN_TIMESTAMP);
            record.setTimeStamp(c.getLong(columnIndex));
        }

        c.close();
        return record;
    }

    /**
     * Returns live heights at or after pointInTime, inclusive, with no ORDER BY. Rows whose value
     * is not positive are dropped after the query, so the list can be shorter than the count
     * written to the log.
     */
    public ArrayList<DatabaseModelForHeight> getHeightValuesAfter(String emailId, long pointInTime) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForHeight> recordList = new ArrayList<DatabaseModelForHeight>();
        String selectQuery1 = "SELECT  * FROM " + HEIGHT_TABLE_NAME + " WHERE "
                + HEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + HEIGHT_COLUMN_TIMESTAMP + " >= " + pointInTime + " and "
                + HEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {

                columnIndex = c.getColumnIndex(HEIGHT_COLUMN_VALUE);
                // The value is read first, so a row can be rejected before any model is built; the
                // same float is then passed to setHeight.
                float value = c.getFloat(columnIndex);
                // Example: values 170.0, 0.0 and 171.5 give a list of two entries; the 0.0 row is
                // counted in the log but not returned.
                if (value > 0) {
                    DatabaseModelForHeight record = new DatabaseModelForHeight();
                    columnIndex = c.getColumnIndex(HEIGHT_COLUMN_ID);
                    record.setId(c.getLong(columnIndex));

                    columnIndex = c.getColumnIndex(HEIGHT_COLUMN_IS_DELETED_LOCALLY);
                    record.setIsDeletedLocally(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(HEIGHT_COLUMN_IS_UPLOADED);
                    record.setIsUploaded(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(HEIGHT_COLUMN_MAPPED_USER_ID);
                    record.setMappedUserId(c.getString(columnIndex));

                    record.setHeight(value);

                    columnIndex = c.getColumnIndex(HEIGHT_COLUMN_TIMESTAMP);
                    record.setTimeStamp(c.getLong(columnIndex));

                    recordList.add(record);
                }
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Applies the columns in cv to the height row for this user and timestamp and returns the
     * number of rows changed, 0 or 1.
     */
    public long updateHeightTableRow(ContentValues cv, String emailId, long timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(HEIGHT_TABLE_NAME, cv, HEIGHT_COLUMN_MAPPED_USER_ID + "= ? and " + HEIGHT_COLUMN_TIMESTAMP + "= ?", new String[]{emailId, timestamp + ""});
    }

    // Weight db helper functions
    public long addWeightValue(DatabaseModelForWeight dmWeight) {
        // Stores a weight entry and returns the row id, or -1 when the user already has a weight
        // at that timestamp. Unlike the height and body-fat adds, it also writes isUploading, the
        // flag getUnsyncedWeightValues filters on.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(WEIGHT_COLUMN_ID, dmWeight.getId());
        values.put(WEIGHT_COLUMN_IS_DELETED_LOCALLY, dmWeight.getIsDeletedLocally());
        values.put(WEIGHT_COLUMN_IS_UPLOADED, dmWeight.getIsUploaded());
        values.put(WEIGHT_COLUMN_IS_UPLOADING, dmWeight.getIsUploading());
        values.put(WEIGHT_COLUMN_MAPPED_USER_ID, dmWeight.getMappedUserId());
        values.put(WEIGHT_COLUMN_TIMESTAMP, dmWeight.getTimeStamp());
        values.put(WEIGHT_COLUMN_VALUE, dmWeight.getWeight());

        return db.insert(WEIGHT_TABLE_NAME, null, values);
    }

    /**
     * Returns the live weight at an exact timestamp, or null if there is none. The quoted
     * timestamp is still compared numerically because of the column's integer affinity.
     */
    public DatabaseModelForWeight getWeightValue(String emailId, long timeStamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_TIMESTAMP + " = '" + timeStamp + "' and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        DatabaseModelForWeight record = null;

        int columnIndex;
        if (c.moveToFirst()) {
            record = new DatabaseModelForWeight();
            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
            record.setId(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_DELETED_LOCALLY);
            record.setIsDeletedLocally(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADED);
            record.setIsUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADING);
            record.setIsUploading(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_MAPPED_USER_ID);
            record.setMappedUserId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_VALUE);
            record.setWeight(c.getFloat(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_TIMESTAMP);
            record.setTimeStamp(c.getLong(columnIndex));
        }

        c.close();
        return record;
    }

    /**
     * Returns the newest live weight for the user, or null; zero values are not filtered out here.
     */
    public DatabaseModelForWeight getLastWeightValue(String emailId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0 ORDER BY "
                + WEIGHT_COLUMN_TIMESTAMP + " DESC LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});
        DatabaseModelForWeight record = null;

        int columnIndex;
        if (c.moveToFirst()) {
            record = new DatabaseModelForWeight();
            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
            record.setId(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_DELETED_LOCALLY);
            record.setIsDeletedLocally(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADED);
            record.setIsUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADING);
            record.setIsUploading(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_MAPPED_USER_ID);
            record.setMappedUserId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_VALUE);
            record.setWeight(c.getFloat(columnIndex));

            columnIndex = c.getColumnIndex(WEIGHT_COLUMN_TIMESTAMP);
            record.setTimeStamp(c.getLong(columnIndex));
        }

        c.close();
        return record;
    }

    /**
     * Returns live weights at or after pointInTime, inclusive and unordered, keeping only positive
     * values.
     */
    public ArrayList<DatabaseModelForWeight> getWeightValuesAfter(String emailId, long pointInTime) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForWeight> recordList = new ArrayList<DatabaseModelForWeight>();
        String selectQuery1 = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_TIMESTAMP + " >= " + pointInTime + " and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_VALUE);
                float value = c.getFloat(columnIndex);
                // Example: values 0.0, 68.2 and 68.0 give two entries; the zero row is counted by
                // the log line but skipped here.
                if (value > 0) {
                    DatabaseModelForWeight record = new DatabaseModelForWeight();
                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
                    record.setId(c.getLong(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_DELETED_LOCALLY);
                    record.setIsDeletedLocally(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADED);
                    record.setIsUploaded(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADING);
                    record.setIsUploading(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_MAPPED_USER_ID);
                    record.setMappedUserId(c.getString(columnIndex));
                    record.setWeight(value);
                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_TIMESTAMP);
                    record.setTimeStamp(c.getLong(columnIndex));

                    recordList.add(record);
                }
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Runs the same query as the two-argument form but keeps every row, zero and negative weights
     * included, so the list size equals the cursor count.
     */
    public ArrayList<DatabaseModelForWeight> getWeightValuesAfter(String emailId, long pointInTime, boolean includeZeroVal) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForWeight> recordList = new ArrayList<DatabaseModelForWeight>();
        String selectQuery1 = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_TIMESTAMP + " >= " + pointInTime + " and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_VALUE);
                float value = c.getFloat(columnIndex);

                DatabaseModelForWeight record = new DatabaseModelForWeight();
                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
                record.setId(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_DELETED_LOCALLY);
                record.setIsDeletedLocally(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADED);
                record.setIsUploaded(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADING);
                record.setIsUploading(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_MAPPED_USER_ID);
                record.setMappedUserId(c.getString(columnIndex));

                record.setWeight(value);

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_TIMESTAMP);
                record.setTimeStamp(c.getLong(columnIndex));

                recordList.add(record);

            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Returns live weights between startingTime and endingTime, both inclusive, unordered, with
     * only positive values kept. Example: bounds 1000 and 2000 over rows at 1000 (70.0), 1500
     * (0.0) and 2000 (69.5) give the 1000 and 2000 entries.
     */
    public ArrayList<DatabaseModelForWeight> getWeightValuesWithin(String emailId, long startingTime, long endingTime) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForWeight> recordList = new ArrayList<DatabaseModelForWeight>();
        String selectQuery1 = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_TIMESTAMP + " >= " + startingTime + " and "
                + WEIGHT_COLUMN_TIMESTAMP + " <= " + endingTime + " and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_VALUE);
                float value = c.getFloat(columnIndex);
                if (value > 0) {
                    DatabaseModelForWeight record = new DatabaseModelForWeight();
                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
                    record.setId(c.getLong(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_DELETED_LOCALLY);
                    record.setIsDeletedLocally(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADED);
                    record.setIsUploaded(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADING);
                    record.setIsUploading(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_MAPPED_USER_ID);
                    record.setMappedUserId(c.getString(columnIndex));

                    record.setWeight(value);

                    columnIndex = c.getColumnIndex(WEIGHT_COLUMN_TIMESTAMP);
                    record.setTimeStamp(c.getLong(columnIndex));

                    recordList.add(record);
                }

            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Returns weights waiting to upload: not uploaded, not uploading and not deleted. No value
     * filter is applied, so zero weights are returned too.
     */
    public ArrayList<DatabaseModelForWeight> getUnsyncedWeightValues(String emailId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForWeight> recordList = new ArrayList<DatabaseModelForWeight>();
        String selectQuery1 = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_IS_UPLOADED + " = 0 and "
                + WEIGHT_COLUMN_IS_UPLOADING + " = 0 and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {
                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_VALUE);
                // The value is read before the model is built and then copied in with setWeight,
                // matching the other weight readers.
                float value = c.getFloat(columnIndex);

                DatabaseModelForWeight record = new DatabaseModelForWeight();
                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
                record.setId(c.getLong(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_DELETED_LOCALLY);
                record.setIsDeletedLocally(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADED);
                record.setIsUploaded(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_IS_UPLOADING);
                record.setIsUploading(c.getInt(columnIndex));

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_MAPPED_USER_ID);
                record.setMappedUserId(c.getString(columnIndex));

                record.setWeight(value);

                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_TIMESTAMP);
                record.setTimeStamp(c.getLong(columnIndex));

                recordList.add(record);
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Finds locally deleted body readings by scanning the weight table alone.
     * deleteBodyReadingsById then removes each returned id from weight, height and body fat.
     */
    public ArrayList<Long> getLocallyDeletedBodyReadingIds(String emailId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Long> recordList = new ArrayList<Long>();

        String selectQuery1 = "SELECT  * FROM " + WEIGHT_TABLE_NAME + " WHERE "
                + WEIGHT_COLUMN_MAPPED_USER_ID + " = ? and "
                + WEIGHT_COLUMN_IS_DELETED_LOCALLY + " = 1";

        Cursor c = db.rawQuery(selectQuery1, new String[]{String.valueOf(emailId)});
        Log.d("TAG body del DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {
                columnIndex = c.getColumnIndex(WEIGHT_COLUMN_ID);
                // Only _id is read; the rest of each deleted row is ignored.
                long idToBeAdded = c.getLong(columnIndex);
                recordList.add(idToBeAdded);
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Applies the columns in cv to the weight row for this user and timestamp and returns the
     * count changed, 0 or 1.
     */
    public long updateWeightTableRow(ContentValues cv, String emailId, long timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(WEIGHT_TABLE_NAME, cv, WEIGHT_COLUMN_MAPPED_USER_ID + "= ? and " + WEIGHT_COLUMN_TIMESTAMP + "= ?", new String[]{emailId, timestamp + ""});
    }

    // Body fat db helper functions
    public long addBodyFatValue(DatabaseModelForBodyFat dmBodyFat) {
        // Stores a body-fat entry and returns the row id, or -1 when the user already has one at
        // that timestamp. isUploading is not written here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BODY_FAT_PERCENT_COLUMN_ID, dmBodyFat.getId());
        values.put(BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY, dmBodyFat.getIsDeletedLocally());
        values.put(BODY_FAT_PERCENT_COLUMN_IS_UPLOADED, dmBodyFat.getIsUploaded());
        values.put(BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID, dmBodyFat.getMappedUserId());
        values.put(BODY_FAT_PERCENT_COLUMN_TIMESTAMP, dmBodyFat.getTimeStamp());
        values.put(BODY_FAT_PERCENT_COLUMN_VALUE, dmBodyFat.getBodyFatPercent());

        return db.insert(BODY_FAT_PERCENT_TABLE_NAME, null, values);
    }

    /**
     * Counts every row in bodyFat for all users, soft-deleted rows included.
     */
    public long getBodyFatSize() {
        SQLiteDatabase db = this.getReadableDatabase();
        long cnt = DatabaseUtils.queryNumEntries(db, BODY_FAT_PERCENT_TABLE_NAME);
        // Closes the database once the count is taken; the next getReadableDatabase or
        // getWritableDatabase call on this helper opens it again.
        db.close();
        return cnt;
    }

    /**
     * Returns the live body-fat entry at an exact timestamp, or null if there is none; the
     * timestamp is put into the SQL unquoted.
     */
    public DatabaseModelForBodyFat getBodyFatValue(String emailId, long timeStamp) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + BODY_FAT_PERCENT_TABLE_NAME + " WHERE "
                + BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID + " = ? and "
                + BODY_FAT_PERCENT_COLUMN_TIMESTAMP + " =  " + timeStamp + " and "
                + BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        DatabaseModelForBodyFat record = null;

        int columnIndex;
        if (c.moveToFirst()) {
            record = new DatabaseModelForBodyFat();

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_ID);
            record.setId(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY);
            record.setIsDeletedLocally(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_UPLOADED);
            record.setIsUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID);
            record.setMappedUserId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_VALUE);
            record.setBodyFatPercent(c.getFloat(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_TIMESTAMP);
            record.setTimeStamp(c.getLong(columnIndex));
        }

        c.close();
        return record;
    }

    /**
     * Returns the newest live body-fat entry for the user, or null, with no filtering on the
     * value.
     */
    public DatabaseModelForBodyFat getLastBodyFatValue(String emailId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + BODY_FAT_PERCENT_TABLE_NAME + " WHERE "
                + BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID + " = ? and "
                + BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY + " = 0 ORDER BY "
                + BODY_FAT_PERCENT_COLUMN_TIMESTAMP + " DESC LIMIT 1";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});
        DatabaseModelForBodyFat record = null;

        int columnIndex;
        if (c.moveToFirst()) {
            record = new DatabaseModelForBodyFat();

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_ID);
            record.setId(c.getLong(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY);
            record.setIsDeletedLocally(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_UPLOADED);
            record.setIsUploaded(c.getInt(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID);
            record.setMappedUserId(c.getString(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_VALUE);
            record.setBodyFatPercent(c.getFloat(columnIndex));

            columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_TIMESTAMP);
            record.setTimeStamp(c.getLong(columnIndex));
        }

        c.close();
        return record;
    }

    /**
     * Returns live body-fat entries at or after pointInTime, inclusive and unordered, keeping only
     * positive percentages.
     */
    public ArrayList<DatabaseModelForBodyFat> getBodyFatValuesAfter(String emailId, long pointInTime) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForBodyFat> recordList = new ArrayList<DatabaseModelForBodyFat>();

        String selectQuery = "SELECT  * FROM " + BODY_FAT_PERCENT_TABLE_NAME + " WHERE "
                + BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID + " = ? and "
                + BODY_FAT_PERCENT_COLUMN_TIMESTAMP + " >= " + pointInTime + " and "
                + BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {
                columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_VALUE);
                float value = c.getFloat(columnIndex);

                // Example: values 22.5, 0.0 and 21.9 give two entries; the 0.0 entry is dropped.
                if (value > 0) {
                    DatabaseModelForBodyFat record = new DatabaseModelForBodyFat();

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_ID);
                    record.setId(c.getLong(columnIndex));

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY);
                    record.setIsDeletedLocally(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_UPLOADED);
                    record.setIsUploaded(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID);
                    record.setMappedUserId(c.getString(columnIndex));

                    record.setBodyFatPercent(value);

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_TIMESTAMP);
                    record.setTimeStamp(c.getLong(columnIndex));

                    recordList.add(record);
                }
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Returns live body-fat entries between the two bounds, both inclusive, with only positive
     * values kept. Reversed bounds match nothing and give an empty list.
     */
    public ArrayList<DatabaseModelForBodyFat> getBodyFatValuesWithin(String emailId, long startingTime, long endingTime) {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<DatabaseModelForBodyFat> recordList = new ArrayList<DatabaseModelForBodyFat>();

        String selectQuery = "SELECT  * FROM " + BODY_FAT_PERCENT_TABLE_NAME + " WHERE "
                + BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID + " = ? and "
                + BODY_FAT_PERCENT_COLUMN_TIMESTAMP + " >= " + startingTime + " and "
                + BODY_FAT_PERCENT_COLUMN_TIMESTAMP + " <= " + endingTime + " and "
                + BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY + " = 0";

        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(emailId)});

        Log.d("TAG RECORDS DB LEN", "size is" + c.getCount());

        int columnIndex;
        if (c.moveToFirst()) {
            do {

                columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_VALUE);
                float value = c.getFloat(columnIndex);

                if (value > 0) {
                    DatabaseModelForBodyFat record = new DatabaseModelForBodyFat();

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_ID);
                    record.setId(c.getLong(columnIndex));

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_DELETED_LOCALLY);
                    record.setIsDeletedLocally(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_IS_UPLOADED);
                    record.setIsUploaded(c.getInt(columnIndex));

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID);
                    record.setMappedUserId(c.getString(columnIndex));

                    record.setBodyFatPercent(value);

                    columnIndex = c.getColumnIndex(BODY_FAT_PERCENT_COLUMN_TIMESTAMP);
                    record.setTimeStamp(c.getLong(columnIndex));

                    recordList.add(record);
                }
            } while (c.moveToNext());
        }

        c.close();
        return recordList;
    }

    /**
     * Applies the columns in cv to the body-fat row for this user and timestamp and returns the
     * number of rows changed.
     */
    public long updateBodyFatTableRow(ContentValues cv, String emailId, long timestamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(BODY_FAT_PERCENT_TABLE_NAME, cv, BODY_FAT_PERCENT_COLUMN_MAPPED_USER_ID + "= ? and " + BODY_FAT_PERCENT_COLUMN_TIMESTAMP + "= ?", new String[]{emailId, timestamp + ""});
    }

    // utility functions

    public void deleteLevlReading(ArrayList<RecordModel> recs) {
        // getReadableDatabase returns the writable database whenever the file can be opened for
        // writing, which is what lets the deletes below run.
        SQLiteDatabase db = this.getReadableDatabase();
        for (RecordModel record : recs) {
            // Hard delete keyed only by _id, whatever the user or timestamp. Because _id is not
            // unique in the schema, every row carrying that value is removed.
            db.delete(LevlDbHelper.RECORD_TABLE_NAME, "_id=?",
                    new String[]{Long.toString(record.getReadingId())});
        }
    }

    public void deleteBodyReading(ArrayList<BodyReadingModel> recs) {
        // Removes body readings given as cloud models, using each model's body-reading id.
        SQLiteDatabase db = this.getReadableDatabase();
        for (BodyReadingModel record : recs) {
            // The same id is removed from weight, height and body fat, treating one body reading
            // as rows in all three tables that share an _id. An id with no row in a table deletes
            // nothing there.
            String id = Long.toString(record.getBodyReadingId());
            db.delete(LevlDbHelper.WEIGHT_TABLE_NAME, "_id=?",
                    new String[]{id});
            db.delete(LevlDbHelper.HEIGHT_TABLE_NAME, "_id=?",
                    new String[]{id});
            db.delete(LevlDbHelper.BODY_FAT_PERCENT_TABLE_NAME, "_id=?",
                    new String[]{id});
        }
    }

    /**
     * Removes each listed id from records; an empty list deletes nothing. The input matches the
     * list that getLocallyDeletedLevlReadingIds returns.
     */
    public void deleteLevlReadingsById(ArrayList<Long> recs) {
        SQLiteDatabase db = this.getReadableDatabase();

        for (Long recordId : recs) {
            // Concatenating with an empty string turns the Long into its decimal text for the
            // bound argument; a null element becomes the text null and matches no integer _id.
            db.delete(LevlDbHelper.RECORD_TABLE_NAME, "_id=?",
                    new String[]{"" + recordId});
        }
    }

    /**
     * Removes each listed id from all three body tables, the same way deleteBodyReading does for
     * models, so ids from getLocallyDeletedBodyReadingIds also clear any matching height and
     * body-fat rows.
     */
    public void deleteBodyReadingsById(ArrayList<Long> recs) {
        SQLiteDatabase db = this.getReadableDatabase();
        for (Long recordId : recs) {
            db.delete(LevlDbHelper.WEIGHT_TABLE_NAME, "_id=?",
                    new String[]{"" + recordId});
            db.delete(LevlDbHelper.HEIGHT_TABLE_NAME, "_id=?",
                    new String[]{"" + recordId});
            db.delete(LevlDbHelper.BODY_FAT_PERCENT_TABLE_NAME, "_id=?",
                    new String[]{"" + recordId});
        }
    }
}
