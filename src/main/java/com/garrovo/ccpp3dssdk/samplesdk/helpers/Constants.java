/*
 * Fixed configuration for the SDK: the server base URL, the message version, SDK identifiers, the
 * device channel, acquirer and merchant codes, message-extension limits and challenge-related
 * identifiers.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

public class Constants {
    public static final String baseURL = "https://sit-emv3dss.example/authentication/app";
    public static final String messageVersion = "2.2.0";
    public static final String sdkVersion = "0.1";

    public static final String sdkReferenceNumber = "3DS_LOA_SDK_UTSB_020100_00007"; // "3DS_LOA_SDK_UTSB_" + SDK version + vendor ID

    public static final String sdkAppID = "YOUR_SDK_APP_ID";
    public static final String dsECPublicKeyString = "";

    public static final String deviceChannel = "01";

    public static final String acquirerCode = "KBANK";
    public static final String merchantCode = "Test";

    /**
     * Message-extension caps: at most 10 entries, 64 characters for ID and name, 8059 for data.
     * These constants enforce nothing themselves.
     */
    public static final Integer maxMessageExtensionSize = 10;
    public static final Integer maxMessageExtensionIdAndNameLength = 64;
    public static final Integer maxMessageExtensionDataLength = 8059;

    public static final String htmlChallengeURL = "HTTPS://EMV3DS/challenge";
    public static final String finishChallengeActivityBroadcastId = "finish_challenge_activity";

}
