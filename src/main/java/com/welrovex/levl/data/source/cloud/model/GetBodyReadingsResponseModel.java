/*
 * Gson reply to a body-readings fetch: a status string and the list of BodyReadingModel entries
 * under response.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetBodyReadingsResponseModel{
    @SerializedName("status")
    String status;
    @SerializedName("response")
    ArrayList<BodyReadingModel> records;
    public String getStatus() {
        return status;
    }

    public ArrayList<BodyReadingModel> getRecords() {
        return records;
    }
}
