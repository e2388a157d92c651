/*
 * A checked exception despite its name, with only the default constructor.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class SDKRuntimeException extends Exception {
}
