/*
 * Builds a jose4j key filter from a JWS or JWE header, so a key set can be narrowed to keys
 * matching the header's key ID, certificate thumbprints and the key type its algorithm needs.
 */
package app.transaction.jwk;

import org.jose4j.jwk.KeyOperations;
import org.jose4j.jwk.SimpleJwkFilter;
import org.jose4j.jwx.JsonWebStructure;
import org.jose4j.lang.JoseException;

public class JwkFilters
{
    public static final String[] verifyOperations = {KeyOperations.VERIFY};
    public static final String[] encryptionOperations = {KeyOperations.DECRYPT, KeyOperations.DERIVE_KEY, KeyOperations.UNWRAP_KEY};

    public static SimpleJwkFilter createFilter(JsonWebStructure jws) throws JoseException
    {
        SimpleJwkFilter filter = new SimpleJwkFilter();

        String keyId = jws.getKeyIdHeaderValue();
        // A kid in the header makes a matching kid mandatory, so keys without one are rejected.
        if (keyId != null)
        {
            filter.setKid(keyId, SimpleJwkFilter.VALUE_REQUIRED);
        }

        String x5t = jws.getX509CertSha1ThumbprintHeaderValue();
        String x5tS256 = jws.getX509CertSha256ThumbprintHeaderValue();

        // Thumbprints use OMITTED_OKAY, so keys that lack them still pass, and x5t values may be
        // computed from a key's x5c chain.
        filter.setAllowFallbackDeriveFromX5cForX5Thumbs(true);
        if (x5t != null)
        {
            filter.setX5t(x5t, SimpleJwkFilter.OMITTED_OKAY);
        }

        if (x5tS256 != null)
        {
            filter.setX5tS256(x5tS256, SimpleJwkFilter.OMITTED_OKAY);
        }

        filter.setKty(jws.getAlgorithmNoConstraintCheck().getKeyType());

        return filter;
    }
}
