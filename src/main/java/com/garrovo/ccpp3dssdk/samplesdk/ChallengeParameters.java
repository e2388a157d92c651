/*
 * Mutable holder for the identifiers and signed content a challenge needs: the 3DS Server and ACS
 * transaction ids, the ACS reference number, the ACS signed content and the requestor app URL.
 * Every field starts null and each setter stores its argument without checks, so a getter returns
 * null for anything never set.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class ChallengeParameters implements com.garrovo.ccpp3dssdk.spec.ChallengeParameters {
    /**
     * Read and written through get3DSServerTransactionID and set3DSServerTransactionID, whose
     * names differ from the field's.
     */
    private String threeDSServerTransactionID;
    private String acsTransactionID;
    private String acsRefNumber;
    private String acsSignedContent;
    private String threeDSRequestorAppURL;

    @Override
    public String getAcsTransactionID() {
        return acsTransactionID;
    }

    @Override
    public void setAcsTransactionID(String acsTransactionID) {
        this.acsTransactionID = acsTransactionID;
    }

    @Override
    public String getAcsRefNumber() {
        return acsRefNumber;
    }

    @Override
    public void setAcsRefNumber(String acsRefNumber) {
        this.acsRefNumber = acsRefNumber;
    }

    @Override
    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    @Override
    public void setThreeDSRequestorAppURL(String url) {
        threeDSRequestorAppURL = url;
    }

    @Override
    public String getThreeDSRequestorAppURL() {
        return threeDSRequestorAppURL;
    }

    @Override
    public void setAcsSignedContent(String acsSignedContent) {
        this.acsSignedContent = acsSignedContent;
    }

    @Override
    public void set3DSServerTransactionID(String id) {
        threeDSServerTransactionID = id;
    }

    @Override
    public String get3DSServerTransactionID() {
        return threeDSServerTransactionID;
    }
}
