package com.garrovo.ccpp3dssdk.spec;

/**
 * Configuration values keyed by payment system and ID; add, read and remove each declare
 * InvalidInputException.
 */
public interface ConfigParameters {
    void addParam(String paymentSystem, String id, String value) throws InvalidInputException;

    String getParamValue(String paymentSystem, String id) throws InvalidInputException;

    String removeParam(String paymentSystem, String id) throws InvalidInputException;
}
