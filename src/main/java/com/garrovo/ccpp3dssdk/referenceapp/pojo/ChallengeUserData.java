/*
 * Holds challenge input settings read from JSON by Gson, with boxed Boolean and Integer fields
 * that stay null when their key is absent, so callers must check them before unboxing. Most
 * accessors return fields as stored. getChallengeHtmlData builds a string by wrapping the stored
 * data between SDK_CHALLENGE_URL and SDK_CHALLENGE_URL_POSTFIX, and getSingleSelectorIndex parses
 * the stored string into an int. Unlike PSrq it does not extend AbstractPojo, so it has no toJson.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChallengeUserData {

    public static final String LOG_TAG = "ChallengeUserData";

    /**
     * getChallengeHtmlData puts this prefix and suffix around challengeHtmlData, appending the
     * data as is with no URL encoding.
     */
    public static final String SDK_CHALLENGE_URL = "https://EMV3DS/challenge?challenge=";
    public static final String SDK_CHALLENGE_URL_POSTFIX = "&submit=verify";

    public static final String CHALLENGE_UI = "CHALLENGE_UI";
    public static final String PROCESSING_SCREEN_AREQ = "PROCESSING_SCREEN_AREQ";
    public static final String PROCESSING_SCREEN_CREQ = "PROCESSING_SCREEN_CREQ";

    @SerializedName("captureScreenshots")
    @Expose
    private Boolean captureScreenshots;

    @SerializedName("cancelChallenge")
    @Expose
    private Boolean cancelChallenge;

    @SerializedName("simulateOobAuth")
    @Expose
    private Boolean simulateOobAuth;

    @SerializedName("screenshotType")
    @Expose
    private String screenshotType;

    @SerializedName("delayCardholderInput")
    @Expose
    private Integer delayCardholderInput;

    @SerializedName("whitelistingDataEntry")
    @Expose
    private Boolean whitelistingDataEntry;

    @SerializedName("stepIdentifier")
    @Expose
    private String stepIdentifier;

    @SerializedName("uiType")
    @Expose
    private String uiType;

    @SerializedName("textValue")
    @Expose
    private String textValue;

    @SerializedName("order")
    @Expose
    private Integer order;

    /**
     * Stored as text and parsed again on every call to getSingleSelectorIndex, so a bad value is
     * logged each time it is read.
     */
    @SerializedName("singleSelectorIndex")
    @Expose
    private String singleSelectorIndex;

    @SerializedName("multipleSelectorIndices")
    @Expose
    private List<MultipleSelectorIndex> multipleSelectorIndices = null;

    @SerializedName("challengeHtmlData")
    @Expose
    private String challengeHtmlData;

    public Boolean getCancelChallenge() {
        return cancelChallenge;
    }

    public void setCancelChallenge(Boolean cancelChallenge) {
        this.cancelChallenge = cancelChallenge;
    }

    /**
     * First replaces a null field with an empty string, so the getter changes state, then joins
     * prefix, data and suffix. Stored data abc gives SDK_CHALLENGE_URL, then abc, then
     * &submit=verify; null gives the prefix followed directly by &submit=verify.
     */
    public String getChallengeHtmlData() {
        if (challengeHtmlData == null) {
            challengeHtmlData = "";
        }
        return SDK_CHALLENGE_URL + challengeHtmlData + SDK_CHALLENGE_URL_POSTFIX;
    }

    public void setChallengeHtmlData(String challengeHtmlData) {
        this.challengeHtmlData = challengeHtmlData;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, which is
     * logged and turned into 0, so an unparsable value reads the same as index 0. For example, "2"
     * gives 2 and "x" gives 0.
     */
    public int getSingleSelectorIndex() {
        try {
            return Integer.parseInt(singleSelectorIndex);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return 0;
    }

    public void setSingleSelectorIndex(String singleSelectorIndex) {
        this.singleSelectorIndex = singleSelectorIndex;
    }

    public List<MultipleSelectorIndex> getMultipleSelectorIndices() {
        return multipleSelectorIndices;
    }

    public void setMultipleSelectorIndices(List<MultipleSelectorIndex> multipleSelectorIndices) {
        this.multipleSelectorIndices = multipleSelectorIndices;
    }


    public String getStepIdentifier() {
        return stepIdentifier;
    }

    public void setStepIdentifier(String stepIdentifier) {
        this.stepIdentifier = stepIdentifier;
    }

    public Boolean getCaptureScreenshots() {
        return captureScreenshots;
    }

    public void setCaptureScreenshots(Boolean captureScreenshots) {
        this.captureScreenshots = captureScreenshots;
    }

    public Boolean getSimulateOobAuth() {
        return simulateOobAuth;
    }

    public void setSimulateOobAuth(Boolean simulateOobAuth) {
        this.simulateOobAuth = simulateOobAuth;
    }

    public String getScreenshotType() {
        return screenshotType;
    }

    public void setScreenshotType(String screenshotType) {
        this.screenshotType = screenshotType;
    }

    public Integer getDelayCardholderInput() {
        return delayCardholderInput;
    }

    public void setDelayCardholderInput(Integer delayCardholderInput) {
        this.delayCardholderInput = delayCardholderInput;
    }

    public Boolean getWhitelistingDataEntry() {
        return whitelistingDataEntry;
    }

    public void setWhitelistingDataEntry(Boolean whitelistingDataEntry) {
        this.whitelistingDataEntry = whitelistingDataEntry;
    }
}
