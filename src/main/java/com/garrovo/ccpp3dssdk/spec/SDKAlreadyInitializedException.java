/*
 * Signals a repeat initialization; copies the wrapped exception's message and cause rather than
 * chaining it.
 */
package com.garrovo.ccpp3dssdk.spec;

public class SDKAlreadyInitializedException extends RuntimeException {
    public SDKAlreadyInitializedException(RuntimeException exception) {
        super(exception.getMessage(), exception.getCause());
    }
}
