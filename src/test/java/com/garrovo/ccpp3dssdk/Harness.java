/*
 * Each test builds one Harness. The constructor clears static state left by earlier tests, starts
 * the server and makes the URL it returns the base URL, then creates a ThreeDS2Service without its
 * constructor and fills the fields it needs by reflection. perform and challenge start
 * transactions with the harness as both status receiver and network listener, so every outcome
 * lands in events in arrival order. await drives Robolectric's main looper while network replies
 * arrive from other threads. Tests must stop the server afterward.
 */
package com.garrovo.ccpp3dssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garrovo.ccpp3dssdk.constants.Configuration;
import com.garrovo.ccpp3dssdk.constants.Environment;
import com.garrovo.ccpp3dssdk.core.ThreeDS2Service;
import com.garrovo.ccpp3dssdk.referenceapp.listeners.GenericNetworkListener;
import com.garrovo.ccpp3dssdk.samplesdk.models.AReq;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeActivity;
import com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver;
import com.garrovo.ccpp3dssdk.spec.CompletionEvent;
import com.garrovo.ccpp3dssdk.spec.ProtocolErrorEvent;
import com.garrovo.ccpp3dssdk.spec.RuntimeErrorEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * The merchant app's side of a test: the stand-in server, a ThreeDS2Service set up as its passed
 * licence check leaves it (the check itself can't pass here), a receiver and a listener that record
 * what they hear, and the host's part (launching the Activity the SDK started, idling the looper).
 */
public class Harness implements ChallengeStatusReceiver, GenericNetworkListener {
    /**
     * A concurrent list, so the test thread can read it while callbacks append to it. Entries are
     * event objects, response objects, or strings such as "cancelled" and "failure <message>".
     */
    public final List<Object> events = new CopyOnWriteArrayList<>();
    public final StandInServer server;
    public final Activity merchant;
    public final ThreeDS2Service service;

    /**
     * Set by challenge, so a test can drive the launched ChallengeActivity's lifecycle further.
     */
    public org.robolectric.android.controller.ActivityController<ChallengeActivity> controller;

    public Harness() throws Exception {
        // Each test is a fresh app start: drop the singletons an earlier test's app left behind.
        ChallengeActivity.challengeActivity = null;
        // With the static instance cleared, LocalBroadcastManager.getInstance builds a new one, so
        // receivers registered during an earlier test do not hear this one.
        setStatic(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        setStatic(com.garrovo.ccpp3dssdk.referenceapp.listeners.SDKChallengeDataListener.class, "instance", null);
        // The same client and secret are given to Configuration below, so requests match what the
        // server expects; refusedCredentialsGoToOnErrorResponse changes the secret to see a
        // refusal.
        server = new StandInServer("client", "secret");
        Configuration.INSTANCE.setConfiguration(Environment.SIT, "client", "secret", server.dsPublicKey());
        // Set after setConfiguration so the server's URL is the base URL in effect.
        Configuration.INSTANCE.setBaseUrl(server.start(0));
        // A plain Activity acts as the merchant screen; activities the SDK starts from it are
        // recorded by its Robolectric shadow rather than launched.
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
        // allocateInstance creates the object without running any constructor, so every field
        // starts as null, false or zero, and the licence check inside the constructor never runs;
        // the set calls fill in what the service's methods read.
        service = (ThreeDS2Service) unsafe().allocateInstance(ThreeDS2Service.class);
        set(service, "activity", merchant);
        set(service, "TAG", "ThreeDS2Service");
        set(service, "warnings", List.of());
        set(service, "isSdkInitialized", true);
        ThreeDS2Service.ThreeDS2ServiceSDKContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads Unsafe's private static singleton field by reflection, because Unsafe.getUnsafe
     * refuses callers outside the JDK's own classes.
     */
    static sun.misc.Unsafe unsafe() throws Exception {
        Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (sun.misc.Unsafe) field.get(null);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches the runtime class only, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * The static counterpart of set; the target is null because the field belongs to the class.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The card number is the only varying input, and tests choose it to get different answers from
     * the server; the other card data and the two indicators are fixed.
     */
    public static AReq aReq(String cardNumber) {
        AReq aReq = new AReq();
        aReq.setCard(new AReq.Card(cardNumber, "Jane Doe", "2812"));
        aReq.setThreeDsRequestorAuthInd("01");
        aReq.setThreeDsRequestorChallengeInd(9);
        return aReq;
    }

    public void perform(String cardNumber) {
        // No transaction of the test's own is passed; the harness serves as both
        // ChallengeStatusReceiver and network listener, so either kind of outcome reaches events.
        service.performTransaction(aReq(cardNumber), null, this, this);
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Uses wall-clock time, not Robolectric's clock, because the server answers on real
        // threads in real time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs the tasks queued on the main looper, which is where callbacks posted
            // to the main thread run, then sleeps 10 ms to give background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After the condition holds, 200 ms more of looper time runs delayed main-thread work so
        // the UI settles before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Runs a card to its challenge screen and launches ChallengeActivity as the host would. */
    public ChallengeActivity challenge(String cardNumber) throws InterruptedException {
        perform(cardNumber);
        // A one-element array lets the lambda store the Intent, since locals captured by a lambda
        // must be effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the Intent from the shadow's queue, so it is kept in
        // started. The wait also ends when an event arrives first, for example a frictionless ARes
        // or an error, meaning no challenge was started.
        await(() -> (started[0] = shadowOf(merchant).getNextStartedActivity()) != null || !events.isEmpty());
        if (started[0] == null) {
            throw new AssertionError("no challenge: " + events);
        }
        // setup takes the activity through create, start and resume, as a launch by the host
        // would.
        controller = Robolectric.buildActivity(ChallengeActivity.class, started[0]).setup();
        ChallengeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @SuppressWarnings("unchecked")
    public <T> T awaitEvent() throws InterruptedException {
        await(() -> !events.isEmpty());
        // Returns the first event, not the latest. The unchecked cast fails with
        // ClassCastException at the caller's assignment if the type differs, for example a String
        // where an ARes was expected.
        return (T) events.get(0);
    }

    @Override public void completed(CompletionEvent e) { events.add(e); }
    @Override public void cancelled() { events.add("cancelled"); }
    @Override public void timedout() { events.add("timedout"); }
    @Override public void protocolError(ProtocolErrorEvent e) { events.add(e); }
    @Override public void runtimeError(RuntimeErrorEvent e) { events.add(e); }
    /**
     * The prefixes "failure " and "error " let tests tell the two listener paths apart with
     * startsWith.
     */
    @Override public void onFailure(String message) { events.add("failure " + message); }
    @Override public void onResponse(Object response) { events.add(response); }
    @Override public void onErrorResponse(String message) { events.add("error " + message); }
}
