/*
 * Read-only set of SDK values for an authentication request, from device data to ephemeral public
 * key and message version.
 */
package com.garrovo.ccpp3dssdk.spec;

public interface AuthenticationRequestParameters {
    String getDeviceData();
    String getSDKTransactionID();
    String getSDKAppID();
    String getSDKReferenceNumber();
    String getSDKEphemeralPublicKey();
    String getMessageVersion();
}
