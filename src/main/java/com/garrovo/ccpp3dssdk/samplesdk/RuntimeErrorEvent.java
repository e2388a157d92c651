/*
 * Immutable implementation of the spec's RuntimeErrorEvent. It holds the code and message exactly
 * as passed, null included, and validates neither.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class RuntimeErrorEvent implements com.garrovo.ccpp3dssdk.spec.RuntimeErrorEvent {
    private final String errorCode;
    private final String errorMessage;

    public RuntimeErrorEvent(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
