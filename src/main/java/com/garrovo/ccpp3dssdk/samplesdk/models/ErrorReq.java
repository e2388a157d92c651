/*
 * Holds the fields of an error message set in a single init call, and renders them into a JSON
 * string with Chilkat's CkJsonObject. toJsonString adds two fixed members itself, errorComponent
 * and messageType, so callers pass only the variable values. init must run before toJsonString,
 * because every field starts as null.
 */
package com.garrovo.ccpp3dssdk.samplesdk.models;

import com.chilkatsoft.CkJsonObject;

/**
 * The 3DS error message ("Erro") that the SDK sends to the ACS.
 */
public class ErrorReq {
    private String errorCode;
    private String errorDescription;
    private String errorDetail;
    private String errorMessageType;
    private String messageVersion;
    private String threeDSServerTransID;
    private String acsTransID;
    private String sdkTransID;

    /**
     * Eight String parameters in a row, so swapped arguments still compile and only show up as
     * wrong values in the emitted JSON.
     */
    public void init(String errorCode, String errorDescription, String errorDetail, String errorMessageType, String messageVersion, String threeDSServerTransID, String acsTransID, String sdkTransID) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetail = errorDetail;
        this.errorMessageType = errorMessageType;
        this.messageVersion = messageVersion;
        this.threeDSServerTransID = threeDSServerTransID;
        this.acsTransID = acsTransID;
        this.sdkTransID = sdkTransID;
    }

    public String toJsonString() {
        // Members are appended in this order and emitted in it: the three transaction IDs, then
        // the error data, then the message type and version.
        CkJsonObject ckJsonObject = new CkJsonObject();
        ckJsonObject.AppendString("threeDSServerTransID", threeDSServerTransID);
        ckJsonObject.AppendString("acsTransID", acsTransID);
        ckJsonObject.AppendString("sdkTransID", sdkTransID);
        ckJsonObject.AppendString("errorCode", errorCode);
        // The same fixed value for every message built here, independent of any init argument.
        ckJsonObject.AppendString("errorComponent", "C");
        ckJsonObject.AppendString("errorDescription", errorDescription);
        ckJsonObject.AppendString("errorDetail", errorDetail);
        ckJsonObject.AppendString("errorMessageType", errorMessageType);
        ckJsonObject.AppendString("messageType", "Erro");
        ckJsonObject.AppendString("messageVersion", messageVersion);
        return ckJsonObject.emit();
    }
}
