/*
 * Wraps a runtime exception by copying its message and cause rather than chaining the exception
 * itself.
 */
package com.garrovo.ccpp3dssdk.spec;

public class InvalidInputException extends RuntimeException {
    public InvalidInputException(RuntimeException exception) {
        super(exception.getMessage(), exception.getCause());
    }
}
