package com.welrovex.levl.data.source.cloud.model;

/**
 * Account creation data block; Gson uses the field names as the JSON keys.
 */
class DataForAccountCreation {
    String email_address = "";
    String first_name = "";
    String last_name = "";
    String password = "";

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
