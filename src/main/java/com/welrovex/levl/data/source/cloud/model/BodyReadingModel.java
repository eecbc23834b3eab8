/*
 * Cloud body reading exchanged as JSON through Gson, with every measurement held as a string. The
 * timestamp is stored as a UTC date string built by LevlUtils from milliseconds and parsed back to
 * milliseconds on request. SyncData reads the id, timestamp and the height, weight and body fat
 * strings to build local rows.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.welrovex.levl.LevlUtils;

public class BodyReadingModel {

    @SerializedName("br_id")
    long bodyReadingId = 0;

    @SerializedName("timestamp")
    String timeStamp = "";

    @SerializedName("height")
    String height = "";

    @SerializedName("weight")
    String weight = "";

    /**
     * Neck, waist and hips default to "0" while height, weight and body fat default to empty; the
     * constructor sets none of the three, so they keep "0" unless a setter is called.
     */
    @SerializedName("neck")
    String neck = "0";

    @SerializedName("waist")
    String waist = "0";

    @SerializedName("hips")
    String hips = "0";

    @SerializedName("percent_body_fat")
    String percent_body_fat = "";

    @SerializedName("br_deleted")
    int isBodyReadingDeleted = 0;

    /**
     * Takes the time in milliseconds and keeps it only as its UTC string form.
     */
    public BodyReadingModel(long timeStamp,String height,String weight,String percent_body_fat) {
        this.timeStamp = LevlUtils.getUtcTimeFromMillis(timeStamp);
        this.height = height;
        this.weight = weight;
        this.percent_body_fat = percent_body_fat;
    }

    public long getBodyReadingId() {
        return bodyReadingId;
    }

    public void setBodyReadingId(long bodyReadingId) {
        this.bodyReadingId = bodyReadingId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = LevlUtils.getUtcTimeFromMillis(timeStamp);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setNeck(String neck) {
        this.neck = neck;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public void setHips(String hips) {
        this.hips = hips;
    }

    public void setPercent_body_fat(String percent_body_fat) {
        this.percent_body_fat = percent_body_fat;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }
    /**
     * Parses the stored string again on every call; SyncData compares this value with the user's
     * last retrieved body reading timestamp.
     */
    public long getTimeStampinMillis() {
        return LevlUtils.getMillisecondsFromDateStringUTC(timeStamp);
    }

    public String getHeight() {
        return this.height;
    }

    public String getWeight() {
        return this.weight;
    }

    public String getNeck() {
        return this.neck;
    }

    public String getWaist() {
        return this.waist;
    }

    public String getHips() {
        return this.hips;
    }

    public String getPercentBodyFat() {
        return this.percent_body_fat;
    }


}
