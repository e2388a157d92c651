/*
 * Holds the fields of a 3-D Secure challenge request, renders them as a JSON string and encrypts
 * that string as a JWE under a direct symmetric key. Callers fill the fields through init and then
 * call createSerialization. That method builds the plaintext via toJsonString and seals it under a
 * protected header whose kid is the ACS transaction ID.
 */
package com.garrovo.ccpp3dssdk.samplesdk.models;

import android.annotation.SuppressLint;

import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkJwe;

public class CReq {
    private String threeDSServerTransID;
    private String acsTransID;
    /**
     * Fixed at "CReq"; init never changes it, so every serialized request carries this type.
     */
    private String messageType = "CReq";
    private String messageVersion;
    private String sdkTransID;
    private Integer sdkCounterStoA;
    private Boolean challengeCancel = Boolean.FALSE;
    private String challengeData;
    private String whitelistingDataEntry;
    private String threeDSRequestorAppURL;

    public CReq() {

    }

    public void init(String threeDSRequestorAppURL, String threeDSServerTransID, String acsTransID, String messageVersion, String sdkTransID, Integer sdkCounterStoA, Boolean challengeCancel, String challengeData, String whitelistingDataEntry) {
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
        this.threeDSServerTransID = threeDSServerTransID;
        this.acsTransID = acsTransID;
        this.messageVersion = messageVersion;
        this.sdkTransID = sdkTransID;
        this.sdkCounterStoA = sdkCounterStoA;
        this.challengeCancel = challengeCancel;
        this.challengeData = challengeData;
        this.whitelistingDataEntry = whitelistingDataEntry;
    }

    @SuppressLint("DefaultLocale")
    public String toJsonString() {
        CkJsonObject ckJsonObject = new CkJsonObject();

        // challengeData holds JSON members without the enclosing braces
        if (challengeData != null) {
            if (!challengeData.isEmpty()) {
                // Loading first puts the challenge members ahead of the appended fields:
                // "challengeDataEntry":"1234" becomes {"challengeDataEntry":"1234"} and the other
                // keys follow it.
                ckJsonObject.Load("{" + challengeData + "}");
            } else {
                // An empty string without a cancel adds challengeNoEntry "Y", while a null
                // challengeData adds neither; challengeCancel must be non-null here and below
                // because it is unboxed.
                if (!challengeCancel)
                    ckJsonObject.AppendString("challengeNoEntry", "Y");
            }
        }

        ckJsonObject.AppendString("threeDSServerTransID", threeDSServerTransID);

        if (threeDSRequestorAppURL != null && !threeDSRequestorAppURL.isEmpty()) {
            ckJsonObject.AppendString("threeDSRequestorAppURL", threeDSRequestorAppURL);
        }

        ckJsonObject.AppendString("acsTransID", acsTransID);
        ckJsonObject.AppendString("messageType", messageType);
        ckJsonObject.AppendString("messageVersion", messageVersion);
        ckJsonObject.AppendString("sdkTransID", sdkTransID);
        // Pads to at least three digits: 7 gives "007" and 42 gives "042", while 1234 stays "1234"
        // because the width is only a minimum.
        ckJsonObject.AppendString("sdkCounterStoA", String.format("%03d", sdkCounterStoA));

        if (challengeCancel)
            ckJsonObject.AppendString("challengeCancel", "01");

        if (whitelistingDataEntry != null && !whitelistingDataEntry.isEmpty()) {
            ckJsonObject.AppendString("whitelistingDataEntry", whitelistingDataEntry);
        }

        return ckJsonObject.emit();
    }

    public String createSerialization(String cek) {
        CkJwe jwe = new CkJwe();
        jwe.SetWrappingKey(0, cek, "base64");

        CkJsonObject jsonHeader = new CkJsonObject();
        // With "dir" the wrapping key is used directly as the content key, so for A128CBC-HS256
        // the base64 cek must decode to 32 bytes: 16 for HMAC-SHA-256 and 16 for AES-128-CBC.
        jsonHeader.AppendString("alg", "dir");
        jsonHeader.AppendString("enc", "A128CBC-HS256");
        jsonHeader.AppendString("kid", acsTransID);

        jwe.SetProtectedHeader(jsonHeader);

        return jwe.encrypt(toJsonString(), "utf-8");
    }


}
