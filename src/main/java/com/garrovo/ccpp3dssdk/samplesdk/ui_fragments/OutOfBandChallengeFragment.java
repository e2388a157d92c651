/*
 * Shows an out-of-band challenge screen built from fragment arguments and passes the user's
 * continue or cancel to the static ChallengeManager held by ChallengeTransaction. onViewCreated
 * binds the views and fills texts and issuer images from the arguments. It hides optional rows
 * whose label is empty and wires the two collapsible sections and the whitelist checkbox. It then
 * wires the submit button and sends a local broadcast. The whitelist choice lives in
 * whitelistChecked and goes with each submit, whether from the button or from clickSubmitButton.
 * onActivityResult with request code 100 swaps in the additional info text and clicks again any
 * section recorded as open.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.challenge.ChallengeType;
import app.challenge.ChallengeView;
import app.holder.ChallengeTransaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.samplesdk.ChallengeManager;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public class OutOfBandChallengeFragment extends Fragment implements ChallengeView {
    private MaterialButton btnSubmit;
    private TextView tvChallengeInformationText;
    /**
     * Replacement text used by onActivityResult; an empty value means the original challenge text
     * is kept.
     */
    private String challengeAddInfo = "";
    private AppCompatImageView imvChallengeInfoTextIndicator;
    private LinearLayout llWhy;
    /**
     * Set only by the Why row's click listener and read in onActivityResult to decide whether to
     * click the row again.
     */
    private boolean llWhyIsShow = false;
    private TextView tvWhyInfoText;
    private AppCompatImageView imvtvWhyInfoButtonHide;
    private AppCompatImageView imvtvWhyInfoButtonOpen;
    private LinearLayout llExpand;
    private boolean llExpandIsShow = false;
    private TextView tvExpandInfoText;
    private AppCompatImageView imvExpandInfoButtonHide;
    private AppCompatImageView imvExpandInfoButtonOpen;
    private LinearLayout llWhitelist;
    private TextView tvWhitelist;
    private AppCompatCheckBox cbWhitelist;
    /**
     * Boxed flag, false by default, written by the checkbox listener and by setWhitelistChecked,
     * and sent as the second argument of every continue callback.
     */
    private Boolean whitelistChecked = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_challenge_out_of_band, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        AppCompatImageView imvIssuer = view.findViewById(R.id.imvIssuer);
        AppCompatImageView imvPaymentSystem = view.findViewById(R.id.imvPaymentSystem);
        imvChallengeInfoTextIndicator = view.findViewById(R.id.imvChallengeInfoTextIndicator);
        TextView tvChallengeInformationHeader = view.findViewById(R.id.tvChallengeInformationHeader);
        tvChallengeInformationText = view.findViewById(R.id.tvChallengeInformationText);
        llWhy = view.findViewById(R.id.llWhy);
        imvtvWhyInfoButtonHide = view.findViewById(R.id.imvtvWhyInfoButtonHide);
        imvtvWhyInfoButtonOpen = view.findViewById(R.id.imvtvWhyInfoButtonOpen);
        TextView tvWhyInfoLabel = view.findViewById(R.id.tvWhyInfoLabel);
        tvWhyInfoText = view.findViewById(R.id.tvWhyInfoText);
        TextView tvChallengeInformationLabel = view.findViewById(R.id.tvChallengeInformationLabel);
        llExpand = view.findViewById(R.id.llExpand);
        imvExpandInfoButtonHide = view.findViewById(R.id.imvExpandInfoButtonHide);
        imvExpandInfoButtonOpen = view.findViewById(R.id.imvExpandInfoButtonOpen);
        TextView tvExpandInfoLabel = view.findViewById(R.id.tvExpandInfoLabel);
        tvExpandInfoText = view.findViewById(R.id.tvExpandInfoText);
        llWhitelist = view.findViewById(R.id.llWhitelist);
        tvWhitelist = view.findViewById(R.id.tvWhitelist);
        cbWhitelist = view.findViewById(R.id.cbWhitelist);
        // With no arguments, all texts keep their layout defaults and no Why, Expand or whitelist
        // listeners are set, but the submit handler and the broadcast below still run.
        if (getArguments() != null) {
            String issuerImageExtraHigh = getArguments().getString("IssuerImageExtraHighURL", "");
            String psImageExtraHigh = getArguments().getString("PsImageExtraHighURL", "");
            // Glide is called even for an empty URL; the empty checks below then hide that image
            // view.
            Glide.with(this).load(issuerImageExtraHigh).into(imvIssuer);
            Glide.with(this).load(psImageExtraHigh).into(imvPaymentSystem);
            if (getArguments().getString("IssuerImageExtraHighURL", "").isEmpty()) {
                imvIssuer.setVisibility(View.GONE);
            }
            if (getArguments().getString("PsImageExtraHighURL", "").isEmpty()) {
                imvPaymentSystem.setVisibility(View.GONE);
            }
            // Only an exact "Y" shows the indicator; any other value, such as "y", leaves the
            // layout's default visibility.
            if (getArguments().getString("ChallengeInfoTextIndicator", "").equals("Y")) {
                imvChallengeInfoTextIndicator.setVisibility(View.VISIBLE);
            }
            tvChallengeInformationHeader.setText(getArguments().getString("ChallengeInfoHeader", ""));
            tvChallengeInformationText.setText(getArguments().getString("ChallengeInfoText", ""));
            tvChallengeInformationLabel.setText(getArguments().getString("ChallengeInfoLabel", ""));
            challengeAddInfo = getArguments().getString("ChallengeAddInfo", "");
            btnSubmit.setText(getArguments().getString("oobContinueLabel", ""));
            tvWhitelist.setText(getArguments().getString("WhitelistingInfoText", ""));
            // An empty WhitelistingInfoText hides the row, and the checkbox listener is attached
            // only when the row is shown, so otherwise whitelistChecked changes only through
            // setWhitelistChecked.
            if (tvWhitelist.getText().equals("")) {
                llWhitelist.setVisibility(View.GONE);
            } else {
                llWhitelist.setVisibility(View.VISIBLE);
                cbWhitelist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        whitelistChecked = isChecked;
                    }
                });
            }
            tvWhyInfoLabel.setText(getArguments().getString("WhyInfoLabel", ""));
            tvWhyInfoText.setText(getArguments().getString("WhyInfoText", ""));
            // Visibility of the section depends on the label, not the body: a label "Why?" with an
            // empty WhyInfoText still shows a clickable row.
            if (tvWhyInfoLabel.getText().equals("")) {
                llWhy.setVisibility(View.GONE);
            } else {
                llWhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle reads the current visibility of the body text, while
                        // llWhyIsShow only records the outcome for later use in onActivityResult.
                        if (tvWhyInfoText.getVisibility() == View.VISIBLE) {
                            tvWhyInfoText.setVisibility(View.GONE);
                            imvtvWhyInfoButtonHide.setVisibility(View.GONE);
                            imvtvWhyInfoButtonOpen.setVisibility(View.VISIBLE);
                            llWhyIsShow = false;
                        } else {
                            tvWhyInfoText.setVisibility(View.VISIBLE);
                            imvtvWhyInfoButtonHide.setVisibility(View.VISIBLE);
                            imvtvWhyInfoButtonOpen.setVisibility(View.GONE);
                            llWhyIsShow = true;
                        }
                    }
                });
            }
            tvExpandInfoLabel.setText(getArguments().getString("ExpandInfoLabel", ""));
            tvExpandInfoText.setText(getArguments().getString("ExpandInfoText", ""));
            // Same pattern as the Why section: an empty label hides the row and leaves it without
            // a click listener.
            if (tvExpandInfoLabel.getText().equals("")) {
                llExpand.setVisibility(View.GONE);
            } else {
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tvExpandInfoText.getVisibility() == View.VISIBLE) {
                            tvExpandInfoText.setVisibility(View.GONE);
                            imvExpandInfoButtonHide.setVisibility(View.GONE);
                            imvExpandInfoButtonOpen.setVisibility(View.VISIBLE);
                            llExpandIsShow = false;
                        } else {
                            tvExpandInfoText.setVisibility(View.VISIBLE);
                            imvExpandInfoButtonHide.setVisibility(View.VISIBLE);
                            imvExpandInfoButtonOpen.setVisibility(View.GONE);
                            llExpandIsShow = true;
                        }
                    }
                });
            }
        }
        // Must run after btnSubmit has been bound above; handleEvent dereferences it directly.
        handleEvent();
        // The broadcast is sent only after every view and listener is set up;
        // LocalBroadcastManager delivers it to receivers in this process only, and nothing is sent
        // when the fragment has no context.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent("com.ul.sdk.HANDLE_CHALLENGE_ACTION"));
        }
    }

    private void handleEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is read from the static field at click time, so a manager set after
                // the view was built is still used; when it is null the click does nothing.
                ChallengeManager challengeManager = ChallengeTransaction.challengeManager;
                if (challengeManager != null) {
                    // The first argument is a JSON fragment without braces; the third argument is
                    // always false for this challenge type.
                    challengeManager.onChallengeCallback("\"oobContinue\":true", whitelistChecked, false);
                }
            }
        });
    }

    /**
     * Lets the host trigger the same continue callback as the button, carrying the current
     * whitelistChecked value.
     */
    @Override
    public void clickSubmitButton() {
        Log.d("OutOfBandChallenge", "clickSubmitButton");
        ChallengeManager challengeManager = ChallengeTransaction.challengeManager;
        if (challengeManager != null) {
            challengeManager.onChallengeCallback("\"oobContinue\":true", whitelistChecked, false);
        }
    }

    /**
     * Cancel has no on-screen button here and is reached only through this interface method.
     */
    @Override
    public void clickCancelButton() {
        Log.d("OutOfBandChallenge", "clickCancelButton");
        ChallengeManager challengeManager = ChallengeTransaction.challengeManager;
        if (challengeManager != null) {
            challengeManager.onChallengeCallbackCancel();
        }
    }

    @Override
    public ChallengeType getChallengeType() {
        return ChallengeType.OUT_OF_BAND;
    }

    /**
     * Opens each collapsed section through performClick so its listener also updates the icons and
     * the shown flag; a row hidden for an empty label has no listener and stays unchanged. Views
     * are read directly, so onViewCreated must have run first.
     */
    @Override
    public void expandTextsBeforeScreenshot() {
        if (tvWhyInfoText.getVisibility() != View.VISIBLE)
            llWhy.performClick();
        if (tvExpandInfoText.getVisibility() != View.VISIBLE)
            llExpand.performClick();
    }

    /**
     * Sets both the checkbox and the field: when the row is shown, setChecked also fires the
     * listener with the same value, and when it is hidden, the direct assignment is the only
     * update.
     */
    @Override
    public void setWhitelistChecked(boolean value) {
        Log.d("OutOfBandChallenge", "setWhitelistChecked " + value);
        cbWhitelist.setChecked(value);
        whitelistChecked = value;
    }

    @Override
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        Log.d("OutOfBandChallenge", "setLandscapeOrientation " + isLandscapeOrientation);
        // requireNonNull throws NullPointerException if the fragment is not attached to an
        // activity.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(isLandscapeOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("OutOfBandChallenge", "requestCode " + requestCode);
        // Only request code 100 is handled; other codes are logged and ignored.
        if (requestCode == 100) {
            if (getArguments() != null) {
                // A non-empty ChallengeAddInfo replaces the information text and hides the
                // indicator; an empty one leaves both unchanged.
                if (!challengeAddInfo.isEmpty()) {
                    tvChallengeInformationText.setText(challengeAddInfo);
                    imvChallengeInfoTextIndicator.setVisibility(View.GONE);
                }
            }
            // performClick toggles the section through its listener, so a section whose flag is
            // set is clicked once more here and the flag is updated again.
            if (llWhyIsShow)
                llWhy.performClick();
            if (llExpandIsShow)
                llExpand.performClick();
        }
    }
}
