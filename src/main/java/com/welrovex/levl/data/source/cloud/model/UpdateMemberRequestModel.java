/*
 * Builds the JSON body for updating a member. The constructor creates the header and data parts,
 * createHeader fills in the API key and login credentials, and createData fills in the name, birth
 * date and gender.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * This object is for making update member information request
 */
public class UpdateMemberRequestModel {

    @SerializedName("header")
    public Header header;

    @SerializedName("data")
    public UpdateMemberRequestData data;

    public UpdateMemberRequestModel() {

        header = new Header();
        data = new UpdateMemberRequestData();

    }

    public void createHeader(String apiKey, String emailId, String password) {

        header.setApiKey(apiKey);
        header.setEmail_address(emailId);
        header.setPassword(password);

    }

    /**
     * Each value is passed on as given, with no format check on dob or gender.
     */
    public void createData(String fName, String lName, String dob, String gender) {

        data.setFirst_name(fName);
        data.setLast_name(lName);
        data.setDate_of_birth(dob);
        data.setGender(gender);

    }

}
