/*
 * Gson model of a public key in JWK form. The key type, curve name and the two coordinates x and y
 * are each kept as a string.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkEphemPubKey {

    @SerializedName("kty")
    @Expose
    private String kty;

    @SerializedName("crv")
    @Expose
    private String crv;

    @SerializedName("x")
    @Expose
    private String x;

    @SerializedName("y")
    @Expose
    private String y;
}
