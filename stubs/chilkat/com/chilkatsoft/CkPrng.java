// Stand-in for Chilkat's CkPrng: a source of randomness.
package com.chilkatsoft;

import java.security.SecureRandom;

public class CkPrng {
    final SecureRandom random = new SecureRandom();
}
