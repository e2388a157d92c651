package com.garrovo.ccpp3dssdk.spec;

/**
 * Error details: transaction ID, error code, description and details, all as strings.
 */
public interface ErrorMessage {
    String getTransactionID();

    String getErrorCode();

    String getErrorDescription();

    String getErrorDetails();
}
