/*
 * Drives device communication over the shared BleManager. It sends query, clock and record-range
 * requests, and it walks through the device's records or errors one index at a time. Each
 * retrieval keeps its progress in an ItemRetrievalInfo: retrieveNewItems works out which indexes
 * are new and requests the first, and each received index passed to requestNextItem(long, boolean)
 * requests the next, until one past the last ends the run. Indexes are longs that wrap from
 * Long.MAX_VALUE to 0 through overFlowAddition. Received records are written to the local
 * database, and the last retrieved index advances only after both database writes succeed.
 */
package com.welrovex.levl.data.source.ble.managers;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.welrovex.levl.LevlUtils;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.DeviceQueryRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetErrorRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordRangeRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.GetRecordResponsePacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.NewRecordRequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.Packet;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.RequestPacket;
import com.welrovex.levl.data.source.ble.protocolmodels.packets.SetRTCRequestPacket;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.local.LevlDbHelper;
import com.welrovex.levl.data.source.local.model.LocalisedModelForUser;

public class DeviceManager {
    /**
     * The instance is created eagerly. Its packets are delivered only once a
     * BleManager.getInstance call with a context has bound the service.
     */
    private static DeviceManager privateSharedInstance = new DeviceManager();

    /**
     * Static, and replaced on each getInstance call.
     */
    private static Context mContext;

    static String newRecordNotification =
            "com.logicpd.medamonitor.levl.newRecordNotification";
    static String newRecordFromDeviceNotification =
            "com.logicpd.medamonitor.levl.newRecordFromDeviceNotifcation";
    static String newErrorNotification =
            "com.logicpd.medamonitor.levl.newErrorNotification";

    private boolean finishSetupComplete = false;
    /**
     * This is compared against the device's range to skip records already stored. It starts at 0,
     * and handleNewRecordPacket advances it after both database writes succeed.
     */
    public long lastRetrievedRecordIndex;
    public long lastRetrievedErrorIndex;
    /**
     * Records and errors keep separate progress, so each retrieval tracks its own start, count and
     * last requested index.
     */
    ItemRetrievalInfo recordRetrievalInfo = new ItemRetrievalInfo();
    ItemRetrievalInfo errorRetrievalInfo = new ItemRetrievalInfo();

    // device details
    long protocolRevision = Long.MAX_VALUE;
    /**
     * The revisions stay at Long.MAX_VALUE until their setters run.
     */
    long firmwareRevision = Long.MAX_VALUE;
    long hardwareRevision = Long.MAX_VALUE;
    String serialNumber = "NO_SERIAL_NUMBER";

    boolean deviceIsBusy = false;

    private BleManager mBleManager;
    private boolean justPairedDevice = true;

    /**
     * This class covers all the device related actions. In order to use it we need to
     * initialise it by calling "getInstance()" method.
     */

    private DeviceManager() {
        // Uses the no-argument BleManager accessor, so creating this class binds no service.
        mBleManager = BleManager.getInstance();
    }

    public static DeviceManager getInstance(Context context) {
        mContext = context;
        // Setup runs once per process; later calls only swap the stored context.
        if (!privateSharedInstance.finishSetupComplete) {
            privateSharedInstance.finishSetup();
        }
        return privateSharedInstance;
    }

    public void setFirmwareRevision(long _firmwareRevision) {
        this.firmwareRevision = _firmwareRevision;
    }

    public void setProtocolRevision(long _protocolRevision) {
        this.protocolRevision = _protocolRevision;
    }

    public void setHardwareRevision(long _hardwareRevision) {
        this. hardwareRevision = _hardwareRevision;
    }

    public void setSerialNumber(String _serialNumber) {
        this.serialNumber = _serialNumber;
    }

    public void setDeviceIsBusy(boolean _deviceIsBusy) {
        this.deviceIsBusy = _deviceIsBusy;
    }


    private void finishSetup() {
        recordRetrievalInfo.requestItemPacket = new RequestPacket();
        errorRetrievalInfo.requestItemPacket = new RequestPacket();
        finishSetupComplete = true;
    }


    private void sendDeviceQueryCommand() {
        // Each request takes a fresh token from BluetoothLeService.nextToken through the static
        // delegate.
        int queryRequestToken = mBleManager.nextToken();
        Packet deviceQueryPacket = new DeviceQueryRequestPacket(queryRequestToken);
        mBleManager.sendPacket(deviceQueryPacket);

        Log.d("TAG PACKET SENT", "Sent device query request with token:" + queryRequestToken);
    }

