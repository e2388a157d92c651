// Stand-in for Chilkat's CkStringBuilder.
package com.chilkatsoft;

public class CkStringBuilder {
    private final StringBuilder builder = new StringBuilder();

    /**
     * encoding is not used; the bytes are always appended as base64.
     */
    public boolean AppendEncoded(CkByteData data, String encoding) {
        builder.append(data.getEncoded(encoding));
        return true;
    }

    public String getAsString() {
        return builder.toString();
    }
}
