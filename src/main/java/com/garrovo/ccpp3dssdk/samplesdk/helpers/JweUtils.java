/*
 * Generates a new random EC private key on the secp256r1 (P-256) curve, using Chilkat's PRNG as
 * the source of randomness.
 */
package com.garrovo.ccpp3dssdk.samplesdk.helpers;

import com.chilkatsoft.CkEcc;
import com.chilkatsoft.CkPrivateKey;
import com.chilkatsoft.CkPrng;

public class JweUtils {

  public static CkPrivateKey generateECKey() {
    CkEcc ecc = new CkEcc();
    CkPrng prng = new CkPrng();
    return ecc.GenEccKey("secp256r1", prng);
  }
}
