/*
 * Immutable error record of a transaction id, error code, description and details, all fixed at
 * construction and returned unchanged. ProtocolErrorEvent carries one alongside the SDK
 * transaction id. No argument is checked, so any field may be null.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class ErrorMessage implements com.garrovo.ccpp3dssdk.spec.ErrorMessage
{
    private final String transactionID;
    private final String errorCode;
    private final String errorDescription;
    private final String errorDetails;


    public ErrorMessage(String transactionID, String errorCode, String errorDescription, String errorDetails)
    {
        this.transactionID = transactionID;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorDetails = errorDetails;
    }

    @Override
    public String getTransactionID() {
        return transactionID;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String getErrorDetails() {
        return errorDetails;
    }
}
