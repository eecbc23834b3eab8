/*
 * Gson data block for body-reading deletion: br_id values joined into one comma-separated string
 * under br_id_list.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

class BodyDataToDelete {

    @SerializedName("br_id_list")
    public String data;

    public BodyDataToDelete(String data) {
        this.data = data;
    }


    public void setData(String data) {
        this.data = data;
    }
}
