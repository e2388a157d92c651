/*
 * One authentication transaction: it supplies the request parameters, runs the challenge in a
 * given activity and reports to a ChallengeStatusReceiver with an integer timeout, offers a
 * ProgressDialog for that activity, and can be closed.
 */
package com.garrovo.ccpp3dssdk.spec;

import android.app.Activity;
import android.app.ProgressDialog;

public interface Transaction {

    AuthenticationRequestParameters getAuthenticationRequestParameters() throws SDKRuntimeException;

    void doChallenge(Activity currentActivity, ChallengeParameters challengeParameters, ChallengeStatusReceiver challengeStatusReceiver, int timeOut) throws InvalidInputException, SDKRuntimeException;

    ProgressDialog getProgressView(Activity currentActivity) throws InvalidInputException, SDKRuntimeException;

    void close();

}
