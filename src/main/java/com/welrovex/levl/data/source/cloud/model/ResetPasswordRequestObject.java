/*
 * Wraps a reset-password call as a JSON object whose "header" holds the API key and whose "data"
 * holds the email address.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * This object is for making reset password request
 */
public class ResetPasswordRequestObject {

    @SerializedName("header")
    public HeaderForResetPassword header;

    @SerializedName("data")
    public DataForResetPassword data;

    /**
     * Both parts are created here, so createHeader and createData can be called in either order.
     */
    public ResetPasswordRequestObject() {

        header = new HeaderForResetPassword();
        data = new DataForResetPassword();

    }

    public void createHeader(String apiKey) {

        header.setApiKey(apiKey);

    }

    public void createData(String emailId) {

        data.setEmail_address(emailId);

    }

}
