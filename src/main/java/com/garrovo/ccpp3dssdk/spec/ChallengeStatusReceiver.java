package com.garrovo.ccpp3dssdk.spec;

/**
 * Receives a challenge's outcome through one method each for completion, cancellation, timeout,
 * protocol error and runtime error.
 */
public interface ChallengeStatusReceiver {
    void completed(CompletionEvent completionEvent);
    void cancelled();
    void timedout();
    void protocolError(ProtocolErrorEvent protocolErrorEvent);
    void runtimeError(RuntimeErrorEvent runtimeErrorEvent);
}
