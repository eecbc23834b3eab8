/*
 * Gson holder for the list of UserModelBasic entries under the JSON key basic.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class Basic{
    @SerializedName("basic")
    ArrayList<UserModelBasic> users;

    public ArrayList<UserModelBasic> getUsers() {
        return users;
    }
}
