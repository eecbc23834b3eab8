/*
 * Holds one height reading with its timestamp, mapped user id, row id and int flags for local
 * deletion and upload. It is built either empty or from five values that leave id at 0. Unlike the
 * body-fat and weight records, it does not implement Serializable.
 */
package com.welrovex.levl.data.source.local.model;

public class DatabaseModelForHeight {

    int isDeletedLocally;
    int isUploaded;
    long timeStamp;
    float height;
    String mappedUserId;
    long id;

    public DatabaseModelForHeight(int isDeletedLocally, int isUploaded,
                                  long timeStamp, float height, String mappedUserId) {
        this.isDeletedLocally = isDeletedLocally;
        this.isUploaded = isUploaded;
        this.timeStamp = timeStamp;
        this.height = height;
        this.mappedUserId = mappedUserId;
    }

    public DatabaseModelForHeight(){

    }

    /**
     * This is the only place id is assigned; both constructors leave it 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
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

    /**
     * Widens the stored float to double, so the result carries float precision. For example, after
     * setHeight(1.8f) this returns about 1.7999999523, not 1.8.
     */
    public double getHeight() {
        return height;
    }

    public String getMappedUserId() {
        return mappedUserId;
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

    public void setHeight(float height) {
        this.height = height;
    }

    public void setMappedUserId(String mappedUserId) {
        this.mappedUserId = mappedUserId;
    }
}
