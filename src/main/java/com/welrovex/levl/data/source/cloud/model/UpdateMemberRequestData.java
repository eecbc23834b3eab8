package com.welrovex.levl.data.source.cloud.model;

/**
 * Member update data block; Gson uses the field names as the JSON keys.
 */
class UpdateMemberRequestData {
    String first_name = "";
    String last_name = "";
    String date_of_birth = "";
    String gender = "";

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
