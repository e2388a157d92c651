/*
 * Parses and checks the ACS signed content, a compact JWS, and keeps the ACS URL and ACS ephemeral
 * public key from its payload. The constructor loads the JWS and gets the signing key from
 * getPublicKey, which takes it from the first certificate in the header's x5c chain. It then
 * validates the signature, decodes the payload itself, and reads acsURL and acsEphemPubKey from
 * it. Any failure reports an ErrorEvent to the ChallengeManager and returns early, which leaves
 * the fields null, so callers must check the getters.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import android.util.Base64;
import android.util.Log;

import com.garrovo.ccpp3dssdk.samplesdk.ChallengeManager;
import com.chilkatsoft.CkCert;
import com.chilkatsoft.CkCertChain;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkJws;
import com.chilkatsoft.CkPublicKey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

public class AcsSignedContent {

    private static final String TAG = "AcsSignedContent";

    @SerializedName("acsURL")
    @Expose
    private String acsURL;
    @SerializedName("acsEphemPubKey")
    @Expose
    private CkPublicKey acsEphemPubKey;
    @SerializedName("sdkEphemPubKey")
    @Expose
    private CkPublicKey sdkEphemPubKey;

    public AcsSignedContent(String acsSignedContent, ChallengeManager challengeManager) {
        CkJws jws = new CkJws();
        boolean success = jws.LoadJws(acsSignedContent);

        // A string that cannot be loaded as a JWS is reported as a format error (203), not as a
        // missing element.
        if (!success) {
            Log.e(TAG, "Error jws.LoadJws");
            challengeManager.handleError(ErrorEvent.e203());
            return;
        }

        CkPublicKey publicKey = getPublicKey(acsSignedContent);
        if (publicKey == null) {
            challengeManager.handleError(ErrorEvent.e203());
            return;
        }

        // Only signature index 0 is given a key and checked. Validate must return exactly 1, so an
        // invalid signature and an error result both end in error 203.
        jws.SetPublicKey(0, publicKey);
        if (jws.Validate(0) != 1) {
            challengeManager.handleError(ErrorEvent.e203());
            return;
        }

        // the payload is read directly from the compact serialization
        String[] chunks = acsSignedContent.split("\\.");

        String payload;
        // Without a dot there is no payload segment, so the content is rejected with 203.
        if (chunks.length > 1) {
            String encodedPayload = chunks[1];
            // The segment is unpadded base64url, so it is converted to standard base64 before
            // Android's decoder runs.
            encodedPayload = Base64Utils.base64urlToBase64(encodedPayload);
            byte[] innerPayloadByte = Base64.decode(encodedPayload, Base64.DEFAULT);
            payload = new String(innerPayloadByte, StandardCharsets.UTF_8);
        } else {
            challengeManager.handleError(ErrorEvent.e203());
            return;
        }

        CkJsonObject json = new CkJsonObject();
        success = json.Load(payload);
        // A payload that fails to parse is only logged; the lookup of acsEphemPubKey below then
        // finds nothing and reports error 201.
        if (!success) {
            Log.e(TAG, "json :" + json.lastErrorText());
        }

        String str_acsUrl;
        String str_acsKey;

        // acsEphemPubKey must be a JSON object (a JWK). It is serialized back to text with emit so
        // that CkPublicKey can load it.
        if (json.ObjectOf("acsEphemPubKey") != null) {
            str_acsKey = json.ObjectOf("acsEphemPubKey").emit();
        } else {
            challengeManager.handleError(ErrorEvent.e201());
            return;
        }

        // A missing or empty acsURL gives error 201, while a key that cannot be loaded gives 203.
        if ((str_acsUrl = json.stringOf("acsURL")) != null && !str_acsUrl.isEmpty() &&
                str_acsKey != null) {
            CkPublicKey inner_key = new CkPublicKey();

            inner_key.LoadFromString(str_acsKey);

            if (!inner_key.get_LastMethodSuccess()) {
                challengeManager.handleError(ErrorEvent.e203());
                return;
            }

            // Both fields are assigned only after both values pass, so a failure never leaves one
            // set without the other.
            acsURL = str_acsUrl;
            acsEphemPubKey = inner_key;
        } else {
            challengeManager.handleError(ErrorEvent.e201());
            return;
        }
    }

    /**
     * Decodes the first dot-separated segment (the protected header) as JSON and loads its x5c
     * certificate chain. Returns the public key of the certificate at index 0, or null if the
     * header, the chain or the certificate cannot be loaded.
     */
    private CkPublicKey getPublicKey(String acsSignedContent) {
        String header = acsSignedContent.split("\\.")[0];

        header = header.trim();

        CkCertChain certChain = new CkCertChain();
        CkJsonObject jwk = new CkJsonObject();
        byte[] data = Base64.decode(Base64Utils.base64urlToBase64(header).getBytes(), Base64.DEFAULT);
        String str = new String(data, StandardCharsets.UTF_8); // for UTF-8 encoding

        if (!jwk.Load(str)) {
            Log.e(TAG, "jwk error :" + jwk.lastErrorText());
            return null;
        }

        if (!certChain.LoadX5C(jwk)) {
            Log.e(TAG, "certChain error :" + certChain.lastErrorText());
            return null;
        }

        CkCert cert = certChain.GetCert(0);

        if (cert == null) return null;

        return cert.ExportPublicKey();
    }

    public String getAcsURL() {
        return acsURL;
    }

    public CkPublicKey getAcsEphemPubKey() {
        return acsEphemPubKey;
    }

    public CkPublicKey getSdkEphemPubKey() {
        return sdkEphemPubKey;
    }

}
