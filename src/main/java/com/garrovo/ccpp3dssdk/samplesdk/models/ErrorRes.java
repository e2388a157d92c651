/*
 * Read-only Gson model of an error response. With no setters or defaults, each of code,
 * description and detail is null when its key is absent from the JSON.
 */
package com.garrovo.ccpp3dssdk.samplesdk.models;

import com.google.gson.annotations.SerializedName;

public class ErrorRes {
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorDescription")
    private String errorDescription;
    @SerializedName("errorDetail")
    private String errorDetail;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
