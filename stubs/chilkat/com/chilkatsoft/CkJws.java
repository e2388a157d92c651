// Stand-in for Chilkat's CkJws, on jose4j: loads a compact JWS, takes its verifying key and verifies it.
package com.chilkatsoft;

import org.jose4j.jws.JsonWebSignature;

public class CkJws {
    private final JsonWebSignature jws = new JsonWebSignature();

    public boolean LoadJws(String compact) {
        try {
            jws.setCompactSerialization(compact);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean SetPublicKey(int index, CkPublicKey publicKey) {
        jws.setKey(publicKey.key);
        return true;
    }

    /** 1 when the signature verifies, 0 when it does not, -1 when it can't be checked. */
    public int Validate(int index) {
        try {
            return jws.verifySignature() ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
