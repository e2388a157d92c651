/*
 * Converts hex strings to byte arrays and back, and turns a string's bytes into hex.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

public class HexUtils {

  /**
   * Each character pair becomes one byte, for example "0100" gives {0x01, 0x00}. An odd-length
   * string throws at charAt.
   */
  public static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
        + Character.digit(s.charAt(i + 1), 16));
    }
    return data;
  }

  public static String bytesToHex(byte[] bytes) {
    StringBuffer result = new StringBuffer();
    // Adding 0x100 forces three hex digits so that substring(1) leaves a zero-padded pair; for
    // example, 0x0A becomes "10a" and then "0a".
    for (byte byt : bytes) result.append(Integer.toString((byt & 0xff) + 0x100, 16).substring(1));
    return result.toString();

  }

  public static String stringToHex(String string) {
    // getBytes uses the platform default charset.
    return asHex(string.getBytes());
  }

  private static String asHex(byte[] buf) {
    char[] chars = "0123456789abcdef".toCharArray();
    char[] hexChars = new char[buf.length * 2];
    int v;
    for (int j = 0; j < buf.length; j++) {
      v = buf[j] & 0xFF;
      hexChars[j * 2] = chars[v >>> 4];
      hexChars[j * 2 + 1] = chars[v & 0x0F];
    }

    return new String(hexChars);
  }
}
