// Stand-in for Chilkat's CkCrypt2: hashing only. With the charset "base64" the string to hash is
// the base64 form of the bytes that are hashed.
package com.chilkatsoft;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class CkCrypt2 {
    private String hashAlgorithm = "sha256";
    private String charset = "utf-8";

    public void put_HashAlgorithm(String algorithm) {
        hashAlgorithm = algorithm;
    }

    public void put_Charset(String charset) {
        this.charset = charset;
    }

    public boolean HashString(String str, CkByteData out) {
        try {
            byte[] input = charset.equalsIgnoreCase("base64")
                    ? Base64.getMimeDecoder().decode(str) : str.getBytes(StandardCharsets.UTF_8);
            out.appendByteArray(MessageDigest.getInstance(hashAlgorithm.replace("sha", "SHA-")).digest(input));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
