/*
 * Passes the wrapped runtime exception unchanged to the spec exception's constructor.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class InvalidInputException extends com.garrovo.ccpp3dssdk.spec.InvalidInputException {

    public InvalidInputException(RuntimeException exception) {
        super(exception);
    }
}
