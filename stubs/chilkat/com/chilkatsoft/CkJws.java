// Stand-in for Chilkat's CkJws, on jose4j: loads a compact JWS and takes its verifying key.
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
}
