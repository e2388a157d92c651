/*
 * Builds an outgoing message of type pSrq that carries a transaction's version strings, server
 * transaction ID and status flags. The constructor sets the versions and ID and marks the
 * transaction as not completed; setters then fill in cancel, timeout, protocol-error,
 * runtime-error or invalid-input fields. Serialization goes through the inherited
 * AbstractPojo.toJson, which uses a default Gson instance; that instance writes every non-null
 * field regardless of @Expose and leaves out the null ones. Flags are held as strings, not
 * booleans, so they appear quoted in the JSON.
 */
package com.garrovo.ccpp3dssdk.referenceapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PSrq extends AbstractPojo {

    /**
     * Starts as pSrq through its initializer, so it is set even before the constructor body runs.
     */
    @SerializedName("messageType")
    @Expose
    private String messageType = "pSrq";

    @SerializedName("messageVersion")
    @Expose
    private String messageVersion;

    @SerializedName("p_messageVersion")
    @Expose
    private String p_messageVersion;

    /**
     * Serialized under threeDSServerTransID, whose casing differs from the key that ARes reads.
     */
    @SerializedName("threeDSServerTransID")
    @Expose
    private String threeDSServerTransID;

    @SerializedName("p_isTransactionCompleted")
    @Expose
    private String p_isTransactionCompleted;

    @SerializedName("p_challengeCancel")
    @Expose
    private String p_challengeCancel;

    @SerializedName("p_challengeTimeout")
    @Expose
    private String p_challengeTimeout;

    @SerializedName("p_protocolErrorCode")
    @Expose
    private String p_protocolErrorCode;

    @SerializedName("p_protocolErrorMessage")
    @Expose
    private String p_protocolErrorMessage;

    @SerializedName("p_runtimeErrorCode")
    @Expose
    private String p_runtimeErrorCode;

    @SerializedName("p_runtimeErrorMessage")
    @Expose
    private String p_runtimeErrorMessage;

    @SerializedName("p_invalidInputMessage")
    @Expose
    private String p_invalidInputMessage;

    /**
     * With versions v and pv and ID t1, toJson right after construction gives only messageType
     * pSrq, messageVersion v, p_messageVersion pv, threeDSServerTransID t1 and
     * p_isTransactionCompleted "false". Every other field stays null and is left out until a
     * setter fills it.
     */
    public PSrq(String messageVersion, String p_messageVersion, String threeDSServerTransID) {
        this.messageVersion = messageVersion;
        this.p_messageVersion = p_messageVersion;
        this.threeDSServerTransID = threeDSServerTransID;
        // Boolean.FALSE.toString() yields the text false, so the JSON carries a quoted string
        // rather than a boolean literal.
        this.p_isTransactionCompleted = Boolean.FALSE.toString();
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

    public String getP_messageVersion() {
        return p_messageVersion;
    }

    public void setP_messageVersion(String p_messageVersion) {
        this.p_messageVersion = p_messageVersion;
    }

    public String getThreeDSServerTransID() {
        return threeDSServerTransID;
    }

    public void setThreeDSServerTransID(String threeDSServerTransID) {
        this.threeDSServerTransID = threeDSServerTransID;
    }

    public String getP_isTransactionCompleted() {
        return p_isTransactionCompleted;
    }

    public void setP_isTransactionCompleted(String p_isTransactionCompleted) {
        this.p_isTransactionCompleted = p_isTransactionCompleted;
    }

    public String getP_runtimeErrorCode() {
        return p_runtimeErrorCode;
    }

    public void setP_runtimeErrorCode(String p_runtimeErrorCode) {
        this.p_runtimeErrorCode = p_runtimeErrorCode;
    }

    public String getP_runtimeErrorMessage() {
        return p_runtimeErrorMessage;
    }

    public void setP_runtimeErrorMessage(String p_runtimeErrorMessage) {
        this.p_runtimeErrorMessage = p_runtimeErrorMessage;
    }

    public String getP_challengeCancel() {
        return p_challengeCancel;
    }

    public void setP_challengeCancel(String p_challengeCancel) {
        this.p_challengeCancel = p_challengeCancel;
    }

    public String getP_challengeTimeout() {
        return p_challengeTimeout;
    }

    public void setP_challengeTimeout(String p_challengeTimeout) {
        this.p_challengeTimeout = p_challengeTimeout;
    }

    public String getP_protocolErrorCode() {
        return p_protocolErrorCode;
    }

    public void setP_protocolErrorCode(String p_protocolErrorCode) {
        this.p_protocolErrorCode = p_protocolErrorCode;
    }

    public String getP_protocolErrorMessage() {
        return p_protocolErrorMessage;
    }

    public void setP_protocolErrorMessage(String p_protocolErrorMessage) {
        this.p_protocolErrorMessage = p_protocolErrorMessage;
    }

    public String getP_invalidInputMessage() {
        return p_invalidInputMessage;
    }

    public void setP_invalidInputMessage(String p_invalidInputMessage) {
        this.p_invalidInputMessage = p_invalidInputMessage;
    }
}
