// Stand-in for Chilkat's CkCert: an X.509 certificate.
package com.chilkatsoft;

import java.security.cert.X509Certificate;

public class CkCert {
    private final X509Certificate cert;

    CkCert(X509Certificate cert) {
        this.cert = cert;
    }

    public CkPublicKey ExportPublicKey() {
        return new CkPublicKey(cert.getPublicKey());
    }
}
