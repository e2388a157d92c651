/*
 * Carries the fields of a challenge response as a plain mutable bean. Every field is private with
 * one getter and one setter, and nothing is validated, converted or derived on the way in or out.
 * Fields stay null until a setter assigns them. The two selection lists are the exception, since
 * they start as empty lists. Their getters hand back the stored list itself, so edits made through
 * a returned list show up in this object.
 */
package com.garrovo.ccpp3dssdk.samplesdk.models;

import java.util.ArrayList;

public class CRes {
    /**
     * Kept as an Integer so an unset counter reads as null rather than 0; unboxing it before it is
     * set would throw a NullPointerException.
     */
    private Integer acsCounterAtoS;
    private String acsUiType;
    /**
     * Held as one unparsed String, apart from the two selection lists below; no code here keeps
     * the string and the lists in step.
     */
    private String selectionOptions;
    private String acsHTMLRefresh;
    private String acsHTML;
    private String challengeCompletionInd;
    private String transStatus;
    private String acsTransID;
    private String threeDSServerTransID;
    private String sdkTransID;
    private String oobContinueLabel;
    private String submitAuthenticationLabel;
    private String issuerImageExtraHighURL;
    private String psImageExtraHighURL;
    private String challengeInfoHeader;
    private String challengeInfoText;
    private String challengeInfoLabel;
    private String challengeInfoTextIndicator;
    private String resendInformationLabel;
    private String challengeAddInfo;
    private String whyInfoLabel;
    private String whyInfoText;
    private String expandInfoLabel;
    private String expandInfoText;
    private String whitelistingInfoText;
    /**
     * Labels and values form two parallel lists, and nothing here checks that they have the same
     * length or that entry i of one pairs with entry i of the other.
     */
    private ArrayList<String> selectionOptionLabels = new ArrayList<>();
    private ArrayList<String> selectionOptionValues = new ArrayList<>();

    /**
     * Returns null until the setter is called, even though the server counter elsewhere is
     * formatted as a number.
     */
    public Integer getAcsCounterAtoS() {
        return acsCounterAtoS;
    }

    public void setAcsCounterAtoS(Integer acsCounterAtoS) {
        this.acsCounterAtoS = acsCounterAtoS;
    }

    public String getAcsUiType() {
        return acsUiType;
    }

    public void setAcsUiType(String acsUiType) {
        this.acsUiType = acsUiType;
    }

    public String getSelectionOptions() {
        return selectionOptions;
    }

    public void setSelectionOptions(String selectionOptions) {
        this.selectionOptions = selectionOptions;
    }

    public String getAcsHTMLRefresh() {
        return acsHTMLRefresh;
    }

    public void setAcsHTMLRefresh(String acsHTMLRefresh) {
        this.acsHTMLRefresh = acsHTMLRefresh;
    }

    public String getAcsHTML() {
        return acsHTML;
    }

    public void setAcsHTML(String acsHTML) {
        this.acsHTML = acsHTML;
    }

    public String getChallengeCompletionInd() {
        return challengeCompletionInd;
    }

