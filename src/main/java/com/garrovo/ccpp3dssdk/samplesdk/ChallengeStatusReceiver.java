/*
 * Implements every status callback with an empty body, so completion, cancellation, timeout and
 * error events delivered here are accepted and ignored.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

public class ChallengeStatusReceiver implements com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver {
    @Override
    public void completed(com.garrovo.ccpp3dssdk.spec.CompletionEvent completionEvent) {

    }

    @Override
    public void cancelled() {

    }

    @Override
    public void timedout() {

    }

    @Override
    public void protocolError(com.garrovo.ccpp3dssdk.spec.ProtocolErrorEvent protocolErrorEvent) {

    }

    @Override
    public void runtimeError(com.garrovo.ccpp3dssdk.spec.RuntimeErrorEvent runtimeErrorEvent) {

    }
}
