// Stand-in for Chilkat's CkEcc: EC key generation and ECDH, done by the JCA.
package com.chilkatsoft;

import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

import javax.crypto.KeyAgreement;

public class CkEcc {
    private boolean lastSuccess;
    private String lastError = "";

    public CkPrivateKey GenEccKey(String curveName, CkPrng prng) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec(curveName), prng.random);
            lastSuccess = true;
            return new CkPrivateKey(generator.generateKeyPair());
        } catch (Exception e) {
            lastError = String.valueOf(e.getMessage());
            lastSuccess = false;
            return null;
        }
    }

    /**
     * The encoding argument is ignored and the secret always comes back as base64; Chilkat also
     * honours encodings such as hex.
     */
    public String sharedSecretENC(CkPrivateKey privateKey, CkPublicKey publicKey, String encoding) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey.keyPair.getPrivate());
            agreement.doPhase(publicKey.key, true);
            lastSuccess = true;
            return Base64.getEncoder().encodeToString(agreement.generateSecret());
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
