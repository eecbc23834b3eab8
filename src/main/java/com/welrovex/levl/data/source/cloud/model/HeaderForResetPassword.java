/*
 * Header for a password reset carrying only api_key; the field starts from a fixed literal that
 * setApiKey overwrites.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

class HeaderForResetPassword {
    @SerializedName("api_key")
    String apiKey="API_Key012345";

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
