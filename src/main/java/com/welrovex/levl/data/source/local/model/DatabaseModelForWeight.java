/*
 * Holds one weight reading as a serializable record with its timestamp, mapped user id, row id and
 * int flags for local deletion, upload and upload in progress. The five-argument constructor sets
 * the reading fields but not id or isUploading, so both stay 0 until their setters run. The
 * no-argument constructor leaves every field at its Java default.
 */
package com.welrovex.levl.data.source.local.model;

import java.io.Serializable;

public class DatabaseModelForWeight implements Serializable {

    int isDeletedLocally;
    int isUploaded;
    long timeStamp;
    float weight;
    String mappedUserId;
    long id;

    /**
     * This flag is kept separate from isUploaded and is absent from both constructors. It starts
     * at 0, and only setIsUploading changes it.
     */
    int isUploading;

    public DatabaseModelForWeight(){

    }

    public DatabaseModelForWeight(int isDeletedLocally, int isUploaded,
                                  long timeStamp, float weight, String mappedUserId) {
        this.isDeletedLocally = isDeletedLocally;
        this.isUploaded = isUploaded;
        this.timeStamp = timeStamp;
        this.weight = weight;
        this.mappedUserId = mappedUserId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(int isUploading) {
        this.isUploading = isUploading;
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

    public void setWeight(float weight) {
        this.weight = weight;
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

    public float getWeight() {
        return weight;
    }

    public String getMappedUserId() {
        return mappedUserId;
    }
}
