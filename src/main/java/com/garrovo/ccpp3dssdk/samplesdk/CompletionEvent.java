/*
 * Immutable implementation of the spec's CompletionEvent. Both values are set once in the
 * constructor and returned unchanged without checks, so null in gives null out.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class CompletionEvent implements com.garrovo.ccpp3dssdk.spec.CompletionEvent {
    private final String sdkTransactionID;
    private final String transactionStatus;

    public CompletionEvent(String sdkTransactionID, String transactionStatus) {
        this.sdkTransactionID = sdkTransactionID;
        this.transactionStatus = transactionStatus;
    }

    @Override
    public String getSDKTransactionID() {
        return sdkTransactionID;
    }

    @Override
    public String getTransactionStatus() {
        return transactionStatus;
    }
}
