/*
 * Builds two https URLs once, in the constructor, from a message version and a project id, and
 * hands them out as strings. Callers fill a UrlProvider.Builder and then call build(). Each URL is
 * an endpoint authority followed by the path v<version>/<postfix>/<projectId>.
 */
package com.garrovo.ccpp3dssdk.referenceapp.util;

import android.net.Uri;

import com.garrovo.ccpp3dssdk.referenceapp.loaders.ConfigurationLoader;

/**
 * Builds the 3DS Server and cardholder urls from the message version and the project id.
 */
public class UrlProvider {

    public static final String DEV_URL = "dev-host.example";
    private static final String THREE_DS_SERVER_URL_POSTFIX = "3dsServer";
    private static final String CARDHOLDER_URL_POSTFIX = "cardholder";

    private
    final String scheme = "https" , scheme_cleartext = "http";

    //Contains "v" followed by the message version
    private StringBuilder messageVersion;
    private String projectId;

    private Uri threeDsServerUrl;
    private Uri cardholderUrl;

    private UrlProvider(String messageVersion, String projectId)
    {
        this.messageVersion = new StringBuilder();
        // For version "2.1.0" this gives "v2.1.0"; an unset version appends the text "null",
        // giving "vnull".
        this.messageVersion.append("v").append(messageVersion);

        this.projectId = projectId;

        Uri.Builder threeDsServerUrlBuilder = new Uri.Builder().appendPath(this.messageVersion.toString()).appendPath(THREE_DS_SERVER_URL_POSTFIX).appendPath(projectId);
        Uri.Builder cardholderUrlBuilder = new Uri.Builder().appendPath(this.messageVersion.toString()).appendPath(CARDHOLDER_URL_POSTFIX).appendPath(projectId);

        // The authorities are ConfigurationLoader constants read at construction, so later changes
        // to them do not reach a provider already built.
        threeDsServerUrlBuilder.scheme(scheme).authority(ConfigurationLoader.THREE_DS_SERVER_ENDPOINT);
        cardholderUrlBuilder.scheme(scheme).authority(ConfigurationLoader.CARDHOLDER_ENDPOINT);

        threeDsServerUrl = threeDsServerUrlBuilder.build();
        cardholderUrl = cardholderUrlBuilder.build();
    }

    public String getThreeDsServerUrl()
    {
        return threeDsServerUrl.toString();
    }

    public String getCardholderUrl()
    {
        return cardholderUrl.toString();
    }

    /**
     * Setters return void, so calls cannot be chained; values left unset reach the constructor as
     * null.
     */
    public static class Builder
    {
        private String messageVersion;
        private String projectId;

        public void setMessageVersion(String messageVersion)
        {
            this.messageVersion = messageVersion;
        }

        public void setProjectId(String projectId)
        {
            this.projectId = projectId;
        }

        public UrlProvider build()
        {
            return new UrlProvider(messageVersion,projectId);
        }
    }
}
