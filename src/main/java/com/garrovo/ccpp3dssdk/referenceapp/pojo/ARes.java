/*
 * Holds an authentication response parsed from JSON by Gson, with each field mapped to a JSON key
 * through @SerializedName, and adds three checks over the raw fields. isErrorMessage reads
 * errorCode and status, isChallenge reads status alone, and getStatusType turns status into a
 * TransStatus value; none of the three reads transStatus. The class keeps no state beyond its
 * fields and needs no call order: it is filled by deserialization or by setters and then queried.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import androidx.annotation.Nullable;

import com.garrovo.ccpp3dssdk.models.TransStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ARes {

    /**
     * Two getter and setter pairs, getAcsChallengeMandated and getAcschallengeMandated, read and
     * write this one field, so a write through either pair shows up in the other.
     */
    @SerializedName("acsChallengeMandated")
    @Expose
    private String acsChallengeMandated;

    @SerializedName("acsOperatorId")
    @Expose
    private String acsOperatorId;

    /**
     * The JSON key is threeDsServerTransId with a lower-case s, unlike the threeDSServerTransID
     * key that PSrq writes; renaming either side changes which key is matched.
     */
    @SerializedName("threeDsServerTransId")
    @Expose
    private String threeDSServerTransId;

    @SerializedName("acsEphemPubKey")
    @Expose
    private String acsEphemPubKey;

    @SerializedName("acsTransId")
    @Expose
    private String acsTransId;

    @SerializedName("acsReferenceNumber")
    @Expose
    private String acsReferenceNumber;

    /**
     * Parsed as a nested JSON object into AcsRenderingType, not as a plain string.
     */
    @SerializedName("acsRenderingType")
    @Expose
    private AcsRenderingType acsRenderingType;


    @SerializedName("acsSignedContent")
    @Expose
    private String acsSignedContent;


    @SerializedName("acsURL")
    @Expose
    private String acsURL;

    /**
     * A primitive int keeps its default of 0 when the key is absent or null, so 0 cannot be told
     * apart from a missing value; the same holds for eci, ireqCode and transStatusReason.
     */
    @SerializedName("authenticationType")
    @Expose
    private int authenticationType;

    @SerializedName("authenticationValue")
    @Expose
    private String authenticationValue;

    @SerializedName("challengeMandated")
    @Expose
    private String challengeMandated;

    @SerializedName("dsReferenceNumber")
    @Expose
    private String dsReferenceNumber;

    @SerializedName("dsTransId")
    @Expose
    private String dsTransId;

    @SerializedName("eci")
    @Expose
    private int eci;

    @SerializedName("ireqCode")
    @Expose
    private int ireqCode;

    @SerializedName("ireqDetail")
    @Expose
    private String ireqDetail;

    @SerializedName("messageExtension")
    @Expose
    private String messageExtension;

    @SerializedName("messageType")
    @Expose
    private String messageType;

    @SerializedName("messageVersion")
    @Expose
    private String messageVersion;

    @SerializedName("sdkEphemPubKey")
    @Expose
    private String sdkEphemPubKey;

    @SerializedName("sdkTransId")
    @Expose
    private String sdkTransId;

    /**
     * Kept as a raw string; getStatusType converts status, not this field.
     */
    @SerializedName("transStatus")
    @Expose
    private String transStatus;

    @SerializedName("transStatusReason")
    @Expose
    private int transStatusReason;

    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    @SerializedName("challengeCompletionInd")
    @Expose
    private String challengeCompletionInd;

    @SerializedName("p_messageVersion")
    @Expose
    private String p_messageVersion;

    @SerializedName("timestamp")
    @Expose
    private String timestamp;

    /**
     * All three checks at the end of the class branch on this field: "500" counts as an error in
     * isErrorMessage and "C" as a challenge in isChallenge.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * When reading, Gson fills this from either an errorDescription or an error key, but it always
     * writes the field back under errorDescription.
     */
    @SerializedName(value = "errorDescription", alternate = "error")
    @Expose
    private String errorDescription;


    public String getAcsChallengeMandated() {
        return acsChallengeMandated;
    }

    public void setAcsChallengeMandated(String acsChallengeMandated) {
        this.acsChallengeMandated = acsChallengeMandated;
    }

    public String getAcsOperatorId() {
        return acsOperatorId;
    }

    public void setAcsOperatorId(String acsOperatorId) {
        this.acsOperatorId = acsOperatorId;
    }

    public String getThreeDSServerTransId() {
        return threeDSServerTransId;
    }

    public void setThreeDSServerTransId(String threeDSServerTransId) {
        this.threeDSServerTransId = threeDSServerTransId;
    }

    public String getAcsEphemPubKey() {
        return acsEphemPubKey;
    }

    public void setAcsEphemPubKey(String acsEphemPubKey) {
        this.acsEphemPubKey = acsEphemPubKey;
    }

    public String getAcsTransId() {
        return acsTransId;
    }

    public void setAcsTransId(String acsTransId) {
        this.acsTransId = acsTransId;
    }

    public String getAcsReferenceNumber() {
        return acsReferenceNumber;
    }

    public void setAcsReferenceNumber(String acsReferenceNumber) {
        this.acsReferenceNumber = acsReferenceNumber;
    }

    public AcsRenderingType getAcsRenderingType() {
        return acsRenderingType;
    }

    public void setAcsRenderingType(AcsRenderingType acsRenderingType) {
        this.acsRenderingType = acsRenderingType;
    }

    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    public void setAcsSignedContent(String acsSignedContent) {
        this.acsSignedContent = acsSignedContent;
    }

    public String getAcsURL() {
        return acsURL;
    }

    public void setAcsURL(String acsURL) {
        this.acsURL = acsURL;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getAuthenticationValue() {
        return authenticationValue;
    }

    public void setAuthenticationValue(String authenticationValue) {
        this.authenticationValue = authenticationValue;
    }

    public String getChallengeMandated() {
        return challengeMandated;
    }

    public void setChallengeMandated(String challengeMandated) {
        this.challengeMandated = challengeMandated;
    }

    public String getDsReferenceNumber() {
        return dsReferenceNumber;
    }

    public void setDsReferenceNumber(String dsReferenceNumber) {
        this.dsReferenceNumber = dsReferenceNumber;
    }

    public String getDsTransId() {
        return dsTransId;
    }

    public void setDsTransId(String dsTransId) {
        this.dsTransId = dsTransId;
    }

    public int getEci() {
        return eci;
    }

    public void setEci(int eci) {
        this.eci = eci;
    }

    public int getIreqCode() {
        return ireqCode;
    }

    public void setIreqCode(int ireqCode) {
        this.ireqCode = ireqCode;
    }

    public String getIreqDetail() {
        return ireqDetail;
    }

    public void setIreqDetail(String ireqDetail) {
        this.ireqDetail = ireqDetail;
    }

    public String getMessageExtension() {
        return messageExtension;
    }

    public void setMessageExtension(String messageExtension) {
        this.messageExtension = messageExtension;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageVersion() {
        return messageVersion;
    }

    public void setMessageVersion(String messageVersion) {
        this.messageVersion = messageVersion;
    }

    public String getSdkEphemPubKey() {
        return sdkEphemPubKey;
    }

    public void setSdkEphemPubKey(String sdkEphemPubKey) {
        this.sdkEphemPubKey = sdkEphemPubKey;
    }

    public String getSdkTransId() {
        return sdkTransId;
    }

    public void setSdkTransId(String sdkTransId) {
        this.sdkTransId = sdkTransId;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public int getTransStatusReason() {
        return transStatusReason;
    }

    public void setTransStatusReason(int transStatusReason) {
        this.transStatusReason = transStatusReason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getChallengeCompletionInd() {
        return challengeCompletionInd;
    }

    public void setChallengeCompletionInd(String challengeCompletionInd) {
        this.challengeCompletionInd = challengeCompletionInd;
    }

    public String getP_messageVersion() {
        return p_messageVersion;
    }

    public void setP_messageVersion(String p_messageVersion) {
        this.p_messageVersion = p_messageVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * This pair differs from getAcsChallengeMandated only in letter case and reads and writes the
     * same field.
     */
    public String getAcschallengeMandated() {
        return acsChallengeMandated;
    }

    public void setAcschallengeMandated(String acsChallengeMandated) {
        this.acsChallengeMandated = acsChallengeMandated;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Returns true whenever errorCode is set, whatever its value, and otherwise only when status
     * equals "500". For example, errorCode "101" with status "C" gives true, errorCode null with
     * status "500" gives true, and both null gives false.
     */
    public boolean isErrorMessage() {
        if (getErrorCode() == null) {
            if (getStatus() == null) {
                return false;
            } else {
                // Status was checked for null just above, so equals cannot throw here.
                return getStatus().equals("500");
            }
        } else {
            return true;
        }
    }

    /**
     * Compares status with "C". A null status throws NullPointerException inside the try, which is
     * printed and turned into false, so a missing status reads as no challenge.
     */
    public boolean isChallenge(){
        try {
            return getStatus().equals("C");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks the status string up through TransStatus.valueOf. Any exception from that lookup is
     * printed and yields null, so callers must handle a null result as the annotation says.
     */
    @Nullable
    public TransStatus getStatusType(){
        try {
            return TransStatus.valueOf(getStatus());
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
