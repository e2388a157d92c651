/*
 * Derives a content-encryption key from an EC key agreement in the JWE ECDH-ES style. calZ
 * computes the shared secret Z, concatKdf builds the single-round Concat KDF input from Z and the
 * alg, apu and apv strings, and calCek hashes that input with SHA-256. init should be called first
 * to set those three strings; otherwise they stay empty. Every intermediate value travels as a
 * base64 string. calShareSecret chains the steps and returns null when Z cannot be computed.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import android.util.Base64;
import android.util.Log;

import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkCrypt2;
import com.chilkatsoft.CkEcc;
import com.chilkatsoft.CkPrivateKey;
import com.chilkatsoft.CkPublicKey;
import com.chilkatsoft.CkStringBuilder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DiffieHellman {

  private static final String TAG = "DiffieHellman";
  /**
   * Set by init. Each is written into the KDF input as its bytes, preceded by a 4-byte big-endian
   * length.
   */
  private String alg = "";
  private String apu = "";
  private String apv = "";

  public void init(String apu, String apv, String alg) {
    this.apu = apu;
    this.apv = apv;
    this.alg = alg;
  }

  public String calShareSecret(CkPrivateKey privateKey, CkPublicKey publicKey) {
    String z = calZ(privateKey, publicKey);
    String concatedKdf = z != null ? concatKdf(z) : null;
    if (concatedKdf != null) {
      return calCek(concatedKdf);
    } else {
      Log.e(TAG, "concatedKdf is null.");
    }

    return null;
  }

  public String calZ(CkPrivateKey privateKey, CkPublicKey publicKey) {
    CkEcc ecc = new CkEcc();
    String conversionMode = "base64";
    // Z comes back encoded per conversionMode, here base64, and concatKdf decodes it back to
    // bytes.
    String z = ecc.sharedSecretENC(privateKey, publicKey, conversionMode);
    if (ecc.get_LastMethodSuccess() == true) {
      return z;
    } else {
      String lastErrorText = ecc.lastErrorText();
      Log.e(TAG, "lastErrorText " + lastErrorText);
    }

    return null;
  }

  public String concatKdf(String z) {
    // The counter is fixed at 1 because one SHA-256 round already yields the 256 bits requested in
    // byte_keyDataLength.
    String hardCodedCounter = "00000001";

    byte[] byte_counter = HexUtils.hexStringToByteArray(hardCodedCounter);
    byte[] byte_z = Base64.decode(z, Base64.DEFAULT);
    byte[] byte_alg = HexUtils.hexStringToByteArray(HexUtils.stringToHex(alg));
    byte[] byte_alg_length = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(alg.length())
      .array();
    byte[] byte_partyUInfo = HexUtils.hexStringToByteArray(HexUtils.stringToHex(apu));
    byte[] byte_partyUInfo_length = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN)
      .putInt(apu.length()).array();
    byte[] byte_partyVInfo = HexUtils.hexStringToByteArray(HexUtils.stringToHex(apv));
    byte[] byte_partyVInfo_length = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN)
      .putInt(apv.length()).array();
    byte[] byte_keyDataLength = HexUtils.hexStringToByteArray("00000100"); // nString = 256 bit = 0100 hex

    // The order is counter, Z, then AlgorithmID, PartyUInfo and PartyVInfo, each after its length,
    // and finally the key length in bits. For example, alg "A128CBC-HS256" has 13 characters, so
    // its prefix is 00 00 00 0D.
    CkByteData bytes = new CkByteData();
    bytes.appendByteArray(byte_counter);
    bytes.appendByteArray(byte_z);
    bytes.appendByteArray(byte_alg_length);
    bytes.appendByteArray(byte_alg);
    bytes.appendByteArray(byte_partyUInfo_length);
    bytes.appendByteArray(byte_partyUInfo);
    bytes.appendByteArray(byte_partyVInfo_length);
    bytes.appendByteArray(byte_partyVInfo);
    bytes.appendByteArray(byte_keyDataLength);

    return bytes.getEncoded("base64");
  }

  public String calCek(String concatedKdf) {
    CkCrypt2 crypt = new CkCrypt2();
    crypt.put_HashAlgorithm("sha256");
    // Charset base64 makes HashString decode its base64 input to bytes, so the digest covers the
    // raw KDF bytes and not the base64 text.
    crypt.put_Charset("base64");
    CkByteData cek = new CkByteData();
    crypt.HashString(concatedKdf, cek);

    // final CEK should be in Octet String, a string of binary data, not literally be the Hex string
    CkStringBuilder octet = new CkStringBuilder();
    // The 32-byte digest is returned base64-encoded, matching how the other steps pass values.
    octet.AppendEncoded(cek, "base64");
    return octet.getAsString();
  }

}
