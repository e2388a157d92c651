/*
 * Signals use before initialization; copies the wrapped exception's message and cause rather than
 * chaining it.
 */
package com.garrovo.ccpp3dssdk.spec;

public class SDKNotInitializedException extends RuntimeException {
    public SDKNotInitializedException(RuntimeException exception) {
        super(exception.getMessage(), exception.getCause());
    }
}
