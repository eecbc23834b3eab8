/*
 * Gson request body for adding a body reading: a header with api key, email and password, plus the
 * reading as data; call createHeader after construction to fill the header.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class AddBodyReadingRequestModel {
    @SerializedName("header")
    public Header header=new Header();
    @SerializedName("data")
    public BodyReadingRequestModel data;

    public AddBodyReadingRequestModel(BodyReadingRequestModel data) {
        this.data = data;
    }


    public void createHeader(String apiKey,String emailId,String password){
        header.setApiKey(apiKey);
        header.setEmail_address(emailId);
        header.setPassword(password);
    }

}
