/*
 * Checks how ChallengeManager judges a CRes. Each case starts from one valid CRes with a single
 * rule broken, and the test reads back the error the manager reports. cRes builds the variant and
 * encrypt wraps it as a compact JWE under the test's cek. answer then gives a fresh manager the
 * matching IDs and key, passes the body to onResponse, and turns the event the Harness receives
 * into a string such as "protocol 201". Clearing the event list on every answer call keeps each
 * case from seeing the event of the one before.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import static org.junit.Assert.assertEquals;

import com.garrovo.ccpp3dssdk.Harness;
import com.garrovo.ccpp3dssdk.spec.ProtocolErrorEvent;
import com.garrovo.ccpp3dssdk.spec.RuntimeErrorEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.keys.AesKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

/** ChallengeManager's checks of a CRes, each rule broken once in an otherwise valid CRes. */
@RunWith(RobolectricTestRunner.class)
public class CResRulesTest {
    /**
     * The three IDs go both into the baseline CRes and into the manager, so an ID mismatch arises
     * only where a test replaces one of them in the CRes.
     */
    private static final String SDK_ID = UUID.randomUUID().toString();
    private static final String ACS_ID = UUID.randomUUID().toString();
    private static final String SERVER_ID = UUID.randomUUID().toString();
    /**
     * Filled with fresh random bytes in every setUp. A128CBC-HS256 with direct encryption needs
     * exactly this 256-bit key.
     */
    private final byte[] cek = new byte[32];
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
        new SecureRandom().nextBytes(cek);
    }

    @After
    public void tearDown() {
        harness.server.stop();
    }

    /**
     * Merges the given JSON members into a complete text-challenge CRes. A member whose value is
     * null removes that key, and any other value adds or replaces it. For example,
     * cRes("\"acsTransID\":null") returns the baseline without acsTransID, and cRes("") parses as
     * {} and returns the baseline unchanged.
     */
    private static JsonObject cRes(String members) {
        JsonObject cRes = JsonParser.parseString("{\"threeDSServerTransID\":\"" + SERVER_ID + "\",\"acsTransID\":\"" + ACS_ID
                + "\",\"sdkTransID\":\"" + SDK_ID + "\",\"messageType\":\"CRes\",\"messageVersion\":\"2.2.0\","
                + "\"acsCounterAtoS\":\"000\",\"challengeCompletionInd\":\"N\",\"acsUiType\":\"01\","
                + "\"challengeInfoHeader\":\"h\",\"challengeInfoText\":\"t\",\"challengeInfoLabel\":\"l\","
                + "\"submitAuthenticationLabel\":\"s\"}").getAsJsonObject();
        JsonObject changes = JsonParser.parseString("{" + members + "}").getAsJsonObject();
        changes.entrySet().forEach(member -> {
            if (member.getValue().isJsonNull()) {
                cRes.remove(member.getKey());
            } else {
                cRes.add(member.getKey(), member.getValue());
            }
        });
        return cRes;
    }

    /**
     * With "dir", the supplied key is used directly as the content encryption key and no key is
     * wrapped. The result is the compact string that onResponse receives.
     */
    private String encrypt(String plaintext, byte[] key) throws Exception {
        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setAlgorithmHeaderValue("dir");
        jwe.setEncryptionMethodHeaderParameter("A128CBC-HS256");
        jwe.setKey(new AesKey(key));
        jwe.setPlaintext(plaintext);
        return jwe.getCompactSerialization();
    }

    /** Hands the answer to a ChallengeManager that sent its first CReq; returns the error code heard. */
    private String answer(String body) throws Exception {
        harness.events.clear();
        ChallengeManager manager = new ChallengeManager();
        ChallengeParameters parameters = new ChallengeParameters();
        parameters.setAcsTransactionID(ACS_ID);
        parameters.set3DSServerTransactionID(SERVER_ID);
        Harness.set(manager, "cek", Base64.getEncoder().encodeToString(cek));
        Harness.set(manager, "url", harness.server.start(0) + "acs");
        Harness.set(manager, "sdkTransactionID", SDK_ID);
        Harness.set(manager, "messageVersion", "2.2.0");
        Harness.set(manager, "sdkCounterStoA", 1);
        Harness.set(manager, "mActivity", harness.merchant);
        Harness.set(manager, "challengeParameters", parameters);
        Harness.set(manager, "challengeStatusReceiver", harness);
        // The outcome is not returned; it arrives through challengeStatusReceiver, which is the
        // Harness, so it is collected with awaitEvent.
        manager.onResponse(body);
        Object event = harness.awaitEvent();
        if (event instanceof ProtocolErrorEvent) {
            return "protocol " + ((ProtocolErrorEvent) event).getErrorMessage().getErrorCode();
        }
        // Any event other than the two error kinds fails here with a ClassCastException, so a CRes
        // the manager accepts also fails the test.
        return "runtime " + ((RuntimeErrorEvent) event).getErrorCode();
    }

    private String answer(JsonObject cRes) throws Exception {
        return answer(encrypt(cRes.toString(), cek));
    }

    @Test
    public void idsVersionCounterAndTypeAreChecked() throws Exception {
        assertEquals("protocol 201", answer(cRes("\"acsTransID\":null")));
        assertEquals("protocol 301", answer(cRes("\"acsTransID\":\"" + UUID.randomUUID() + "\"")));
        assertEquals("protocol 301", answer(cRes("\"sdkTransID\":\"other\"")));
        assertEquals("protocol 102", answer(cRes("\"messageVersion\":\"2.1.0\"")));
        assertEquals("protocol 302", answer(cRes("\"acsCounterAtoS\":\"001\"")));
        // A counter that is not numeric is reported as 201, unlike the numeric but wrong "001"
        // above, which gives 302.
        assertEquals("protocol 201", answer(cRes("\"acsCounterAtoS\":\"x\"")));
        assertEquals("protocol 101", answer(cRes("\"messageType\":\"ARes\"")));
        assertEquals("protocol 203", answer(cRes("\"acsTransID\":\"not-a-uuid\"")));
        // Each of the eight rejected CRes also makes the manager send an Error Message to the
        // server. Waiting for eight lets the first one be checked for errorMessageType CRes.
        Harness.await(() -> harness.server.errorMessages.size() >= 8);
        assertEquals("CRes", harness.server.errorMessages.get(0).get("errorMessageType").getAsString());
    }

    @Test
    public void missingElementsOfTheScreenAreChecked() throws Exception {
        assertEquals("protocol 201", answer(cRes("\"challengeInfoText\":null")));
        assertEquals("protocol 201", answer(cRes("\"submitAuthenticationLabel\":null")));
        assertEquals("protocol 201", answer(cRes("\"acsUiType\":null")));
        // Type 02 with an empty challengeSelectInfo list is reported as 201, like a missing
        // element.
        assertEquals("protocol 201", answer(cRes("\"acsUiType\":\"02\",\"challengeSelectInfo\":[]")));
        assertEquals("protocol 201", answer(cRes("\"acsUiType\":\"04\"")));
        assertEquals("protocol 201", answer(cRes("\"acsUiType\":\"05\"")));
        // Type 07 gives 203 rather than the 201 of the missing-element cases above.
        assertEquals("protocol 203", answer(cRes("\"acsUiType\":\"07\"")));
        // Marking the challenge complete on this baseline is reported as a runtime error with code
        // 201, not as a protocol error.
        assertEquals("runtime 201", answer(cRes("\"challengeCompletionInd\":\"Y\"")));
    }

    @Test
    public void messageExtensionsAreChecked() throws Exception {
        String extension = "\"messageExtension\":[{\"name\":\"n\",\"id\":\"i\",\"data\":{},\"criticalityIndicator\":";
        // An extension marked critical gives 202. The two cases below leave out
        // criticalityIndicator or name, and both give 203.
        assertEquals("protocol 202", answer(cRes(extension + "true}]")));
        assertEquals("protocol 203", answer(cRes("\"messageExtension\":[{\"name\":\"n\",\"id\":\"i\",\"data\":{}}]")));
        assertEquals("protocol 203", answer(cRes("\"messageExtension\":[{\"id\":\"i\",\"data\":{},\"criticalityIndicator\":false}]")));
        // A whitelistingInfoText of 65 characters is rejected with 203.
        assertEquals("protocol 203", answer(cRes("\"whitelistingInfoText\":\"" + "w".repeat(65) + "\"")));
    }

    @Test
    public void undecryptableAnswersAreReported() throws Exception {
        byte[] otherKey = new byte[32];
        // A JWE made with a key other than cek gives 302, the same code as a plaintext that is not
        // JSON. A JSON object with no members gives 101.
        assertEquals("protocol 302", answer(encrypt(cRes("").toString(), otherKey)));
        assertEquals("protocol 302", answer(encrypt("not json", cek)));
        assertEquals("protocol 101", answer(encrypt("{}", cek)));
    }
}
