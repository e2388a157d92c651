/*
 * Finishes the activity it has been given when it receives an intent whose action equals
 * Constants.finishChallengeActivityBroadcastId. ChallengeActivity registers it locally and
 * attaches itself through setActivity.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;

public class ChallengeBroadcastReceiver extends BroadcastReceiver {

    public AppCompatActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents that arrive before an activity is set, or that carry another action, are
        // ignored.
        if (activity != null) {
            if (action.equals(Constants.finishChallengeActivityBroadcastId)) {
                activity.finish();
            }
        }
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }


}
