/*
 * Converts a base64url string to standard base64 by mapping '-' and '_' to '+' and '/' and
 * restoring '=' padding.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

public class Base64Utils {
    public static String base64urlToBase64(String base64Url) {
        String base64 = base64Url.replace("-", "+").replace("_", "/");

        // For example, a length of 6 leaves remainder 2, so "==" makes it 8.
        switch(base64.length() % 4) {
            case 2:
                base64 += "==";
                break;
            case 3:
                base64 += "=";
                break;
            case 1:
                base64 += "===";
                break;
        }

        return base64;
    }
}
