package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A member as get_member_list returns it; Serializable so the list travels in intents.
 */
public class UserModelBasic implements Serializable {
    @SerializedName("first_name")
    String firstName = "";

    @SerializedName("last_name")
    String lastName = "";

    @SerializedName("email_address")
    String email_id = "";

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail_id() {
        return email_id;
    }
}
