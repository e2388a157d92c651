/*
 * A single shared instance holds the current activity and challenge state, and a UiThreadHandler
 * worker started at construction supplies the Handler that performs the UI actions. A local
 * broadcast triggers handleChallenge, which takes the current ChallengeView from the activity,
 * wraps it in ChallengeObjects and increments the iteration count. clickSubmitButton then sends
 * that Handler either an HTML-load or a submit-click message, delayed by the cardholder-input
 * delay when one is set. setActivityInstance must come before handleChallenge, and handleChallenge
 * must succeed before clickSubmitButton.
 */
package com.garrovo.ccpp3dssdk.referenceapp.listeners;

import app.challenge.ChallengeView;
import app.challenge.ChallengeType;
import app.challenge.ChallengeHolder;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrovo.ccpp3dssdk.referenceapp.broadcastreceivers.SDKChallengeReceiver;
import com.garrovo.ccpp3dssdk.referenceapp.managers.UiThreadHandler;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.ChallengeUserData;
import com.garrovo.ccpp3dssdk.referenceapp.util.ChallengeObjects;

public class SDKChallengeDataListener {

    public static final String LOG_TAG = SDKChallengeDataListener.class.getSimpleName();

    private static final int screenshotDelayMs = 2000;
    private static final int bounceBackDelayMs = 3000;
    /**
     * Converts the cardholder-input delay from minutes to the milliseconds the Handler expects.
     */
    private static final int msInOneMinute = 60000;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDKChallengeDataListener instance;
    private Activity mActivity;
    private ChallengeUserData challengeUserData;

    private ChallengeView currentSdkChallengeUi;
    private int challengeIteration = 0;
    private UiThreadHandler uiThreadWorker;
    private Handler uiHandler;
    private ChallengeObjects challengeObjects;
    private Message messageToUiHandler;
    private SDKChallengeReceiver sdkChallengeBroadcastReceiver;

    private SDKChallengeDataListener() {
        uiThreadWorker = new UiThreadHandler();
        uiThreadWorker.start();
    }

    public static SDKChallengeDataListener getInstance() {
        if (instance == null) {
            instance = new SDKChallengeDataListener();
        }
        return instance;
    }

    public void setActivityInstance(Activity mActivity) {
        Log.d(LOG_TAG, "setActivityInstance " + mActivity);
        this.mActivity = mActivity;
    }

    /**
     * Passing null removes every pending message, including delayed submit clicks.
     */
    public void cancelUiCallbacks() {
        if (uiThreadWorker != null && uiThreadWorker.getThreadHandler() != null) {
            uiThreadWorker.getThreadHandler().removeCallbacksAndMessages(null);
        }
    }

    public void handleChallenge() {
        uiHandler = uiThreadWorker.getThreadHandler();
        // Clears the previous challenge's data. While challengeUserData stays null,
        // clickSubmitButton sends its message without delay.
        challengeUserData = null;
        currentSdkChallengeUi = null;

        // The activity must implement ChallengeHolder, or this cast throws a ClassCastException.
        // It throws a NullPointerException if no activity has been set.
        currentSdkChallengeUi = ((ChallengeHolder) mActivity).getCurrentChallenge();
        if (currentSdkChallengeUi == null) {
            Log.e(LOG_TAG, "SdkChallengeInterface.getCurrentChallenge is null");
            // Returning here leaves the iteration count unchanged and keeps the previous
            // challengeObjects.
            return;
        }
        challengeObjects = new ChallengeObjects();
        challengeObjects.setCurrentSdkChallengeUi(currentSdkChallengeUi);
        // Counts only challenges whose view was found, starting from zero or from the value given
        // to setChallengeIteration.
        challengeIteration++;
    }

    public int getChallengeIteration() {
        return challengeIteration;
    }

    public void setChallengeIteration(int challengeIteration) {
        this.challengeIteration = challengeIteration;
    }

    public void clickSubmitButton() {
        // Requires a successful handleChallenge, because currentSdkChallengeUi and uiHandler are
        // set there.
        if (currentSdkChallengeUi.getChallengeType() == ChallengeType.HTML_UI) {
            messageToUiHandler = uiHandler.obtainMessage(UiThreadHandler.HTML_LOAD_URL, challengeObjects);
        } else {
            messageToUiHandler = uiHandler.obtainMessage(UiThreadHandler.CLICK_SUBMIT_BUTTON, challengeObjects);
        }
        try {
            if (challengeUserData.getDelayCardholderInput() != null && challengeUserData.getDelayCardholderInput() > 0) {
                // For example, a delay of 2 gives 2 × 60000 = 120000 ms before the click.
                int delayMs = challengeUserData.getDelayCardholderInput() * msInOneMinute;
                Log.d(LOG_TAG, "delay to click submit button= " + challengeUserData.getDelayCardholderInput() + " minutes");
                uiHandler.sendMessageDelayed(messageToUiHandler, delayMs);
            } else {
                messageToUiHandler.sendToTarget();
            }
        } catch (NullPointerException npe) {
            Log.e(LOG_TAG, npe.getMessage());
            messageToUiHandler.sendToTarget();
        }
    }

    public void registerSdkChallengeReceiver(Context mContext) {
        // Keeps at most one receiver registered for the challenge action.
        if(sdkChallengeBroadcastReceiver == null) {
            sdkChallengeBroadcastReceiver = new SDKChallengeReceiver();
            LocalBroadcastManager.getInstance(mContext).registerReceiver(sdkChallengeBroadcastReceiver, new IntentFilter("com.ul.sdk.HANDLE_CHALLENGE_ACTION"));
        }
    }

    public void unregisterSdkChallengeReceiver(Context mContext){
        if(sdkChallengeBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(sdkChallengeBroadcastReceiver);
            // Clearing the field lets a later registerSdkChallengeReceiver register again.
            sdkChallengeBroadcastReceiver = null;
        }
    }
}
