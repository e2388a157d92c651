package com.garrovo.ccpp3dssdk.spec;

/**
 * Protocol error report that pairs the SDK transaction ID with an ErrorMessage.
 */
public interface ProtocolErrorEvent {
    String getSDKTransactionID();

    ErrorMessage getErrorMessage();
}
