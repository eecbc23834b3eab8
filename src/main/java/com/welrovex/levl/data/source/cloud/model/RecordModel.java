/*
 * Holds one sensor reading in two forms at once. Gson-mapped fields mirror the cloud JSON and are
 * all kept as strings, while transient fields hold local bookkeeping such as upload state, a local
 * index and the owning user's email. Typed getters convert the strings on read through LevlUtils,
 * and the time setters turn millis into UTC strings on write. Callers therefore work in ints,
 * longs and millis while the JSON stays text. RecordRequestModel reads a record back through those
 * getters to build an upload body.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.welrovex.levl.LevlUtils;

import java.io.Serializable;

/**
 * Java serialization covers only the non-transient fields. After deserialization the transient
 * ones come back as 0 or null rather than their declared initializers, because those initializers
 * do not run for a Serializable class.
 */
public class RecordModel implements Serializable {

    /**
     * The only numeric JSON field. The long constructor does not set it, so a record built locally
     * keeps 0 until setReadingId is called.
     */
    @SerializedName("levl_reading_id")
    private long readingId = 0;

    /**
     * Each string field below defaults to "0". Gson fills the object through the no-argument
     * constructor, so a key absent from the JSON still leaves text for the converting getters.
     */
    @SerializedName("dr_serial_num")
    private String deviceSerialNum = "0";
    @SerializedName("timestamp")
    private String timestamp = "0";
    @SerializedName("levl_reading_user_num")
    private String levlUserNum = "0";
    @SerializedName("levl_reading_score_num")
    private String levlReadingScore = "0";
    @SerializedName("levl_reading_ppm_num")
    private String levlReadingPpm = "0";
    @SerializedName("levl_reading_sensor_resistance")
    private String levlReadingSensorResistance = "0";
    @SerializedName("levl_reading_calibration_high")
    private String levlReadingCalibrationHigh = "0";
    @SerializedName("levl_reading_calibration_low")
    private String levlReadingCalibrationLow = "0";
    @SerializedName("levl_reading_heater_current")
    private String levlReadingHeaterCurrent = "0";
    @SerializedName("levl_reading_heater_voltage")
    private String levlReadingHeaterVoltage = "0";
    @SerializedName("levl_reading_heater_resistance")
    private String levlReadingHeaterResistance = "0";
    @SerializedName("levl_reading_sensor_power")
    private String levlReadingSensorPower = "0";
    
    /**
     * Sent and received under "levl_reading_deleted", but it is package-private and has no
     * accessor here. isDeletedLocally is a separate, transient flag.
     */
    @SerializedName("levl_reading_deleted")
    int isRecordDeleted = 0;

    /**
     * Transient, so the calibration time never reaches the cloud JSON. The long constructor stores
     * its argument as given, while setCalTimeStamp formats millis into it.
     */
    private transient String calTimeStamp = "";

    private transient int isDeletedLocally = 0;

    private transient long index = 0;

    /**
     * Upload bookkeeping, changed only through setters and never written to JSON; both flags start
     * at 0.
     */
    private transient int isUploaded = 0;

    private transient int isUploading = 0;

    private transient String mappedUserEmailId = "";

    /**
     * Used when only the owning user is known; the reading fields all stay at their defaults.
     */
    public RecordModel(String userEmailId) {
        this.mappedUserEmailId = userEmailId;
    }

    public RecordModel() {

    }

    /**
     * Takes every reading value as already-formatted text, calTimestamp included, whereas
     * setTimestamp and setCalTimeStamp take millis. readingId, the upload flags and the user email
     * keep their defaults.
     */
    public RecordModel(String deviceSerialNum, String timestamp, String userNum, String score,
                       String ppm, String sensorResistance, String calHigh, String calLow, String heaterCurrent, String heaterVoltage,String heaterResistance,String sensorPower, String calTimestamp, int isDeletedLocally, long index) {
        this.deviceSerialNum = deviceSerialNum;
        this.timestamp = timestamp;
        this.levlUserNum = userNum;
        this.levlReadingScore = score;
        this.levlReadingPpm = ppm;
        this.levlReadingSensorResistance = sensorResistance;
        this.levlReadingCalibrationHigh = calHigh;
        this.levlReadingCalibrationLow = calLow;
        this.levlReadingHeaterCurrent = heaterCurrent;
        this.levlReadingHeaterVoltage = heaterVoltage;
        this.levlReadingHeaterResistance = heaterResistance;
        this.levlReadingSensorPower = sensorPower;
        this.calTimeStamp = calTimestamp;
        this.isDeletedLocally = isDeletedLocally;
        this.index = index;
    }

    public long getReadingId() {
        return readingId;
    }

