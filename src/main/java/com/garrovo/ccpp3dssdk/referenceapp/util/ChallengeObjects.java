/*
 * Holds the state shared around one challenge: the SDK challenge view currently shown, the user
 * data for it, and whether to lay it out in landscape. Each value is only stored and returned;
 * nothing is created or checked here.
 */
package com.garrovo.ccpp3dssdk.referenceapp.util;

import app.challenge.ChallengeView;

import com.garrovo.ccpp3dssdk.referenceapp.pojo.ChallengeUserData;

public class ChallengeObjects {

    private ChallengeView currentSdkChallengeUi;
    private ChallengeUserData challengeUserData;
    /**
     * Boxed flag starting false; setting null makes the getter return null.
     */
    private Boolean useLandscapeOrientation = false;

    public ChallengeView getCurrentSdkChallengeUi() {
        return currentSdkChallengeUi;
    }

    public void setCurrentSdkChallengeUi(ChallengeView currentSdkChallengeUi) {
        this.currentSdkChallengeUi = currentSdkChallengeUi;
    }

    public ChallengeUserData getChallengeUserData() {
        return challengeUserData;
    }

    public void setChallengeUserData(ChallengeUserData challengeUserData) {
        this.challengeUserData = challengeUserData;
    }

    public Boolean getUseLandscapeOrientation() {
        return useLandscapeOrientation;
    }

    public void setUseLandscapeOrientation(Boolean useLandscapeOrientation) {
        this.useLandscapeOrientation = useLandscapeOrientation;
    }
}
