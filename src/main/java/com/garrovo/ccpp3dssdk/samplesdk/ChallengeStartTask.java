/*
 * Arms the challenge timeout: run installs a fresh Handler on the manager and posts a TimeoutTask
 * to it.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import android.app.Activity;
import android.os.Handler;

public class ChallengeStartTask implements Runnable{

    public final Activity activity;
    public final com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver receiver;
    public final ChallengeManager manager;
    public final Integer timeoutMinutes;

    public ChallengeStartTask(ChallengeManager manager, Activity activity, com.garrovo.ccpp3dssdk.spec.ChallengeStatusReceiver receiver, Integer timeoutMinutes){
        this.manager = manager;
        this.activity = activity;
        this.receiver = receiver;
        this.timeoutMinutes = timeoutMinutes;
    }

    @Override
    public void run() {
        // The no-argument Handler binds to the calling thread's Looper, so run needs a thread that
        // has one.
        manager.timeoutHandler = new Handler();
        // 5 minutes gives 5 * 60 * 1000 = 300000 ms.
        manager.timeoutHandler.postDelayed(new TimeoutTask(this), timeoutMinutes * 60 * 1000);
    }
}
