/*
 * Carries the values the SDK produces for an authentication request and names them for Gson
 * through @SerializedName, so a serialized instance uses keys such as sdkTransId and sdkEncData.
 * Most fields are fixed in the constructor, which also parses the public key JSON into a
 * SdkEphemPubKey object. Only the render options and the max timeout can change afterwards.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import com.garrovo.ccpp3dssdk.referenceapp.pojo.DeviceRenderOptions;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.SdkEphemPubKey;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AuthenticationRequestParameters implements com.garrovo.ccpp3dssdk.spec.AuthenticationRequestParameters {
    @SerializedName("sdkEncData")
    private final String deviceData;

    @SerializedName("sdkTransId")
    private final String sdkTransactionId;

    @SerializedName("sdkAppId")
    private final String sdkAppId;

    @SerializedName("sdkReferenceNumber")
    private final String sdkReferenceNumber;

    // Raw JSON of the SDK ephemeral public key
    private final String sdkEphemeralPublicKey;

    @SerializedName("messageVersion")
    private final String messageVersion;

    @SerializedName("deviceRenderOptions")
    private DeviceRenderOptions deviceRenderOptions;

    @SerializedName("sdkEphemPubKey")
    private final SdkEphemPubKey sdkEphemPubKey;

    @SerializedName("sdkMaxTimeout")
    private String sdkMaxTimeout;

    /**
     * appID fills sdkAppId and SdkRefId fills sdkReferenceNumber; no argument is validated.
     */
    public AuthenticationRequestParameters(String sdkTransactionID, String deviceData, String publicKey, String appID, String SdkRefId, String messageVersion) {
        this.deviceData = deviceData;
        sdkTransactionId = sdkTransactionID;
        sdkAppId = appID;
        sdkReferenceNumber = SdkRefId;
        this.sdkEphemeralPublicKey = publicKey;
        this.messageVersion = messageVersion;
        Gson gson = new Gson();
        // Parsing happens once here: a null key yields a null sdkEphemPubKey, and malformed JSON
        // makes Gson throw out of the constructor.
        this.sdkEphemPubKey = gson.fromJson(sdkEphemeralPublicKey, SdkEphemPubKey.class);
        // Default two-digit string, replaceable through setSdkMaxTimeout.
        this.sdkMaxTimeout = "05";
    }

    @Override
    public String getDeviceData() {
        return deviceData;
    }

    @Override
    public String getSDKTransactionID() {
        return sdkTransactionId;
    }

    @Override
    public String getSDKAppID() {
        return sdkAppId;
    }

    @Override
    public String getSDKReferenceNumber() {
        return sdkReferenceNumber;
    }

    @Override
    public String getSDKEphemeralPublicKey() {
        return sdkEphemeralPublicKey;
    }

    @Override
    public String getMessageVersion() {
        return messageVersion;
    }

    public DeviceRenderOptions getDeviceRenderOptions() {
        return deviceRenderOptions;
    }

    public void setDeviceRenderOptions(DeviceRenderOptions deviceRenderOptions) {
        this.deviceRenderOptions = deviceRenderOptions;
    }

    public SdkEphemPubKey getSdkEphemPubKey() {
        return sdkEphemPubKey;
    }

    public String getSdkMaxTimeout() {
        return sdkMaxTimeout;
    }

    public void setSdkMaxTimeout(String sdkMaxTimeout) {
        this.sdkMaxTimeout = sdkMaxTimeout;
    }
}
