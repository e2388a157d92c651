// Stand-in for Chilkat's CkJwe, on jose4j: compact JWE with a public key (RSA-OAEP) or a direct
// wrapping key (dir), the protected header taken as given.
package com.chilkatsoft;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.keys.AesKey;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Base64;
import java.util.Map;

import com.google.gson.JsonElement;

public class CkJwe {
    private CkJsonObject header = new CkJsonObject();
    private Key key;
    private String compact;
    private boolean lastSuccess;
    private String lastError = "";

    public boolean SetProtectedHeader(CkJsonObject json) {
        header = json;
        return true;
    }

    public boolean SetPublicKey(int index, CkPublicKey publicKey) {
        key = publicKey.key;
        return key != null;
    }

    /**
     * index and encoding are ignored: the key is always read as base64 and one key serves every
     * recipient, unlike Chilkat, which honours encodings such as hex.
     */
    public boolean SetWrappingKey(int index, String encodedKey, String encoding) {
        try {
            key = new AesKey(Base64.getMimeDecoder().decode(encodedKey));
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
            return false;
        }
    }

    public String encrypt(String content, String charset) {
        try {
            JsonWebEncryption jwe = new JsonWebEncryption();
            for (Map.Entry<String, JsonElement> member : header.json.entrySet()) {
                jwe.setHeader(member.getKey(), member.getValue().getAsString());
            }
            jwe.setPlaintext(content.getBytes(StandardCharsets.UTF_8));
            jwe.setKey(key);
            lastSuccess = true;
            return jwe.getCompactSerialization();
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
            lastSuccess = false;
            return null;
        }
    }

    public boolean LoadJwe(String jwe) {
        compact = jwe;
        lastSuccess = jwe != null && jwe.split("\\.", -1).length == 5;
        lastError = lastSuccess ? "" : "Not a compact JWE.";
        return lastSuccess;
    }

    /**
     * index and charset are ignored; the key set last decrypts, and the plaintext is read as
     * UTF-8.
     */
    public String decrypt(int index, String charset) {
        try {
            JsonWebEncryption jwe = new JsonWebEncryption();
            jwe.setCompactSerialization(compact);
            jwe.setKey(key);
            lastSuccess = true;
            return jwe.getPlaintextString();
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
            lastSuccess = false;
            return null;
        }
    }

    public boolean get_LastMethodSuccess() {
        return lastSuccess;
    }

    public String lastErrorText() {
        return lastError;
    }
}
