/*
 * Entry point of the SDK: initialize it with context, config, locale and UI customization, then
 * create transactions per directory server and message version, and clean up with a context. The
 * throws clauses declare SDKNotInitializedException for every method but initialize, and
 * SDKAlreadyInitializedException for initialize alone.
 */
package com.garrovo.ccpp3dssdk.spec;

import android.content.Context;

import java.util.List;

public interface ThreeDS2Service {

    void initialize(Context context, ConfigParameters configParameters, String locale, UiCustomization uiCustomization) throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException;

    Transaction createTransaction(String directoryServerID, String messageVersion) throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException;

    void cleanup(Context context) throws SDKNotInitializedException;

    String getSDKVersion() throws SDKNotInitializedException, SDKRuntimeException;

    List<Warning> getWarnings() throws SDKNotInitializedException;

}
