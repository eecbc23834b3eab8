/*
 * Outgoing body reading built from a BodyReadingModel. It copies the timestamp string, height,
 * weight and body fat, and sends the timestamp under last_reading_tmstmp. Neck, waist and hips are
 * not copied, so they go out as "0", and no br_id is sent.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class BodyReadingRequestModel {
    @SerializedName("last_reading_tmstmp")
    String timeStamp = "";

    @SerializedName("height")
    String height = "";

    @SerializedName("weight")
    String weight = "";

    @SerializedName("neck")
    String neck = "0";

    @SerializedName("waist")
    String waist = "0";

    @SerializedName("hips")
    String hips = "0";

    @SerializedName("percent_body_fat")
    String percent_body_fat = "";

    public BodyReadingRequestModel(BodyReadingModel brm) {
        this.timeStamp = brm.getTimeStamp();
        this.height = brm.getHeight();
        this.weight = brm.getWeight();
        this.percent_body_fat=brm.getPercentBodyFat();
    }

}
