/*
 * Registered as application-wide activity callbacks, it does work in onActivityCreated alone; the
 * other six callbacks are empty. As a result, the activity stored in SDKChallengeDataListener is
 * replaced only when another challenge screen is created, and nothing here clears it when that
 * activity is destroyed.
 */
package com.garrovo.ccpp3dssdk.referenceapp.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.challenge.ChallengeHolder;

/**
 * Hands each challenge activity (a ChallengeHolder) to SDKChallengeDataListener when it is created.
 */
public class SDKLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities that are not ChallengeHolder are skipped, so a non-challenge screen never
        // replaces the stored activity.
        if (activity instanceof ChallengeHolder) {
            SDKChallengeDataListener.getInstance().setActivityInstance(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
