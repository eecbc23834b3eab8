/*
 * Gson reply to adding a levl reading; despite its name, getBodyReadingId returns the
 * levl_reading_id from the response object.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class AddRecordResponseModel {
    @SerializedName("status")
    String status;
    @SerializedName("response")
    LevlReadingIdHolder record;
    public String getStatus() {
        return status;
    }
    public long getBodyReadingId(){
        return this.record.levlReadingId;
    }
}
