/*
 * Tests ThreeDS2Service through Harness. They cover a real construction that fails at
 * initialization, which calls are allowed before and after cleanup, and how each outcome of
 * performTransaction reaches the caller: an ARes, a runtime error, an error response or a network
 * failure. Each test gets a fresh Harness and stops its server afterward.
 */
package com.garrovo.ccpp3dssdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garrovo.ccpp3dssdk.Harness;
import com.garrovo.ccpp3dssdk.constants.Configuration;
import com.garrovo.ccpp3dssdk.constants.Environment;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.ARes;
import com.garrovo.ccpp3dssdk.spec.ChallengeParameters;
import com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver;
import com.garrovo.ccpp3dssdk.spec.RuntimeErrorEvent;
import com.garrovo.ccpp3dssdk.spec.SDKNotInitializedException;
import com.garrovo.ccpp3dssdk.spec.SDKRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.holder.ChallengeTransaction;

@RunWith(RobolectricTestRunner.class)
public class ThreeDS2ServiceTest {
    private Harness harness;

    @Before
    public void setUp() throws Exception {
        harness = new Harness();
    }

    @After
    public void tearDown() {
        // Stops this test's server, so the next test's Harness does not find one still running.
        harness.server.stop();
    }

    @Test
    public void realStartIsRefusedByTheLicenceCheck() {
        // A fresh Activity and a real constructor call, unlike the harness's service, so the
        // initialization actually runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKNotInitializedException refused = assertThrows(SDKNotInitializedException.class,
                () -> new ThreeDS2Service(activity, Environment.SIT, "client", "secret", harness.server.dsPublicKey()));
        // The base URL assertion shows that the constructor had already switched Configuration to
        // the SIT environment's URL before it threw, replacing the harness's server URL.
        assertEquals("fail to initial chilkat.", refused.getMessage());
        assertEquals("https://sit-emv3dss.gateway.example/", Configuration.INSTANCE.getBaseUrl());
    }

    @Test
    public void lifecycleBehindTheLicenceCheck() {
        ThreeDS2Service service = harness.service;
        // The harness's service acts as initialized: it reports its version and creates a
        // ChallengeTransaction, but a further initialize call is refused with SDKRuntimeException.
        assertEquals("0.1", service.getSDKVersion());
        assertTrue(service.createTransaction(null, null) instanceof ChallengeTransaction);
        assertThrows(SDKRuntimeException.class, () -> service.initialize(RuntimeEnvironment.getApplication(),
                new com.garrovo.ccpp3dssdk.samplesdk.ConfigParameters(), "en_US", null));

        // After cleanup each of these calls throws SDKNotInitializedException, and cleanup is one
        // of them, so it cannot run twice.
        service.cleanup(RuntimeEnvironment.getApplication());
        assertThrows(SDKNotInitializedException.class, () -> service.createTransaction(null, null));
        assertThrows(SDKNotInitializedException.class, service::getSDKVersion);
        assertThrows(SDKNotInitializedException.class, () -> service.cleanup(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void frictionlessAuthenticationAnswersTheARes() throws Exception {
        harness.perform("4000000000000000");
        // The ARes object itself reaches onResponse, with transaction status Y, meaning no
        // challenge follows.
        ARes aRes = harness.awaitEvent();
        assertEquals("Y", aRes.getTransStatus());
        // sdkTransactionId is static on ChallengeTransaction, so the ARes must carry the ID of the
        // current transaction.
        assertEquals(ChallengeTransaction.sdkTransactionId, aRes.getSdkTransId());
    }

    @Test
    public void challengeThatFailsToStartIsARuntimeError() throws Exception {
        // Anonymous subclass whose doChallenge throws, to drive the path where a challenge cannot
        // start.
        ChallengeTransaction failing = new ChallengeTransaction("", "2.2.0") {
            @Override
            public void doChallenge(Activity activity, ChallengeParameters parameters, ChallengeStatusReceiver receiver, int timeOut) {
                throw new IllegalStateException();
            }
        };
        harness.service.performTransaction(Harness.aReq("4000000000000001"), failing, harness, harness);
        RuntimeErrorEvent event = harness.awaitEvent();
        // The exception surfaces as a RuntimeErrorEvent with code 999 instead of reaching the
        // test.
        assertEquals("999", event.getErrorCode());
    }

    @Test
    public void errorAResGoesToOnErrorResponse() throws Exception {
        // An empty card number makes the server answer with an error; its description reaches
        // onErrorResponse with the "error " prefix.
        harness.perform("");
        assertEquals("error Required Data Element Missing", harness.awaitEvent());
    }

    @Test
    public void refusedCredentialsGoToOnErrorResponse() throws Exception {
        // Changed after Harness set matching credentials, so the server refuses the request.
        Configuration.INSTANCE.setSecretId("wrong");
        harness.perform("4000000000000000");
        assertTrue(harness.<String>awaitEvent().startsWith("error "));
        // The pause and the size check show that the refusal is reported once, not also through
        // onFailure or a second callback.
        Thread.sleep(200);
        assertEquals(1, harness.events.size());
    }

    @Test
    public void networkFailureGoesToOnFailure() throws Exception {
        // Stopping the server before the request makes the connection fail, and that must arrive
        // only through onFailure.
        harness.server.stop();
        harness.perform("4000000000000000");
        assertTrue(harness.<String>awaitEvent().startsWith("failure "));
        Thread.sleep(200);
        assertEquals(1, harness.events.size());
    }
}
