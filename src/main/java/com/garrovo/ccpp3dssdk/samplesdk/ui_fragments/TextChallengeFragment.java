/*
 * Android fragment that shows a single-text-input challenge screen and hands the typed answer to
 * the shared challenge manager held in ChallengeTransaction. onCreateView inflates the layout.
 * onViewCreated then finds the views, fills labels, images and optional sections from the argument
 * bundle, wires the buttons and finally sends a local broadcast. Submit and resend taps, plus the
 * programmatic submit and cancel methods, all go to ChallengeTransaction.challengeManager and do
 * nothing while it is null. The whitelistChecked field is the shared state passed with every
 * submit or resend, and it is kept in step by the checkbox listener and by setWhitelistChecked.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.challenge.ChallengeType;
import app.challenge.view.TextChallengeView;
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.garrovo.ccpp3dssdk.R;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public class TextChallengeFragment extends Fragment implements TextChallengeView {

    private AppCompatEditText edtChallengeText;
    private MaterialButton btnSubmit;
    private MaterialButton btnResend;
    private AppCompatImageView
            imvtvWhyInfoButtonHide, imvtvWhyInfoButtonOpen,
            imvExpandInfoButtonHide, imvExpandInfoButtonOpen;
    private TextView tvWhyInfoText, tvExpandInfoText;
    private LinearLayout llWhy,llExpand ,llWhitelist;
    /**
     * Whitelist choice sent with each submit or resend; it starts false, so a screen without the
     * whitelist row reports unchecked unless setWhitelistChecked changes it.
     */
    private Boolean whitelistChecked = false;
    private AppCompatCheckBox cbWhitelist;
    private TextView tvWhitelist;

    // Escapes the entered text so it stays inside the JSON string value
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added in front of a quote would be doubled again. Example: a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Attaches the submit and resend click listeners, so it must run after onViewCreated has found
     * btnSubmit, btnResend and edtChallengeText.
     */
    private void handleEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChallengeTransaction.challengeManager != null) {
                    // Submit sends one "challengeDataEntry" key/value pair holding the escaped
                    // text, with no surrounding braces; the last argument tells the manager
                    // whether the field was left empty. Example: typing 1234 sends
                    // "challengeDataEntry":"1234" and false.
                    String challengeData = "";
                    if (edtChallengeText.getText() != null)
                        challengeData = "\"challengeDataEntry\":\"" + escapeJson(edtChallengeText.getText().toString()) + "\"";

                    ChallengeTransaction.challengeManager.onChallengeCallback(challengeData, whitelistChecked, edtChallengeText.getText().toString().isEmpty());
                }

            }
        });
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChallengeTransaction.challengeManager != null) {
                    // Resend sends the fixed pair "resendChallenge":"Y" and ignores the typed
                    // text, though the empty flag is still computed from it.
                    String challengeData = "";
                    if (edtChallengeText.getText() != null)
                        challengeData = "\"resendChallenge\":\"Y\"";

                    ChallengeTransaction.challengeManager.onChallengeCallback(challengeData, whitelistChecked, edtChallengeText.getText().toString().isEmpty());
                }

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_challenge_text, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before the argument bundle is read, since every later step writes
        // into them.
        edtChallengeText = view.findViewById(R.id.edtChallengeText);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnResend = view.findViewById(R.id.btnResend);

        AppCompatImageView imvIssuer = view.findViewById(R.id.imvIssuer);
        AppCompatImageView imvPaymentSystem = view.findViewById(R.id.imvPaymentSystem);
        AppCompatImageView imvChallengeInfoTextIndicator = view.findViewById(R.id.imvChallengeInfoTextIndicator);
        TextView tvChallengeInformationHeader = view.findViewById(R.id.tvChallengeInformationHeader);
        TextView tvChallengeInformationText = view.findViewById(R.id.tvChallengeInformationText);
        TextView tvChallengeInformationLabel = view.findViewById(R.id.tvChallengeInformationLabel);
        llWhy = view.findViewById(R.id.llWhy);
        imvtvWhyInfoButtonHide = view.findViewById(R.id.imvtvWhyInfoButtonHide);
        imvtvWhyInfoButtonOpen = view.findViewById(R.id.imvtvWhyInfoButtonOpen);
        TextView tvWhyInfoLabel = view.findViewById(R.id.tvWhyInfoLabel);
        tvWhyInfoText = view.findViewById(R.id.tvWhyInfoText);
        llExpand = view.findViewById(R.id.llExpand);
        imvExpandInfoButtonHide = view.findViewById(R.id.imvExpandInfoButtonHide);
        imvExpandInfoButtonOpen = view.findViewById(R.id.imvExpandInfoButtonOpen);
        TextView tvExpandInfoLabel = view.findViewById(R.id.tvExpandInfoLabel);
        tvExpandInfoText = view.findViewById(R.id.tvExpandInfoText);
        llWhitelist = view.findViewById(R.id.llWhitelist);
        tvWhitelist = view.findViewById(R.id.tvWhitelist);
        cbWhitelist = view.findViewById(R.id.cbWhitelist);


        // Without arguments every label keeps its layout default, and the why, expand and
        // whitelist rows get no listeners.
        if (getArguments() != null) {

            // Glide is still asked to load an empty URL; the image view is then hidden by the
            // checks below.
            Glide.with(this)
                    .load(getArguments().getString("IssuerImageExtraHighURL", ""))
                    .into(imvIssuer);
            Glide.with(this)
                    .load(getArguments().getString("PsImageExtraHighURL", ""))
                    .into(imvPaymentSystem);

            if (getArguments().getString("IssuerImageExtraHighURL", "").isEmpty())
                imvIssuer.setVisibility(View.GONE);

            if (getArguments().getString("PsImageExtraHighURL", "").isEmpty())
                imvPaymentSystem.setVisibility(View.GONE);

            // The info indicator icon is shown only for the exact value Y; otherwise its layout
            // visibility is kept.
            if (getArguments().getString("ChallengeInfoTextIndicator", "").equals("Y"))
                imvChallengeInfoTextIndicator.setVisibility(View.VISIBLE);
            tvChallengeInformationHeader.setText(getArguments().getString("ChallengeInfoHeader", ""));
            tvChallengeInformationText.setText(getArguments().getString("ChallengeInfoText", ""));
            tvChallengeInformationLabel.setText(getArguments().getString("ChallengeInfoLabel", ""));
            btnSubmit.setText(getArguments().getString("SubmitAuthenticationLabel", ""));
            btnResend.setText(getArguments().getString("ResendInformationLabel", ""));

            // An empty resend label removes the resend button entirely, so that screen offers no
            // way to tap it.
            if (btnResend.getText().toString().equals(""))
                btnResend.setVisibility(View.GONE);


            tvWhitelist.setText(getArguments().getString("WhitelistingInfoText", ""));
            // The checkbox listener is attached only when the whitelist row is shown, and it
            // copies each change into whitelistChecked.
            if (tvWhitelist.getText().equals(""))
                llWhitelist.setVisibility(View.GONE);
            else {
                llWhitelist.setVisibility(View.VISIBLE);
                cbWhitelist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        whitelistChecked = isChecked;
                    }
                });
            }

            tvWhyInfoLabel.setText(getArguments().getString("WhyInfoLabel", ""));
            tvWhyInfoText.setText(getArguments().getString("WhyInfoText", ""));

            // An empty why label hides the whole row and leaves it without a click listener, so
            // the click from expandTextsBeforeScreenshot then changes nothing.
            if (tvWhyInfoLabel.getText().equals(""))
                llWhy.setVisibility(View.GONE);
            else {
                llWhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap toggles the text and swaps which of the two icons is visible,
                        // so after any tap exactly one of hide and open shows.
                        if (tvWhyInfoText.getVisibility() == View.VISIBLE) {
                            tvWhyInfoText.setVisibility(View.GONE);
                            imvtvWhyInfoButtonHide.setVisibility(View.GONE);
                            imvtvWhyInfoButtonOpen.setVisibility(View.VISIBLE);

                        } else {
                            tvWhyInfoText.setVisibility(View.VISIBLE);
                            imvtvWhyInfoButtonHide.setVisibility(View.VISIBLE);
                            imvtvWhyInfoButtonOpen.setVisibility(View.GONE);
                        }
                    }
                });
            }

            tvExpandInfoLabel.setText(getArguments().getString("ExpandInfoLabel", ""));
            tvExpandInfoText.setText(getArguments().getString("ExpandInfoText", ""));

            // Same toggle scheme as the why row, using the expand text and its own pair of icons.
            if (tvExpandInfoLabel.getText().equals(""))
                llExpand.setVisibility(View.GONE);
            else {
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tvExpandInfoText.getVisibility() == View.VISIBLE) {
                            tvExpandInfoText.setVisibility(View.GONE);
                            imvExpandInfoButtonHide.setVisibility(View.GONE);
                            imvExpandInfoButtonOpen.setVisibility(View.VISIBLE);
                        } else {
                            tvExpandInfoText.setVisibility(View.VISIBLE);
                            imvExpandInfoButtonHide.setVisibility(View.VISIBLE);
                            imvExpandInfoButtonOpen.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }


        //EVENT
        handleEvent();
        // The broadcast is sent last, after labels and listeners are set, and it is skipped when
        // the fragment is not attached to a context.
        if (this.getContext() != null)
            LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(new Intent("com.ul.sdk.HANDLE_CHALLENGE_ACTION"));
    }

    @Override
    public void typeTextChallengeValue(String value) {
        // Fills the answer field programmatically and focuses it without submitting;
        // clickSubmitButton must be called separately.
        edtChallengeText.setText(value);
        edtChallengeText.requestFocus();
    }

    @Override
    public void clickSubmitButton() {
        Log.d("TextChallengeFragment", "clickSubmitButton");
        // Builds the same payload as the submit button listener, but here the manager is checked
        // only after the payload is built.
        String challengeData = "";
        if (edtChallengeText.getText() != null)
            challengeData = "\"challengeDataEntry\":\"" + escapeJson(edtChallengeText.getText().toString()) + "\"";

        if (ChallengeTransaction.challengeManager != null)
            ChallengeTransaction.challengeManager.onChallengeCallback(challengeData, whitelistChecked, edtChallengeText.getText().toString().isEmpty());
    }



    @Override
    public void clickCancelButton() {
        Log.d("TextChallengeFragment", "clickCancelButton");
        // Cancel goes to a separate callback and carries neither the typed text nor the whitelist
        // choice.
        if (ChallengeTransaction.challengeManager != null)
            ChallengeTransaction.challengeManager.onChallengeCallbackCancel();
    }

    @Override
    public ChallengeType getChallengeType() {
        return ChallengeType.SINGLE_TEXT_INPUT;
    }

    @Override
    public void expandTextsBeforeScreenshot() {

        // Clicks only rows whose text is hidden, so the toggle listener opens them and never
        // closes one that is already open.
        if (tvWhyInfoText.getVisibility() != View.VISIBLE)
            llWhy.performClick();
        if (tvExpandInfoText.getVisibility() != View.VISIBLE)
            llExpand.performClick();

    }

    @Override
    public void setWhitelistChecked(boolean checked) {
        Log.d("TextChallengeFragment", "setWhitelistChecked " + checked);
        // Sets the checkbox and then the field directly, so the field is right even when the
        // whitelist row is hidden and has no listener.
        cbWhitelist.setChecked(checked);
        whitelistChecked = checked;
    }

    @Override
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        Log.d("TextChallengeFragment", "setLandscapeOrientation " + isLandscapeOrientation);
        // requireNonNull throws NullPointerException when the fragment is not attached to an
        // activity.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(isLandscapeOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
