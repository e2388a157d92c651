/*
 * Forwards every received broadcast to the shared challenge listener's handleChallenge. A
 * NullPointerException is logged instead of thrown, for example when no activity has been set yet.
 */
package com.garrovo.ccpp3dssdk.referenceapp.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrovo.ccpp3dssdk.referenceapp.listeners.SDKChallengeDataListener;

public class SDKChallengeReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = SDKChallengeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SDKChallengeDataListener.getInstance().handleChallenge();
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }
}
