/*
 * Gson holder for the levl_reading_id returned after adding a levl reading.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

class LevlReadingIdHolder {
    @SerializedName("levl_reading_id")
    long levlReadingId;
}
