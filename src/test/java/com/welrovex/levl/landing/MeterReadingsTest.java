/*
 * Runs a meter that already holds records, or pushes them, against a connected dashboard, and
 * checks what ends up in the local database, the history list and the cloud. Each test loads the
 * shared meter's record list or pushes to it, then connects through the base class helper. It then
 * counts stored readings with storedReadings, which reads the database helper for ANN. The
 * expected counts show that records of other meter users are skipped and that the last retrieved
 * index moves to the highest index seen.
 */
package com.welrovex.levl.landing;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.R;
import com.welrovex.levl.data.source.ble.managers.DeviceManager;
import com.welrovex.levl.data.source.ble.protocolmodels.Record;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class MeterReadingsTest extends AppTestCase {
    private static final String ANN = "ann@example.com";

    /**
     * Builds a record whose two time values are hoursAgo results divided by 1000, the second fixed
     * 500 hours back. It also carries the ppm value alongside ppm / 10, so 120 gives 12.
     */
    private Record record(long index, int hoursAgo, int ppm, int user) {
        return new Record(index, hoursAgo(hoursAgo) / 1000, 1000, 20, 900, 1100, hoursAgo(500) / 1000, ppm, ppm / 10, user);
    }

    /**
     * Counts every reading the database helper lists for ANN after the bound 0L.
     */
    private static int storedReadings() {
        return LevlDbHelper.getInstance().getRecordListAfter(ANN, 0L).size();
    }

    @Test
    public void onConnectRecordsAfterTheLastRetrievedOneAreFetchedStoredAndUploaded() throws Exception {
        // Records 1, 2 and 4 belong to user 1 and record 3 to user 2. Two stored readings are
        // expected, yet the last retrieved index becomes 4, the highest index including user 2's
        // record.
        meter.records.add(record(1, 30, 33, 1));
        meter.records.add(record(2, 20, 41, 1));
        meter.records.add(record(3, 10, 47, 2));
        meter.records.add(record(4, 5, 52, 1));
        DashboardActivity dashboard = connectedDashboard(false, 1);

        assertEquals(2, storedReadings());
        assertEquals(4, LocalisedModelForUser.getUserInstance().getLastRetrievedRecordIndex());
        assertEquals(2, dashboard.mHistoryAdapter.getItemCount());
        assertEquals(2, cloud.levlReadings(ANN).size());
        assertEquals("CONNECTED", dashboard.mConnLabel.getText().toString());
    }

    @Test
    public void aSingleNewRecordIsFetchedAndEndsTheRetrieval() throws Exception {
        meter.records.add(record(1, 30, 33, 1));
        meter.records.add(record(2, 20, 41, 1));
        // Marks record 1 as already retrieved on the device manager, so only record 2 is expected.
        DeviceManager.getInstance(RuntimeEnvironment.getApplication()).lastRetrievedRecordIndex = 1;
        DashboardActivity dashboard = connectedDashboard(false, 1);

        assertEquals(1, storedReadings());
        assertEquals(1, dashboard.mHistoryAdapter.getItemCount());
        assertEquals(1, cloud.levlReadings(ANN).size());
    }

    @Test
    public void justPairedMeterSkipsTheRecordsItAlreadyHeld() throws Exception {
        meter.records.add(record(7, 30, 33, 1));
        meter.records.add(record(8, 20, 41, 1));

        // With the just-paired flag set, records 7 and 8 are expected to be skipped, not stored,
        // while the index still moves to 8.
        connectedDashboard(true, 0);

        assertEquals(0, storedReadings());
        assertEquals(8, LocalisedModelForUser.getUserInstance().getLastRetrievedRecordIndex());
    }

    @Test
    public void aPushedReadingOfThePairedUserIsStoredUploadedAndShown() throws Exception {
        DashboardActivity dashboard = connectedDashboard(true, 0);
        meter.pushRecord(record(1, 0, 120, 1));
        settle();

        assertEquals(1, storedReadings());
        assertEquals(1, cloud.levlReadings(ANN).size());
        // The pushed ppm of 120 is expected to show as 12.0, the same ratio record() stores as ppm
        // / 10.
        assertEquals(12.0, dashboard.readingView.currValue, 0.001);
        AlertDialog maxOut = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.max_out_inst), ((TextView) maxOut.findViewById(R.id.tv_reading_inst_text)).getText().toString());

        // A reading of meter user 2 must not be stored, so the count stays at 1.
        meter.pushRecord(record(2, 0, 40, 2));
        settle();
        assertEquals(1, storedReadings());
    }
}
