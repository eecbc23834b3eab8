/*
 * Gson reply to adding a body reading; getBodyReadingId reads br_id from the nested response
 * object.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class AddBodyReadingResponseModel {
    @SerializedName("status")
    String status;
    @SerializedName("response")
    BodyReadingIdHolder record;
    public String getStatus() {
        return status;
    }
    public long getBodyReadingId(){
        return this.record.bodyReadingId;
    }
}
