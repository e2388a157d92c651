/*
 * Answers every verification and decryption key lookup with the one key given at construction,
 * ignoring the structure and any nested structures.
 */
package app.transaction.keys;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwx.JsonWebStructure;
import org.jose4j.keys.resolvers.DecryptionKeyResolver;
import org.jose4j.keys.resolvers.VerificationKeyResolver;

import java.security.Key;
import java.util.List;

public class StaticKeyResolver implements VerificationKeyResolver, DecryptionKeyResolver
    {
        /**
         * This field is public and mutable, so reassigning it changes the key that later lookups
         * return.
         */
        public Key key;

        public StaticKeyResolver(Key key)
        {
            this.key = key;
        }

        @Override
        public Key resolveKey(JsonWebEncryption jwe, List<JsonWebStructure> list)
        {
            return key;
        }

        @Override
        public Key resolveKey(JsonWebSignature jws, List<JsonWebStructure> list)
        {
            return key;
        }
    }