    public void setChallengeCompletionInd(String challengeCompletionInd) {
        this.challengeCompletionInd = challengeCompletionInd;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getAcsTransID() {
        return acsTransID;
    }

    public void setAcsTransID(String acsTransID) {
        this.acsTransID = acsTransID;
    }

    public String getThreeDSServerTransID() {
        return threeDSServerTransID;
    }

    public void setThreeDSServerTransID(String threeDSServerTransID) {
        this.threeDSServerTransID = threeDSServerTransID;
    }

    public String getSdkTransID() {
        return sdkTransID;
    }

    public void setSdkTransID(String sdkTransID) {
        this.sdkTransID = sdkTransID;
    }

    public String getOobContinueLabel() {
        return oobContinueLabel;
    }

    public void setOobContinueLabel(String oobContinueLabel) {
        this.oobContinueLabel = oobContinueLabel;
    }

    public String getSubmitAuthenticationLabel() {
        return submitAuthenticationLabel;
    }

    public void setSubmitAuthenticationLabel(String submitAuthenticationLabel) {
        this.submitAuthenticationLabel = submitAuthenticationLabel;
    }

    /**
     * Returns the stored list rather than a copy, so adding or removing entries through the result
     * changes this object.
     */
    public ArrayList<String> getSelectionOptionLabels() {
        return selectionOptionLabels;
    }

    /**
     * Replaces the list reference outright; passing null makes the getter return null instead of
     * the empty list it starts with.
     */
    public void setSelectionOptionLabels(ArrayList<String> selectionOptionLabels) {
        this.selectionOptionLabels = selectionOptionLabels;
    }

    /**
     * Same sharing as the labels getter: the caller gets the live list, not a snapshot.
     */
    public ArrayList<String> getSelectionOptionValues() {
        return selectionOptionValues;
    }

    /**
     * Swaps in the caller's list, so later changes the caller makes to that list also show through
     * this object.
     */
    public void setSelectionOptionValues(ArrayList<String> selectionOptionValues) {
        this.selectionOptionValues = selectionOptionValues;
    }

    public String getIssuerImageExtraHighURL() {
        return issuerImageExtraHighURL;
    }

    public void setIssuerImageExtraHighURL(String issuerImageExtraHighURL) {
        this.issuerImageExtraHighURL = issuerImageExtraHighURL;
    }

    public String getPsImageExtraHighURL() {
        return psImageExtraHighURL;
    }

    public void setPsImageExtraHighURL(String psImageExtraHighURL) {
        this.psImageExtraHighURL = psImageExtraHighURL;
    }

    public String getChallengeInfoHeader() {
        return challengeInfoHeader;
    }

    public void setChallengeInfoHeader(String challengeInfoHeader) {
        this.challengeInfoHeader = challengeInfoHeader;
    }

    public String getChallengeInfoText() {
        return challengeInfoText;
    }

    public void setChallengeInfoText(String challengeInfoText) {
        this.challengeInfoText = challengeInfoText;
    }

    public String getChallengeInfoLabel() {
        return challengeInfoLabel;
    }

    public void setChallengeInfoLabel(String challengeInfoLabel) {
        this.challengeInfoLabel = challengeInfoLabel;
    }

    public String getChallengeInfoTextIndicator() {
        return challengeInfoTextIndicator;
    }

    public void setChallengeInfoTextIndicator(String challengeInfoTextIndicator) {
        this.challengeInfoTextIndicator = challengeInfoTextIndicator;
    }

    public String getResendInformationLabel() {
        return resendInformationLabel;
    }

    public void setResendInformationLabel(String resendInformationLabel) {
        this.resendInformationLabel = resendInformationLabel;
    }

    public String getChallengeAddInfo() {
        return challengeAddInfo;
    }

    public void setChallengeAddInfo(String challengeAddInfo) {
        this.challengeAddInfo = challengeAddInfo;
    }

    public String getWhyInfoLabel() {
        return whyInfoLabel;
    }

    public void setWhyInfoLabel(String whyInfoLabel) {
        this.whyInfoLabel = whyInfoLabel;
    }

    public String getWhyInfoText() {
        return whyInfoText;
    }

    public void setWhyInfoText(String whyInfoText) {
        this.whyInfoText = whyInfoText;
    }

    public String getExpandInfoLabel() {
        return expandInfoLabel;
    }

    public void setExpandInfoLabel(String expandInfoLabel) {
        this.expandInfoLabel = expandInfoLabel;
    }

    public String getExpandInfoText() {
        return expandInfoText;
    }

    public void setExpandInfoText(String expandInfoText) {
        this.expandInfoText = expandInfoText;
    }

    public String getWhitelistingInfoText() {
        return whitelistingInfoText;
    }

    /**
     * Like every setter here, stores the value exactly as given, null or empty string included.
     */
    public void setWhitelistingInfoText(String whitelistingInfoText) {
        this.whitelistingInfoText = whitelistingInfoText;
    }
}
