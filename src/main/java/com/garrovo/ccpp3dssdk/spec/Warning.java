/*
 * A warning with an ID, a message and one of three severity levels.
 */
package com.garrovo.ccpp3dssdk.spec;

public interface Warning {
    String getID();

    String getMessage();

    Severity getSeverity();

    enum Severity {
        LOW, MEDIUM, HIGH
    }
}
