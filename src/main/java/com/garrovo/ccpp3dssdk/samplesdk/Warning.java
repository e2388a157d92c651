/*
 * Abstract base implementing the spec Warning interface; every getter returns null unless a
 * subclass overrides it.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public abstract class Warning implements com.garrovo.ccpp3dssdk.spec.Warning {

    @Override
    public Warning.Severity getSeverity() {
        return null;
    };

    @Override
    public String getID() {
        return null;
    };

    @Override
    public String getMessage() {
        return null;
    };
}
