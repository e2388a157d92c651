/*
 * Shows a single challenge screen as a fragment chosen by a UiType string, with a cancel button
 * and a loading dialog. On a fresh start it reads UiType and arguments from the launching intent
 * and opens the fragment 100 ms later on the main looper. startChallengeFragment can later swap in
 * another fragment. A ChallengeBroadcastReceiver registered through LocalBroadcastManager finishes
 * the activity when the finish broadcast arrives, and it is unregistered in onDestroy. The cancel
 * button, and a back press with an empty back stack, report cancellation through
 * ChallengeTransaction.challengeManager. As a ChallengeHolder it hands callers the current
 * fragment as a ChallengeView, or itself when there is none.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_activity;

import app.challenge.ChallengeHolder;
import app.challenge.ChallengeType;
import app.challenge.ChallengeView;
import app.holder.ChallengeTransaction;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.samplesdk.ChallengeManager;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.HtmlChallengeFragment;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.MultiSelectChallengeFragment;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.OutOfBandChallengeFragment;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.SingleSelectChallengeFragment;
import com.garrovo.ccpp3dssdk.samplesdk.ui_fragments.TextChallengeFragment;

import java.util.Objects;

public class ChallengeActivity extends AppCompatActivity implements ChallengeHolder, ChallengeView {

    /**
     * Set by openFragment or startChallengeFragment, or looked up after recreation. While it is
     * non-null, openFragment returns at once. getCurrentChallenge casts it to ChallengeView, so
     * every fragment placed here must implement that interface.
     */
    private Fragment currentFragment;

    /**
     * Only "01" to "05" select a fragment; null or any other value leaves the container empty.
     */
    private String UiType;
    private Bundle arguments;
    public ChallengeBroadcastReceiver broadcastReceiver;
    /**
     * Created in openFragment, so showLoading and hideLoading do nothing before the first
     * successful openFragment.
     */
    private Dialog mDialog;
    public static ChallengeActivity challengeActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any fragment opens, and its filter admits only the
        // finish action.
        broadcastReceiver = new ChallengeBroadcastReceiver();
        broadcastReceiver.setActivity(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver,
                new IntentFilter(Constants.finishChallengeActivityBroadcastId));

        // UiType and arguments are read from the intent only on a fresh start; after recreation
        // they stay null, the layout is set again and the restored fragment becomes the current one.
        if (savedInstanceState != null) {
            openFragment();
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            // Keeps the soft keyboard hidden when the window first appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            UiType = getIntent().getStringExtra("UiType");
            arguments = getIntent().getBundleExtra("arguments");

            // setContentView is also deferred to this call, so for about 100 ms the activity has
            // no layout of its own.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFragment();
                }
            }, 100);
        }

        // Static reference to the most recently created instance; each onCreate overwrites it and
        // onDestroy clears it.
        challengeActivity = this;
    }

    @Override
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        // openFragment changes nothing here once a fragment is set; it only acts if none has been
        // opened yet.
        setRequestedOrientation(isLandscapeOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        openFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflates the layout again without repeating the cancel listener and dialog setup that
        // openFragment performs.
        setContentView(R.layout.activity_challenge);
    }

    public void openFragment() {
        // This guard makes repeated calls harmless: a second call after a fragment exists leaves
        // the layout and fragment untouched.
        if (currentFragment != null) {
            return;
        }
        // The layout must supply both fragment_container and btnCancel, because the steps below
        // look them up.
        setContentView(R.layout.activity_challenge);

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is read at click time, so a manager assigned after the button
                // was wired is still used. When it is null, the click does nothing.
                ChallengeManager challengeManager = ChallengeTransaction.challengeManager;
                if (challengeManager != null) {
                    challengeManager.onChallengeCallbackCancel();
                }
            }
        });

        // A new dialog is built each time the guard is passed; its transparent background and
        // non-cancelable flag are applied only in showLoading.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_loading);

        // Same mapping as startChallengeFragment; the delayed call may come after the state was
        // saved or the activity destroyed, where commitAllowingStateLoss does not throw.
        if (Objects.equals(UiType, "01")) {
            currentFragment = new TextChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "02")) {
            currentFragment = new SingleSelectChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "03")) {
            currentFragment = new MultiSelectChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "04")) {
            currentFragment = new OutOfBandChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "05")) {
            currentFragment = new HtmlChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Unlike openFragment, this method neither checks currentFragment nor sets the content view or
     * the dialog, so the layout must already be in place. It replaces whatever the container
     * holds. For example, "03" puts a MultiSelectChallengeFragment over the previous screen. An
     * unknown code is stored, but the old currentFragment stays.
     */
    public void startChallengeFragment(String uitype, Bundle args) {
        UiType = uitype;
        arguments = args;

        if (Objects.equals(UiType, "01")) {
            currentFragment = new TextChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "02")) {
            currentFragment = new SingleSelectChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "03")) {
            currentFragment = new MultiSelectChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "04")) {
            currentFragment = new OutOfBandChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
        if (Objects.equals(UiType, "05")) {
            currentFragment = new HtmlChallengeFragment();
            currentFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commitAllowingStateLoss();
        }
    }

    public void showLoading() {
        // Shows the dialog only if it exists and is not already showing, so repeated calls do not
        // stack dialogs.
        if (mDialog != null && !mDialog.isShowing()) {
            if (mDialog.getWindow() != null) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void hideLoading() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Dismissing before destruction stops the dialog's window from outliving the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        // The static field is cleared only if it still points here. If a newer instance was
        // created first, destroying the older one leaves the newer reference in place.
        if (challengeActivity == this)
            challengeActivity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the fragment in the container receives onActivityResult with request
        // code 100, RESULT_CANCELED and null data.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.onActivityResult(100, RESULT_CANCELED, null);
        }
    }

    @Override
    public void onBackPressed() {
        // With no back stack entries, this press leaves the activity, so cancellation is reported
        // first. super then handles the press as usual.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            ChallengeManager challengeManager = ChallengeTransaction.challengeManager;
            if (challengeManager != null) {
                challengeManager.onChallengeCallbackCancel();
            }
        }
        super.onBackPressed();
    }

    @Override
    public ChallengeView getCurrentChallenge() {
        // Before any fragment exists, callers get this activity, whose ChallengeView methods below
        // do nothing and whose getChallengeType returns null.
        if (currentFragment == null)
            return this;
        return (ChallengeView) currentFragment;
    }

    @Override
    public ChallengeType getChallengeType() {
        return null;
    }

    @Override
    public void clickCancelButton() {

    }

    @Override
    public void clickSubmitButton() {

    }

    @Override
    public void expandTextsBeforeScreenshot() {

    }

    @Override
    public void setWhitelistChecked(boolean whitelistChecked) {

    }

}
