/*
 * Gson reply listing members; getMembers reaches the users through the nested Basic object under
 * response.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMemberListResponse{
    @SerializedName("status")
    String status;
    @SerializedName("response")
    Basic basic;
    public String getStatus() {
        return status;
    }

    public ArrayList<UserModelBasic> getMembers() {
        return basic.getUsers();
    }
}
