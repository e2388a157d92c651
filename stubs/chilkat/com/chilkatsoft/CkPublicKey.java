// Stand-in for Chilkat's CkPublicKey: an RSA or EC public key, loaded from base64 X.509
// SubjectPublicKeyInfo or from a JWK.
package com.chilkatsoft;

import org.jose4j.jwk.PublicJsonWebKey;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class CkPublicKey {
    PublicKey key;
    private boolean lastSuccess;
    private String lastError = "";

    CkPublicKey(PublicKey key) {
        this.key = key;
    }

    public CkPublicKey() {
    }

    /**
     * Only RSA or EC SubjectPublicKeyInfo is read here; Chilkat also loads other forms such as
     * PKCS#1 RSA keys.
     */
    public boolean LoadBase64(String base64) {
        lastSuccess = false;
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64));
            for (String type : new String[]{"RSA", "EC"}) {
                try {
                    key = KeyFactory.getInstance(type).generatePublic(spec);
                    lastSuccess = true;
                    return true;
                } catch (Exception ignored) {
                    // try the next key type
                }
            }
            lastError = "Not an RSA or EC SubjectPublicKeyInfo.";
        } catch (IllegalArgumentException e) {
            lastError = e.getMessage();
        }
        return false;
    }

    /**
     * Only a JWK is read here; Chilkat also takes PEM and XML.
     */
    public boolean LoadFromString(String keyString) {
        try {
            key = PublicJsonWebKey.Factory.newPublicJwk(keyString).getPublicKey();
            lastSuccess = true;
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
            lastSuccess = false;
        }
        return lastSuccess;
    }

    public String getJwk() {
        try {
            return PublicJsonWebKey.Factory.newPublicJwk(key).toJson();
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
            return "";
        }
    }

    public boolean get_LastMethodSuccess() {
        return lastSuccess;
    }

    public String lastErrorText() {
        return lastError;
    }
}
