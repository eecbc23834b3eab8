/*
 * Data block for a password reset, holding one email address serialized under email_address.
 */
package com.welrovex.levl.data.source.cloud.model;

class DataForResetPassword {
    String email_address = "";

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }
}
