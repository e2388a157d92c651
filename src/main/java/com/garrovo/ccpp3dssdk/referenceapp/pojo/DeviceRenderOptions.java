/*
 * Gson model of the SDK's rendering options: one interface string and a list of UI type strings.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceRenderOptions {

    @SerializedName("sdkInterface")
    @Expose
    private String sdkInterface;

    @SerializedName("sdkUiType")
    @Expose
    private List<String> ui;

    /**
     * Write-only: no getter exists, so the interface is set just to be serialized.
     */
    public void setInterface(String sdkInterface) {
        this.sdkInterface = sdkInterface;
    }

    public List<String> getUi() {
        return ui;
    }

    public void setUi(List<String> ui) {
        this.ui = ui;
    }
}
