/*
 * Builds the upload body for one reading from a RecordModel, re-encoding each value as a string
 * under the cloud's JSON keys. Numeric values pass through RecordModel's typed getters and back to
 * text, so the body carries the converted number rather than the stored string.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.welrovex.levl.LevlUtils;

public class RecordRequestModel {

    /**
     * The constructor leaves this at "0".
     */
    @SerializedName("levl_reading_id")
    String readingId = "0";

    @SerializedName("dr_serial_num")
    String deviceSerialNum = "0";
    /**
     * The time goes out under "levl_reading_tmstmp", while RecordModel reads it from "timestamp".
     */
    @SerializedName("levl_reading_tmstmp")
    String timestamp = "0";
    @SerializedName("levl_reading_user_num")
    String levlUserNum = "0";
    @SerializedName("levl_reading_score_num")
    String levlReadingScore = "0";
    @SerializedName("levl_reading_ppm_num")
    String levlReadingPpm = "0";
    @SerializedName("levl_reading_sensor_resistance")
    String levlReadingSensorResistance = "0";
    @SerializedName("levl_reading_calibration_high")
    String levlReadingCalibrationHigh = "0";
    @SerializedName("levl_reading_calibration_low")
    String levlReadingCalibrationLow = "0";
    @SerializedName("levl_reading_heater_current")
    String levlReadingHeaterCurrent = "";
    @SerializedName("levl_reading_heater_voltage")
    String levlReadingHeaterVoltage = "0";
    @SerializedName("levl_reading_heater_resistance")
    String levlReadingHeaterResistance = "0";
    @SerializedName("levl_reading_sensor_power")
    String levlReadingSensorPower = "0";

    public RecordRequestModel(RecordModel recordModel) {

        deviceSerialNum = recordModel.getDeviceSerialNum();
        // Round-trips through millis: getTimestamp parses the stored UTC string, and it is
        // formatted again here.
        timestamp = LevlUtils.getUtcTimeFromMillis(recordModel.getTimestamp());
        levlUserNum = "" + recordModel.getLevlUserNum();
        levlReadingScore = "" + recordModel.getLevlReadingScore();
        levlReadingPpm = "" + recordModel.getLevlReadingPpm();
        levlReadingSensorResistance = "" + recordModel.getLevlReadingSensorResistance();
        levlReadingCalibrationHigh = "" + recordModel.getLevlReadingCalibrationHigh();
        levlReadingCalibrationLow = "" + recordModel.getLevlReadingCalibrationLow();
        // Copied as raw strings, matching RecordModel's string getters for these two values.
        levlReadingHeaterCurrent = recordModel.getLevlReadingHeaterCurrent();
        levlReadingHeaterVoltage = recordModel.getLevlReadingHeaterVoltage();
        levlReadingHeaterResistance = "" + recordModel.getLevlReadingHeaterResistance();
        levlReadingSensorPower = "" + recordModel.getLevlReadingSensorPower();

    }

}
