/*
 * General SDK failure that copies message and cause from the wrapped runtime exception.
 */
package com.garrovo.ccpp3dssdk.spec;

public class SDKRuntimeException extends RuntimeException {
    public SDKRuntimeException(RuntimeException exception) {
        super(exception.getMessage(), exception.getCause());
    }
}
