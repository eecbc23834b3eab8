/*
 * Gson request body for adding a levl reading: a header with api key, email and password, plus the
 * reading as data; createHeader fills the header.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class AddRecordRequestModel {
    @SerializedName("header")
    public Header header = new Header();
    @SerializedName("data")
    public RecordRequestModel data;

    public AddRecordRequestModel(RecordRequestModel data) {
        this.data = data;
    }


    public void createHeader(String apiKey,String emailId,String password){
        header.setApiKey(apiKey);
        header.setEmail_address(emailId);
        header.setPassword(password);
    }

}
