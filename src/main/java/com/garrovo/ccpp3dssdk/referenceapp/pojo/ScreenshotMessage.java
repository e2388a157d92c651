/*
 * Gson model of a screenshot message. The challenge iteration is fixed in the constructor, and the
 * image is added afterwards as a Base64 string.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScreenshotMessage extends AbstractPojo {

    @SerializedName("challengeIteration")
    @Expose
    private int challengeIteration;

    /**
     * Stays null until setBase64String is called, so the message has no image until then.
     */
    @SerializedName("base64String")
    @Expose
    private String base64String;

    public ScreenshotMessage(int challengeIteration) {
        this.challengeIteration = challengeIteration;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }
}
