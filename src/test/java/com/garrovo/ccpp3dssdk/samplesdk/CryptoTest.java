/*
 * Checks the SDK's cryptography against jose4j and the JCA. This covers the device data JWE for
 * the directory server, the ephemeral key, and the CEK derived from ECDH. It also covers the CReq
 * JSON and its encryption. Values are checked by decrypting or recomputing them outside the SDK,
 * and the DS key is static Configuration state that two of the tests set.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.chilkatsoft.CkPrivateKey;
import com.chilkatsoft.CkPublicKey;
import com.garrovo.ccpp3dssdk.constants.Configuration;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.DiffieHellman;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.JweUtils;
import com.garrovo.ccpp3dssdk.samplesdk.models.CReq;
import com.garrovo.ccpp3dssdk.spec.AuthenticationRequestParameters;
import com.garrovo.ccpp3dssdk.spec.SDKRuntimeException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.keys.AesKey;
import org.jose4j.keys.EllipticCurves;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.KeyAgreement;

import app.holder.ChallengeTransaction;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void authenticationRequestParametersEncryptTheDeviceDataToTheDs() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair ds = generator.generateKeyPair();
        // The DS public key is given as Base64 of its X.509 encoding. Only the matching private
        // key used below can open the device data.
        Configuration.setDsRSAPublicKeyString(Base64.getEncoder().encodeToString(ds.getPublic().getEncoded()));

        ChallengeTransaction transaction = new ChallengeTransaction("A000000003", "2.2.0");
        // Two calls on the same transaction are compared below: each gives a new SDK transaction
        // ID and a new ephemeral key.
        AuthenticationRequestParameters first = transaction.getAuthenticationRequestParameters();
        AuthenticationRequestParameters second = transaction.getAuthenticationRequestParameters();

        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setCompactSerialization(first.getDeviceData());
        jwe.setKey(ds.getPrivate());
        // The device data uses RSA-OAEP key wrapping with A128CBC-HS256 content encryption, and
        // its JSON plaintext has Android under DD.C001.
        assertEquals("RSA-OAEP", jwe.getAlgorithmHeaderValue());
        assertEquals("A128CBC-HS256", jwe.getEncryptionMethodHeaderParameter());
        assertEquals("Android", JsonParser.parseString(jwe.getPlaintextString()).getAsJsonObject()
                .getAsJsonObject("DD").get("C001").getAsString());

        JsonObject key = JsonParser.parseString(first.getSDKEphemeralPublicKey()).getAsJsonObject();
        assertEquals("P-256", key.get("crv").getAsString());
        // The ephemeral key is a P-256 JWK without a d member, so no private part is exposed.
        assertFalse(key.has("d"));
        assertNotEquals(first.getSDKTransactionID(), second.getSDKTransactionID());
        assertNotEquals(first.getSDKEphemeralPublicKey(), second.getSDKEphemeralPublicKey());
        assertEquals(Constants.sdkReferenceNumber, first.getSDKReferenceNumber());
        assertEquals("2.2.0", first.getMessageVersion());
    }

    @Test
    public void deviceDataThatCannotBeEncryptedFailsTheParameters() {
        // Each case fails with SDKRuntimeException: first with this directory server ID, then with
        // a DS key string that cannot be parsed.
        assertThrows(SDKRuntimeException.class,
                () -> new ChallengeTransaction("F00000001", "2.2.0").getAuthenticationRequestParameters());
        Configuration.setDsRSAPublicKeyString("not a key");
        assertThrows(SDKRuntimeException.class,
                () -> new ChallengeTransaction("A000000003", "2.2.0").getAuthenticationRequestParameters());
    }

    @Test
    public void diffieHellmanCekIsTheConcatKdfOfTheSharedSecret() throws Exception {
        EllipticCurveJsonWebKey acs = EcJwkGenerator.generateJwk(EllipticCurves.P256);
        CkPublicKey acsPublic = new CkPublicKey();
        assertTrue(acsPublic.LoadFromString(acs.toJson()));
        // The ACS key comes from jose4j and is loaded into Chilkat as JSON, while the SDK key
        // comes from JweUtils.
        CkPrivateKey sdk = JweUtils.generateECKey();

        DiffieHellman diffieHellman = new DiffieHellman();
        diffieHellman.init("", Constants.sdkReferenceNumber, "");
        // calShareSecret returns the CEK as Base64. The lines below rebuild it from the ACS side
        // with JCA ECDH.
        String cek = diffieHellman.calShareSecret(sdk, acsPublic);

        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(acs.getPrivateKey());
        agreement.doPhase(PublicJsonWebKey.Factory.newPublicJwk(sdk.getJwk()).getPublicKey(), true);
        byte[] z = agreement.generateSecret();
        byte[] v = Constants.sdkReferenceNumber.getBytes(StandardCharsets.UTF_8);
        // One Concat KDF round. The input is a 4-byte counter of 1, the shared secret Z, zero
        // lengths for AlgorithmID and PartyUInfo, PartyVInfo as a length followed by the reference
        // number bytes, and the key length 256 in bits. The fixed 20 bytes are these five 4-byte
        // integers. A P-256 secret is 32 bytes, so the input is 52 bytes plus the reference
        // number's length, and a single SHA-256 yields all 256 key bits.
        ByteBuffer input = ByteBuffer.allocate(20 + z.length + v.length);
        input.putInt(1).put(z).putInt(0).putInt(0).putInt(v.length).put(v).putInt(256);
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(input.array())), cek);
    }

    private static JsonObject json(CReq cReq) {
        return JsonParser.parseString(cReq.toJsonString()).getAsJsonObject();
    }

    @Test
    public void cReqJsonFollowsTheEntryCancelAndWhitelistRules() throws Exception {
        CReq noEntry = new CReq();
        // An empty entry fragment yields challengeNoEntry Y, and the counter 7 is padded to the
        // three digits 007. The last argument, N, appears as whitelistingDataEntry.
        noEntry.init(null, "s", "a", "2.2.0", "k", 7, false, "", "N");
        assertEquals("Y", json(noEntry).get("challengeNoEntry").getAsString());
        assertEquals("007", json(noEntry).get("sdkCounterStoA").getAsString());
        assertEquals("N", json(noEntry).get("whitelistingDataEntry").getAsString());

        CReq cancel = new CReq();
        // With the cancel flag true, the CReq carries challengeCancel 01 and has neither
        // challengeNoEntry nor whitelistingDataEntry. The first argument appears as
        // threeDSRequestorAppURL.
        cancel.init("app://back", "s", "a", "2.2.0", "k", 1, true, "", null);
        JsonObject cancelJson = json(cancel);
        assertEquals("01", cancelJson.get("challengeCancel").getAsString());
        assertFalse(cancelJson.has("challengeNoEntry"));
        assertFalse(cancelJson.has("whitelistingDataEntry"));
        assertEquals("app://back", cancelJson.get("threeDSRequestorAppURL").getAsString());

        CReq entry = new CReq();
        // The entry argument is a JSON member spliced in as it is; once one is present,
        // challengeNoEntry is left out.
        entry.init(null, "s", "a", "2.2.0", "k", 0, false, "\"challengeDataEntry\":\"12\"", "Y");
        assertEquals("12", json(entry).get("challengeDataEntry").getAsString());
        assertFalse(json(entry).has("challengeNoEntry"));

        byte[] cek = new byte[32];
        JsonWebEncryption jwe = new JsonWebEncryption();
        // createSerialization takes the CEK as Base64. It yields a JWE whose kid is the third init
        // argument and whose plaintext is exactly toJsonString.
        jwe.setCompactSerialization(entry.createSerialization(Base64.getEncoder().encodeToString(cek)));
        jwe.setKey(new AesKey(cek));
        assertEquals("a", jwe.getKeyIdHeaderValue());
        assertEquals(entry.toJsonString(), jwe.getPlaintextString());
    }
}
