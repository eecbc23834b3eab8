/*
 * Request body for fetching levl readings: a credentials header plus email and days.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class GetRecordsRequestModel {
    @SerializedName("header")
    public Header header=new Header();
    @SerializedName("data")
    public DataForRecords data=new DataForRecords();

    public void createHeader(String apiKey,String emailId,String password){
        header.setApiKey(apiKey);
        header.setEmail_address(emailId);
        header.setPassword(password);
    }
    /**
     * Leaves the deleted flag at its current value, "N" by default; the overload below also sets
     * it.
     */
    public void createData(String emailId,int days){
        data.setEmail_address(emailId);
        data.setDays(days);
    }
    public void createData(String emailId,int days,String isDeleted){
        data.setEmail_address(emailId);
        data.setDays(days);
        data.setDeleted(isDeleted);
    }
}
