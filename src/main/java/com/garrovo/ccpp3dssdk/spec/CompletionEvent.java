package com.garrovo.ccpp3dssdk.spec;

/**
 * Completion result of a challenge: SDK transaction ID and transaction status string.
 */
public interface CompletionEvent {
    String getSDKTransactionID();
    String getTransactionStatus();
}
