/*
 * Gson request body for account creation: its header holds only an api key, and createData fills
 * email, first and last name and password into the data object made at construction.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class CreateAccountRequestModel {
    @SerializedName("header")
    public HeaderForAccountCreation header=new HeaderForAccountCreation();
    @SerializedName("data")
    public DataForAccountCreation data=new DataForAccountCreation();

    public void createHeader(String apiKey){
        header.setApiKey(apiKey);
    }
    public void createData(String emailId,String fName,String lName,String pwd){
        data.setEmail_address(emailId);
        data.setFirst_name(fName);
        data.setLast_name(lName);
        data.setPassword(pwd);
    }
}
