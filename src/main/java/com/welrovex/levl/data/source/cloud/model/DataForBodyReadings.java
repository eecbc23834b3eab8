/*
 * Query data for fetching body readings: email, days and a deleted flag that defaults to "N". Gson
 * uses the field names as JSON keys.
 */
package com.welrovex.levl.data.source.cloud.model;

class DataForBodyReadings {
    String email_address = "";
    int days = 0;
    String deleted = "N";

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public int getDays() {
        return days;
    }
}