    public void setReadingId(long readingId) {
        this.readingId = readingId;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setUserEmailId(String userEmailId) {
        this.mappedUserEmailId = userEmailId;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public int getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(int isUploading) {
        this.isUploading = isUploading;
    }

    public String getUserEmailId() {
        return mappedUserEmailId;
    }

    public String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    /**
     * Parses the stored UTC string back to millis, the reverse of the conversion that setTimestamp
     * applies.
     */
    public long getTimestamp() {
        return LevlUtils.getMillisecondsFromDateStringUTC(timestamp);
    }

    public int getLevlUserNum() {

        // -1 marks an absent user number. A null levlUserNum, which a JSON null or the long
        // constructor can produce, returns -1 without calling LevlUtils.
        int mappedUserId = -1;

        if (levlUserNum != null) {
            mappedUserId = LevlUtils.getIntFromString(levlUserNum);
        }

        return mappedUserId;

    }

    public int getLevlReadingScore() {
        return LevlUtils.getIntFromString(levlReadingScore);
    }

    public int getLevlReadingPpm() {
        return LevlUtils.getIntFromString(levlReadingPpm);
    }

    public long getLevlReadingSensorResistance() {
        return LevlUtils.getLongFromString(levlReadingSensorResistance);
    }

    public long getLevlReadingCalibrationHigh() {
        return LevlUtils.getLongFromString(levlReadingCalibrationHigh);
    }

    public long getLevlReadingCalibrationLow() {
        return LevlUtils.getLongFromString(levlReadingCalibrationLow);
    }

    /**
     * Heater current and voltage are the only reading values returned as raw strings, so
     * RecordRequestModel copies them unconverted.
     */
    public String getLevlReadingHeaterCurrent() {
        return levlReadingHeaterCurrent;
    }

    public String getLevlReadingHeaterVoltage() {
        return levlReadingHeaterVoltage;
    }

    public long getLevlReadingHeaterResistance(){
        return LevlUtils.getLongFromString(levlReadingHeaterResistance);
    }

    public long getLevlReadingSensorPower(){
        return LevlUtils.getLongFromString(levlReadingSensorPower);
    }

    /**
     * The calibration time if one is set, otherwise the reading's own time. For example, with
     * calTimeStamp "" this returns the same value as getTimestamp(). Java serialization leaves the
     * transient calTimeStamp null, which also falls back.
     */
    public long getCalTimeStamp() {

        long calValue = LevlUtils.getMillisecondsFromDateStringUTC(timestamp);

        if (calTimeStamp != null && calTimeStamp.length() > 0) {

            calValue = LevlUtils.getMillisecondsFromDateStringUTC(calTimeStamp);

        }

        return calValue;

    }

    public int getIsDeletedLocally() {
        return isDeletedLocally;
    }

    public long getIndex() {
        return index;
    }

    public void setDeviceSerialNum(String deviceSerialNum) {
        this.deviceSerialNum = deviceSerialNum;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = LevlUtils.getUtcTimeFromMillis(timestamp);
    }

    public void setLevlUserNum(int levlUserNum) {
        // Stores the decimal text, for example 7 becomes "7", which getLevlUserNum converts back.
        this.levlUserNum = ""+levlUserNum;
    }

    public void setLevlReadingScore(String levlReadingScore) {
        this.levlReadingScore = levlReadingScore;
    }

    public void setLevlReadingPpm(String levlReadingPpm) {
        this.levlReadingPpm = levlReadingPpm;
    }

    public void setLevlReadingSensorResistance(String levlReadingSensorResistance) {
        this.levlReadingSensorResistance = levlReadingSensorResistance;
    }

    public void setLevlReadingCalibrationHigh(String levlReadingCalibrationHigh) {
        this.levlReadingCalibrationHigh = levlReadingCalibrationHigh;
    }

    public void setLevlReadingCalibrationLow(String levlReadingCalibrationLow) {
        this.levlReadingCalibrationLow = levlReadingCalibrationLow;
    }

    public void setLevlReadingHeaterCurrent(String levlReadingHeaterCurrent) {
        this.levlReadingHeaterCurrent = levlReadingHeaterCurrent;
    }

    public void setLevlReadingHeaterVoltage(String levlReadingHeaterVoltage) {
        this.levlReadingHeaterVoltage = levlReadingHeaterVoltage;
    }

    public void setLevlReadingHeaterResistance(String levlReadingHeaterResistance){
        this.levlReadingHeaterResistance = levlReadingHeaterResistance;
    }

    public void setLevlReadingSensorPower(String levlReadingSensorPower){
        this.levlReadingSensorPower = levlReadingSensorPower;
    }

    public void setCalTimeStamp(long calTimeStamp) {
        this.calTimeStamp = LevlUtils.getUtcTimeFromMillis(calTimeStamp);
    }

    public void setIsDeletedLocally(int isDeletedLocally) {
        this.isDeletedLocally = isDeletedLocally;
    }

    public void setIndex(long index) {
        this.index = index;
    }

}