    public void sendSetRtcCommand() {
        int requestToken = mBleManager.nextToken();
        // The device clock is set in whole seconds since the Unix epoch; for example,
        // 1700000000123 ms becomes 1700000000.
        long timeValue = System.currentTimeMillis() / 1000L;
        Packet setRtcPacket = new SetRTCRequestPacket(requestToken, timeValue);
        mBleManager.sendPacket(setRtcPacket);
        Log.d("TAG PACKET SENT", "\"Sent set RTC request with token: " + requestToken + " time in millis" + timeValue);
    }

    public void sendGetRecordRangeCommand() {
        int getRecordRangeToken = mBleManager.nextToken();
        Packet getRecordRangePacket = new GetRecordRangeRequestPacket(getRecordRangeToken);
        mBleManager.sendPacket(getRecordRangePacket);
        Log.d("", "Sent record range request with token:" + getRecordRangeToken);
    }

    public boolean isJustPairedDevice() {
        return justPairedDevice;
    }

    public void setJustPairedDevice(boolean justPairedDevice) {
        this.justPairedDevice = justPairedDevice;
    }

    private void performInitialDeviceCommunication() {
        sendDeviceQueryCommand();
    }


    public void completeDevicePairing() {
        // Marks the device as newly paired before the first exchange, which is a single device
        // query.
        justPairedDevice = true;
        performInitialDeviceCommunication();
    }

