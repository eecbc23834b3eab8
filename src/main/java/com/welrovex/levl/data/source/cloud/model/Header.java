package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Header of the requests that carry the account's credentials with the API key.
 */
class Header {
    @SerializedName("api_key")
    String apiKey = "";

    @SerializedName("email_address")
    String email_address = "";

    @SerializedName("password")
    String password = "";

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
