/*
 * Takes the message and cause of the wrapped exception, not the exception.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class SDKNotInitializedException extends Throwable {
    public SDKNotInitializedException(RuntimeException ex)
    {
        super(ex.getMessage(), ex.getCause());
    }
}
