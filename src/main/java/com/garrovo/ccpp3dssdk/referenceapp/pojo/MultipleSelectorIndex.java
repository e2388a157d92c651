/*
 * Read-only Gson model of one multiple-selector entry: the option's order and whether it is
 * checked.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultipleSelectorIndex {

    /**
     * Both fields are boxed, so a key missing from the JSON leaves null rather than 0 or false,
     * and unboxing it throws.
     */
    @SerializedName("order")
    @Expose
    private Integer order;

    @SerializedName("isSelected")
    @Expose
    private Boolean isSelected;

    public Integer getOrder() {
        return order;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }
}
