/*
 * Immutable pairing of an SDK transaction id with an ErrorMessage; getErrorMessage narrows the
 * declared return type to this package's ErrorMessage, so callers get it without a cast.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class ProtocolErrorEvent implements com.garrovo.ccpp3dssdk.spec.ProtocolErrorEvent {
    private final String sdkTransactionId;
    private final ErrorMessage errorMessage;

    public ProtocolErrorEvent(String sdkTransactionId, ErrorMessage errorMessage) {
        this.sdkTransactionId = sdkTransactionId;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getSDKTransactionID() {
        return sdkTransactionId;
    }

    @Override
    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
