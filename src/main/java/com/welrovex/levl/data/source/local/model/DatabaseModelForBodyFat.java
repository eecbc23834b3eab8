/*
 * Holds one body-fat reading as a serializable record: the percentage, its timestamp, the user id
 * it maps to, a row id and two int flags for local deletion and upload. The no-argument
 * constructor leaves every field at its Java default (0, 0f, null). The five-argument constructor
 * fills everything except id.
 */
package com.welrovex.levl.data.source.local.model;

import java.io.Serializable;

public class DatabaseModelForBodyFat implements Serializable {

    /**
     * Kept as int rather than boolean. Nothing here limits the value, so any int passed in is
     * stored and returned unchanged.
     */
    int isDeletedLocally;
    int isUploaded;
    long timeStamp;
    float bodyFatPercent;
    String mappedUserId;
    /**
     * Neither constructor assigns this, so a record built from five values reports id 0 until
     * setId runs.
     */
    long id;

    public DatabaseModelForBodyFat(){

    }

    public DatabaseModelForBodyFat(int isDeletedLocally, int isUploaded,
                                   long timeStamp, float bodyFatPercent, String mappedUserId) {
        this.isDeletedLocally = isDeletedLocally;
        this.isUploaded = isUploaded;
        this.timeStamp = timeStamp;
        this.bodyFatPercent = bodyFatPercent;
        this.mappedUserId = mappedUserId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setIsDeletedLocally(int isDeletedLocally) {
        this.isDeletedLocally = isDeletedLocally;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setBodyFatPercent(float bodyFatPercent) {
        this.bodyFatPercent = bodyFatPercent;
    }

    public void setMappedUserId(String mappedUserId) {
        this.mappedUserId = mappedUserId;
    }

    public int getIsDeletedLocally() {
        return isDeletedLocally;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getBodyFatPercent() {
        return bodyFatPercent;
    }

    public String getMappedUserId() {
        return mappedUserId;
    }
}
