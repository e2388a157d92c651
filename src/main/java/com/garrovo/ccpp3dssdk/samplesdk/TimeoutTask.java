/*
 * Runs when the timeout posted by ChallengeStartTask fires and shuts the challenge down in order:
 * cancel the manager's client calls, tell the challenge screen to finish through a local
 * broadcast, send a runtime error request built from ErrorEvent.e402(), clear the timeout handler,
 * then notify the receiver through timedout.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.ErrorEvent;
import com.garrovo.ccpp3dssdk.samplesdk.ui_activity.ChallengeBroadcastReceiver;

public class TimeoutTask implements Runnable{

    private final ChallengeStartTask startTask;

    public TimeoutTask(ChallengeStartTask task){
        startTask = task;
    }

    @Override
    public void run() {
        Log.w("ChallengeManager", "Transaction timeout");

        // Skipped when the manager has no client.
        if(startTask.manager.client != null){
            startTask.manager.client.dispatcher().cancelAll();
        }

        Intent startIntent = new Intent(startTask.activity.getApplicationContext(), ChallengeBroadcastReceiver.class).setAction(Constants.finishChallengeActivityBroadcastId);
        LocalBroadcastManager.getInstance(startTask.activity.getApplicationContext()).sendBroadcast(startIntent);

        ErrorEvent errorEvent = ErrorEvent.e402();
        errorEvent.setType(ErrorEvent.ErrorType.runtimeError.toString());
        errorEvent.setShouldSendErrorReq(true);
        startTask.manager.callErrorRequest(errorEvent);

        if(startTask.manager.timeoutHandler != null){
            // A null token removes every pending callback and message on the handler, not only
            // this task.
            startTask.manager.timeoutHandler.removeCallbacksAndMessages(null);
        }

        startTask.receiver.timedout();
    }
}
