// Stand-in for Chilkat's CkPrivateKey: an EC key pair. getJwk() gives the public JWK of the pair,
// which is how its callers use it (the SDK's ephemeral public key).
package com.chilkatsoft;

import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.lang.JoseException;

import java.security.KeyPair;

public class CkPrivateKey {
    final KeyPair keyPair;

    CkPrivateKey(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public String getJwk() {
        try {
            return PublicJsonWebKey.Factory.newPublicJwk(keyPair.getPublic()).toJson();
        } catch (JoseException e) {
            return "";
        }
    }
}
