/*
 * Gson model of the ACS rendering type. It has two private strings and no accessors, so Gson reads
 * and writes them by reflection.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcsRenderingType {

    @SerializedName("acsInterface")
    @Expose
    private String acsInterface;

    @SerializedName("acsUiTemplate")
    @Expose
    private String acsUiTemplate;
}