    /**
     * Both bounds are inclusive; callers pass the last index, not one past it. Equal bounds hold
     * that one index. Wrapped example: first 10, last 2 gives true for 11 and 1, false for 5.
     */
    boolean indexInRangeWithWrappingAllowed(long index, long firstIndex, long lastIndex) {
        // With equal bounds, only this equality decides the result.
        boolean returnValue = index == firstIndex;
        if (firstIndex != lastIndex) {
            if (firstIndex < lastIndex) {
                if (index >= firstIndex && index <= lastIndex) {
                    returnValue = true;
                }
            } else if (index >= firstIndex || index <= lastIndex) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Returns true when the device holds nothing new; errors use the same logic, but
     * retrieveNewErrors discards the result.
     */
    public boolean retrieveNewRecords(long firstDeviceRecordIndex, long deviceRecordCount) {
        //check if already retrieved
        return retrieveNewItems(recordRetrievalInfo, firstDeviceRecordIndex, deviceRecordCount, lastRetrievedRecordIndex, true);
    }

    public void retrieveNewErrors(long firstDeviceErrorIndex, long deviceErrorCount) {
        retrieveNewItems(errorRetrievalInfo, firstDeviceErrorIndex, deviceErrorCount, lastRetrievedErrorIndex, false);
    }

    //returns true if no new records to retrieve
    boolean retrieveNewItems(ItemRetrievalInfo retrieveItemInfo, long firstDeviceItemIndex, long deviceItemCount,
                             long lastRetrievedItemIndex, boolean itemIsRecord) {
        boolean returnValue = false;

        // A device holding no items has nothing new, so true is returned without touching the
        // retrieval state.
        if (deviceItemCount == 0) {
            returnValue = true;
        } else {
            // Example: first 5 and count 10 give a last index of 14. A sum equal to Long.MIN_VALUE
            // is turned into 0 before 1 is subtracted.
            long lastDeviceItemIndex = overFlowAddition(firstDeviceItemIndex + deviceItemCount) - 1;
            long firstItemToRetrieve = firstDeviceItemIndex;

            // If the last retrieved index is already the device's last index, nothing is new and
            // true is returned.
            if (lastRetrievedItemIndex == lastDeviceItemIndex) {
                returnValue = true;
            } else {
                // continue after the last retrieved item if it is still held by the device
                if (indexInRangeWithWrappingAllowed(lastRetrievedItemIndex, firstDeviceItemIndex, lastDeviceItemIndex)) {
                    // Example: the device holds 5 to 14 and 9 was retrieved, so retrieval resumes
                    // at 10. If the stored index lies outside the device's range, every item from
                    // the first one is fetched.
                    firstItemToRetrieve = overFlowAddition((lastRetrievedItemIndex + 1));
                }

                // The flag and start index are set first, because requestNextItem ignores calls
                // while retrievingItems is false and measures its range from itemStartIndex.
                retrieveItemInfo.retrievingItems = true;
                retrieveItemInfo.itemStartIndex = firstItemToRetrieve;
                if (firstItemToRetrieve <= lastDeviceItemIndex) {
                    // Continuing the example, (14 - 10) + 1 gives a count of 5, so indexes 10 to
                    // 14 are requested.
                    retrieveItemInfo.itemCount = overFlowAddition((lastDeviceItemIndex - firstItemToRetrieve), 1);
                    requestNextItem(retrieveItemInfo, firstItemToRetrieve, itemIsRecord);
                }
            }
        }
        return returnValue;
    }

    /**
     * Does nothing unless a retrieval is running, and never requests an index outside the planned
     * range.
     */
    public void requestNextItem(ItemRetrievalInfo retrieveItemInfo, long itemIndex, boolean itemIsRecord) {
        if (retrieveItemInfo.retrievingItems) {
            // This is the same inclusive last index as in retrieveNewItems; for example, start 10
            // and count 5 give 14.
            long lastIndexOfItemsToRetrieve = overFlowAddition((retrieveItemInfo.itemStartIndex + retrieveItemInfo.itemCount)) - 1;
            if (indexInRangeWithWrappingAllowed(itemIndex, retrieveItemInfo.itemStartIndex, lastIndexOfItemsToRetrieve)) {
                boolean itemShouldBeRequested = false;
                // only request the first item or the one right after the last requested
                if ((itemIndex == retrieveItemInfo.itemStartIndex) || (itemIndex == overFlowAddition((retrieveItemInfo.itemIndexRequested + 1)))) {
                    // Recording the requested index lets the next call test for its successor, so
                    // a repeated or skipped index is not requested.
                    retrieveItemInfo.itemIndexRequested = itemIndex;
                    itemShouldBeRequested = true;
                }

                if (itemShouldBeRequested) {
                    Log.d("TAG REQUESTING ITEM", "Requesting item with index" + itemIndex);
                    int mToken = mBleManager.nextToken();
                    Packet packetItem = retrieveItemInfo.retrieveRequestItemPacket(
                            mToken, itemIndex, itemIsRecord);
                    mBleManager.sendPacket(packetItem);
                }
            }
            // Ends the retrieval once the last index has been received, when the item after it is
            // asked for. It fires for errors as well as records.
            if (retrieveItemInfo.itemIndexRequested == lastIndexOfItemsToRetrieve && itemIndex != lastIndexOfItemsToRetrieve) {
                retrieveItemInfo.retrievingItems = false;
                mBleManager.notifyEndOfRecordRetrieval();
            }
        }
    }

    /**
     * Takes the index just received and asks for the following one; for example, record 10
     * received leads to a request for 11. When the last index was already requested, the same call
     * ends the run.
     */
    public void requestNextItem(long lastReceivedItemIndex, boolean itemIsRecord) {
        // Long.MAX_VALUE plus 1 becomes 0 here, so index numbering wraps.
        long modLastReceivedIndex = overFlowAddition(lastReceivedItemIndex, 1);
        if (itemIsRecord) {
            requestNextItem(recordRetrievalInfo, modLastReceivedIndex, true);
        } else {
            requestNextItem(errorRetrievalInfo, modLastReceivedIndex, false);
        }
    }

    /**
     * Sums with ordinary long wraparound, then maps exactly Long.MIN_VALUE to 0, so Long.MAX_VALUE
     * + 1 gives 0; any other overflowing sum is returned as it wrapped.
     */
    public long overFlowAddition(long... values) {
        long returnValue = 0;
        for (long value : values) {
            returnValue += value;
        }
        if (returnValue == Long.MIN_VALUE) {
            returnValue = 0;
        }
        return returnValue;
    }

    public void handleNewRecordPacket(GetRecordResponsePacket mPacket) {
        LevlDbHelper levlDbHelper = LevlDbHelper.getInstance();
        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();
        ContentValues contentValues = new ContentValues();

        long mIndex = mPacket.getIndex();
        // The packet time is in seconds; multiplying by 1000 gives the millisecond value passed to
        // getUtcTimeFromMillis.
        long mTimeStamp = mPacket.getTimestamp() * 1000;
        String mEmail = user.getEmail();
        RecordModel addRecord = new RecordModel(
                "" + user.getSerialNumber(),
                LevlUtils.getUtcTimeFromMillis(mTimeStamp),
                "" + mPacket.getUser(),
                "" + mPacket.getLevl(),
                "" + mPacket.getPpm(),
                "" + mPacket.getSensorResistance(),
                "" + mPacket.getHighCalSensorResistance(),
                "" + mPacket.getLowCalSensorResistance(),
                "" + 0,
                "" + 0,
                "" + 0,
                "" + mPacket.getSensorPower(),
                LevlUtils.getUtcTimeFromMillis(mPacket.getCalTimestamp() * 1000),
                0,
                mPacket.getIndex()
        );
        addRecord.setUserEmailId(mEmail);
        // Each record is stored as not uploaded and is tied to the current user's email.
        addRecord.setIsUploaded(0);
        // The index goes to the user table only after the insert succeeds, and to memory only
        // after that write succeeds, so after a failed write a later retrieval starts again from
        // the earlier index.
        if (levlDbHelper.addRecord(addRecord) != -1) {
            contentValues.put("lastRetrievedRecordIndex", mIndex);
            int toReturn = levlDbHelper.updateColumnOfUserTable(contentValues, mEmail);
            if (toReturn != -1) {
                user.setLastRetrievedRecordIndex(mIndex);
                lastRetrievedRecordIndex = mIndex;
            }
        }
    }

    /**
     * Uses the same storage steps as the GetRecordResponsePacket overload, applied to a
     * NewRecordRequestPacket.
     */
    public void handleNewRecordPacket(NewRecordRequestPacket mPacket) {
        LevlDbHelper levlDbHelper = LevlDbHelper.getInstance();
        LocalisedModelForUser user = LocalisedModelForUser.getUserInstance();
        ContentValues contentValues = new ContentValues();
        long mIndex = mPacket.getIndex();
        long mTimeStamp = mPacket.getTimestamp() * 1000;
        String mUtcTimeStamp = LevlUtils.getUtcTimeFromMillis(mTimeStamp);

        String mEmail = user.getEmail();

        RecordModel addRecord = new RecordModel(
                "" + user.getSerialNumber(),
                mUtcTimeStamp,
                "" + mPacket.getUser(),
                "" + mPacket.getLevl(),
                "" + mPacket.getPpm(),
                "" + mPacket.getSensorResistance(),
                "" + mPacket.getHighCalSensorResistance(),
                "" + mPacket.getLowCalSensorResistance(),
                "" + 0,
                "" + 0,
                "" + 0,
                "" + mPacket.getSensorPower(),
                LevlUtils.getUtcTimeFromMillis(mPacket.getCalTimestamp() * 1000),
                0,
                mPacket.getIndex()
        );
        addRecord.setUserEmailId(mEmail);
        addRecord.setIsUploaded(0);
        if (levlDbHelper.addRecord(addRecord) != -1) {
            contentValues.put("lastRetrievedRecordIndex", mIndex);
            int toReturn = levlDbHelper.updateColumnOfUserTable(contentValues, mEmail);
            if (toReturn != -1) {
                user.setLastRetrievedRecordIndex(mIndex);
                lastRetrievedRecordIndex = mIndex;
            }
        }
    }


    /**
     * Tracks one index-by-index retrieval: whether it is running, its first index and count, and
     * the last index requested. itemIndexRequested starts at Long.MAX_VALUE, whose successor under
     * overFlowAddition is 0.
     */
    class ItemRetrievalInfo {
        Packet requestItemPacket;
        boolean retrievingItems = false;
        long itemStartIndex = 0;
        long itemCount = 0;
        long itemIndexRequested = Long.MAX_VALUE;

        public Packet retrieveRequestItemPacket(int mToken, long itemIndex, boolean itemIsRecord) {
            Packet packetToReturn = null;
            // Records and errors differ only in which request packet carries the token and index.
            if (itemIsRecord) {
                packetToReturn = new GetRecordRequestPacket(mToken, itemIndex);
            } else {
                packetToReturn = new GetErrorRequestPacket(mToken, itemIndex);
            }
            return packetToReturn;
        }

    }

}
