// Stand-in for Chilkat's CkByteData: a growing byte buffer.
package com.chilkatsoft;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

public class CkByteData {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void appendByteArray(byte[] data) {
        bytes.write(data, 0, data.length);
    }

    /**
     * Ignores encoding and always gives base64; Chilkat also honours encodings such as hex.
     */
    public String getEncoded(String encoding) {
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
