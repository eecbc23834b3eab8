/*
 * Login request body: createHeader fills api key, email and password, and createData sets the
 * email in the data block.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequestModel {
    @SerializedName("header")
    public Header header=new Header();
    @SerializedName("data")
    public Data data=new Data();

    public void createHeader(String apiKey,String emailId,String password){
        header.setApiKey(apiKey);
        header.setEmail_address(emailId);
        header.setPassword(password);
    }
    public void createData(String emailId){
        data.setEmail_address(emailId);
    }
}
