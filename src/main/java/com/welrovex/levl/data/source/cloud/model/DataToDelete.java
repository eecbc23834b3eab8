/*
 * Gson data block for levl-reading deletion: ids joined into one comma-separated string under
 * levl_reading_id_list.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

class DataToDelete {
    @SerializedName("levl_reading_id_list")
    public String data;

    public DataToDelete(String data) {
        this.data = data;
    }


    public void setData(String data) {
        this.data = data;
    }
}
