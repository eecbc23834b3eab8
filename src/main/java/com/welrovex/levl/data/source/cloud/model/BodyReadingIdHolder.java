/*
 * Gson holder for the br_id returned after adding a body reading.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

class BodyReadingIdHolder {
    @SerializedName("br_id")
    long bodyReadingId;
}
