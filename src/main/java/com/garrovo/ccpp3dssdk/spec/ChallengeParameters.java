/*
 * Holds the identifiers and signed content a challenge needs, each set and read in pairs: server
 * and ACS transaction IDs, ACS reference number, ACS signed content and requestor app URL.
 */
package com.garrovo.ccpp3dssdk.spec;

public interface ChallengeParameters {
    void set3DSServerTransactionID(String transactionID);

    void setAcsTransactionID(String transactionID);

    void setAcsRefNumber(String acsReferenceNumber);

    void setAcsSignedContent(String acsSignedContent);

    String get3DSServerTransactionID();

    String getAcsTransactionID();

    String getAcsRefNumber();

    String getAcsSignedContent();

    void setThreeDSRequestorAppURL(String url);

    String getThreeDSRequestorAppURL();
}
