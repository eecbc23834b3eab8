/*
 * Exercises CloudManager's sync with the cloud for one signed-in member. The heartbeat uploads
 * local readings and records their cloud ids, and deletions travel in both directions. A fetch
 * stores only readings newer than the newest one already held of that kind. Each test goes through
 * signedIn(), changes the cloud lists or the local database, calls the manager, and checks both
 * sides after settle().
 */
package com.welrovex.levl.data.source.cloud.managers;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.DatabaseModelForBodyFat;
import com.welrovex.levl.data.source.local.model.DatabaseModelForHeight;
import com.welrovex.levl.data.source.local.model.DatabaseModelForWeight;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class CloudSyncTest extends AppTestCase {
    private static final String ANN = "ann@example.com";

    /**
     * Signs Ann in through a fresh launcher, then returns the CloudManager singleton.
     */
    private CloudManager signedIn() throws Exception {
        signIn(launch(), ANN, "Levl1ann");
        return CloudManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts all of Ann's locally stored Levl readings, from time 0 on.
     */
    private static int storedReadings() {
        return LevlDbHelper.getInstance().getRecordListAfter(ANN, 0L).size();
    }

    @Test
    public void heartBeatUploadsLocalReadingsAndKeepsTheirCloudIds() throws Exception {
        CloudManager cloudManager = signedIn();
        LevlDbHelper db = LevlDbHelper.getInstance();
        long time = hoursAgo(2);
        RecordModel record = new RecordModel(ANN);
        record.setTimestamp(time);
        record.setLevlReadingPpm("41");
        db.addRecord(record);
        // Weight, height and body fat share the reading's timestamp, the key the lookups below
        // use.
        db.addWeightValue(new DatabaseModelForWeight(0, 0, time, 181.5f, ANN));
        db.addHeightValue(new DatabaseModelForHeight(0, 0, time, 70f, ANN));
        db.addBodyFatValue(new DatabaseModelForBodyFat(0, 0, time, 23.5f, ANN));

        cloudManager.heartBeatCall();
        settle();

        JsonObject uploaded = cloud.levlReadings(ANN).get(0);
        assertEquals("41", uploaded.get("levl_reading_ppm_num").getAsString());
        RecordModel stored = db.getRecord(ANN, time);
        // The local row takes the id the cloud assigned and is flagged as uploaded.
        assertEquals(uploaded.get("levl_reading_id").getAsLong(), stored.getReadingId());
        assertEquals(1, stored.getIsUploaded());
        JsonObject uploadedBody = cloud.bodyReadings(ANN).get(0);
        assertEquals("181.5", uploadedBody.get("weight").getAsString());
        // The weight row takes br_id from the uploaded body reading.
        assertEquals(uploadedBody.get("br_id").getAsLong(), db.getWeightValue(ANN, time).getId());
        assertEquals(1, db.getBodyFatValue(ANN, time).getIsUploaded());
        // Still one reading: the upload did not come back down as a second copy.
        assertEquals(1, storedReadings());
    }

    @Test
    public void readingsDeletedInTheCloudLeaveTheDevice() throws Exception {
        // These cloud rows exist before sign-in, and the first assertion shows sign-in brought
        // them down.
        cloud.levlReadings(ANN).add(reading(7, 1, 30));
        cloud.bodyReadings(ANN).add(bodyReading(8, 1, "180", "25"));
        CloudManager cloudManager = signedIn();
        assertEquals(1, storedReadings());

        // The deleted flags are set only in the cloud. The heartbeat must remove the local copies.
        cloud.levlReadings(ANN).get(0).addProperty("levl_reading_deleted", 1);
        cloud.bodyReadings(ANN).get(0).addProperty("br_deleted", 1);
        cloudManager.heartBeatCall();
        settle();

        assertEquals(0, storedReadings());
        assertEquals(0, LevlDbHelper.getInstance().getWeightValuesAfter(ANN, 0L).size());
    }

    @Test
    public void everyReadingDeletedHereIsDeletedInTheCloud() throws Exception {
        // Ids 1 and 2 are Levl readings and ids 3 and 4 are body readings.
        for (int id = 1; id <= 2; id++) {
            cloud.levlReadings(ANN).add(reading(id, 3 - id, 30));
            cloud.bodyReadings(ANN).add(bodyReading(id + 2, 3 - id, "180", "25"));
        }
        CloudManager cloudManager = signedIn();
        LevlDbHelper db = LevlDbHelper.getInstance();
        // Rows are flagged as deleted locally rather than removed, which leaves them for
        // deleteLevlReadings and deleteBodyReadings to find.
        ContentValues deleted = new ContentValues();
        deleted.put("isDeletedLocally", 1);
        for (RecordModel record : db.getRecordListAfter(ANN, 0L)) {
            db.updateLevlReadingTableRow(deleted, ANN, record.getTimestamp());
        }
        // Only the weight rows are flagged, yet both body readings must end up deleted in the
        // cloud.
        for (DatabaseModelForWeight weight : db.getWeightValuesAfter(ANN, 0L)) {
            db.updateWeightTableRow(deleted, ANN, weight.getTimeStamp());
        }

        cloudManager.deleteLevlReadings(ANN, "Levl1ann");
        cloudManager.deleteBodyReadings(ANN, "Levl1ann");
        settle();

        for (int i = 0; i < 2; i++) {
            assertEquals(1, cloud.levlReadings(ANN).get(i).get("levl_reading_deleted").getAsInt());
            assertEquals(1, cloud.bodyReadings(ANN).get(i).get("br_deleted").getAsInt());
        }
    }

    @Test
    public void onlyReadingsNewerThanTheLastRetrievedOneAreStored() throws Exception {
        cloud.levlReadings(ANN).add(reading(1, 1, 30));
        CloudManager cloudManager = signedIn();
        // Reading 1 was stored at sign-in. Per the assertions, reading 2 is not newer than it and
        // is skipped, while reading 3 is newer and is stored.
        cloud.levlReadings(ANN).add(reading(2, 3, 44));
        cloud.levlReadings(ANN).add(reading(3, 0, 52));

        cloudManager.fetchDataFromCloud(ANN, "Levl1ann", 366);
        settle();

        assertEquals(2, storedReadings());
        // Position 1 is the reading fetched now, ppm 52, after the one stored at sign-in.
        assertEquals(52, LevlDbHelper.getInstance().getRecordListAfter(ANN, 0L).get(1).getLevlReadingPpm());
    }

    @Test
    public void bodyReadingsAreFetchedSinceTheLastBodyReadingNotTheLastLevlReading() throws Exception {
        // Read with the test name, the later body reading at 5 is newer than the stored body
        // reading at 10 but not newer than the Levl reading at 0.
        cloud.levlReadings(ANN).add(reading(1, 0, 30));
        cloud.bodyReadings(ANN).add(bodyReading(2, 10, "180", "25"));
        CloudManager cloudManager = signedIn();
        cloud.bodyReadings(ANN).add(bodyReading(3, 5, "179", "24"));

        cloudManager.fetchDataFromCloud(ANN, "Levl1ann", 366);
        settle();

        // Had the body fetch started from the Levl reading, the body reading at 5 would be left
        // out and only one weight would be stored.
        assertEquals(2, LevlDbHelper.getInstance().getWeightValuesAfter(ANN, 0L).size());
    }
}
