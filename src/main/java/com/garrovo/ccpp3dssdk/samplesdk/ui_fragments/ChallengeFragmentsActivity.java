/*
 * Hosts challenge fragments and reports the current one to the SDK through ChallengeHolder.
 * onCreate stores a TextChallengeFragment as the current challenge. getCurrentChallenge casts that
 * fragment to ChallengeView, so any fragment stored there must implement that interface or the
 * cast throws ClassCastException.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.challenge.ChallengeView;
import app.challenge.ChallengeHolder;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ChallengeFragmentsActivity extends FragmentActivity implements
        ChallengeHolder {

    private Fragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentFragment = new TextChallengeFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public ChallengeView getCurrentChallenge() {
        return (ChallengeView) currentFragment;
    }
}
