package com.garrovo.ccpp3dssdk.spec;

/**
 * Runtime error report carrying an error code and a message as strings.
 */
public interface RuntimeErrorEvent {
    String getErrorCode();

    String getErrorMessage();
}
