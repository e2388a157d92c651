// Stand-in for Chilkat's CkCertChain: the certificates of a JOSE header's "x5c".
package com.chilkatsoft;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.google.gson.JsonElement;

public class CkCertChain {
    private final List<X509Certificate> certs = new ArrayList<>();
    private String lastError = "";

    public boolean LoadX5C(CkJsonObject header) {
        certs.clear();
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (JsonElement cert : header.json.getAsJsonArray("x5c")) {
                certs.add((X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert.getAsString()))));
            }
        } catch (Exception e) {
            // lastError keeps its text after a later success here, while Chilkat rewrites
            // LastErrorText on every method call.
            lastError = "No x5c certificates: " + e.getMessage();
        }
        return !certs.isEmpty();
    }

    public CkCert GetCert(int index) {
        return index < certs.size() ? new CkCert(certs.get(index)) : null;
    }

    public String lastErrorText() {
        return lastError;
    }
}
