/*
 * Request body that deletes levl readings on the server: the id list is joined into one string,
 * and createHeader adds the credentials.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeleteReadingsRequestModel {
    @SerializedName("header")
    public Header header = new Header();
    @SerializedName("data")
    public DataToDelete data;

    public DeleteReadingsRequestModel(ArrayList<Long> data) {
        String dataAsString="";
        // A comma is added before every id except the first, so [3, 7] becomes "3,7" and an empty
        // list gives an empty string.
        for(int i=0;i<data.size();i++){
            if(i!=0) dataAsString+=",";
            dataAsString+=String.valueOf(data.get(i));
        }
        this.data = new DataToDelete(dataAsString);
    }

    public void createHeader(String apiKey, String emailId, String password) {
        header.setApiKey(apiKey);
        header.setEmail_address(emailId);
        header.setPassword(password);
    }

}
