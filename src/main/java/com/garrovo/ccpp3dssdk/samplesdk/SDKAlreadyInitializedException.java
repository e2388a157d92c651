/*
 * Copies the wrapped exception's message and cause, not that exception.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class SDKAlreadyInitializedException extends Throwable {

    public SDKAlreadyInitializedException(RuntimeException ex)
    {
        super(ex.getMessage(), ex.getCause());
    }
}
