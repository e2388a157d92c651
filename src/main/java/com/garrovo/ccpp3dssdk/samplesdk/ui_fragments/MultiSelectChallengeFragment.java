/*
 * Renders a multi-select challenge and sends the chosen options to the shared challenge manager.
 * onViewCreated fills the header, texts, images and whitelist row from the fragment arguments,
 * builds one CheckBox per selection option label, then wires the submit button through handleEvent
 * and sends a local broadcast. Submitting, by button or through clickSubmitButton, joins the
 * labels of the checked boxes with commas and reports them with the whitelist flag. The Why and
 * Expand rows toggle their texts, and expandTextsBeforeScreenshot opens both before a capture.
 * Checkbox order matches label order, and that index link maps checks back to labels.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.challenge.ChallengeType;
import app.challenge.view.CheckboxChallengeView;
import app.holder.ChallengeTransaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.Objects;

public class MultiSelectChallengeFragment extends Fragment implements CheckboxChallengeView {

    private AppCompatImageView imvtvWhyInfoButtonHide;
    private AppCompatImageView imvtvWhyInfoButtonOpen;
    private MaterialButton btnSubmit;
    private TextView tvWhyInfoText;
    private LinearLayout llWhy;
    private LinearLayout llExpand;
    private AppCompatImageView imvExpandInfoButtonHide;
    private AppCompatImageView imvExpandInfoButtonOpen;
    private TextView tvExpandInfoText;
    /**
     * Parallel to mCheckBoxes: index i of each list refers to the same option, and submit relies
     * on that.
     */
    private ArrayList<String> selectionOptionLabels = new ArrayList<>();
    private ArrayList<CheckBox> mCheckBoxes = new ArrayList<>();
    /**
     * Starts false and changes only through the whitelist checkbox listener or
     * setWhitelistChecked; it is sent with each submit.
     */
    private Boolean whitelistChecked = false;
    private LinearLayout llWhitelist;
    private AppCompatCheckBox cbWhitelist;
    private TextView tvWhitelist;

    /**
     * Duplicates clickSubmitButton's logic for the on-screen button, so the two submit paths stay
     * identical only if both are changed together.
     */
    private void handleEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ChallengeTransaction.challengeManager != null) {
                    ArrayList<String> selectedItems = new ArrayList<>();
                    // Walks the checkboxes by index and takes the label at the same index, not the
                    // displayed text.
                    for (int i = 0; i < mCheckBoxes.size(); i++) {
                        if (mCheckBoxes.get(i).isChecked()) {
                            selectedItems.add(selectionOptionLabels.get(i));
                        }
                    }
                    // With labels a, b, c and a and c checked, answer is "a,c" and challengeData
                    // is "challengeDataEntry":"a,c"; the third argument tells the manager whether
                    // nothing was selected.
                    String answer = TextUtils.join(",", selectedItems);
                    String challengeData = "\"challengeDataEntry\":\"" + answer + "\"";

                    ChallengeTransaction.challengeManager.onChallengeCallback(
                            challengeData,
                            whitelistChecked, selectedItems.isEmpty());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_multi_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout mCheckBoxesLinearLayout = view.findViewById(R.id.mCheckBoxesLinearLayout);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        AppCompatImageView imvIssuer = view.findViewById(R.id.imvIssuer);
        AppCompatImageView imvPs = view.findViewById(R.id.imvPaymentSystem);
        AppCompatImageView imvChallengeInfoTextIndicator = view.findViewById(R.id.imvChallengeInfoTextIndicator);
        TextView tvChallengeInfoHeader = view.findViewById(R.id.tvChallengeInformationHeader);
        TextView tvChallengeInformationText = view.findViewById(R.id.tvChallengeInformationText);
        TextView tvChallengeInformationLabel = view.findViewById(R.id.tvChallengeInformationLabel);

        this.llWhy = view.findViewById(R.id.llWhy);
        this.imvtvWhyInfoButtonHide = view.findViewById(R.id.imvtvWhyInfoButtonHide);
        this.imvtvWhyInfoButtonOpen = view.findViewById(R.id.imvtvWhyInfoButtonOpen);
        TextView tvWhyInfoLabel = view.findViewById(R.id.tvWhyInfoLabel);
        this.tvWhyInfoText = view.findViewById(R.id.tvWhyInfoText);

        this.llExpand = view.findViewById(R.id.llExpand);
        this.imvExpandInfoButtonHide = view.findViewById(R.id.imvExpandInfoButtonHide);
        this.imvExpandInfoButtonOpen = view.findViewById(R.id.imvExpandInfoButtonOpen);
        TextView tvExpandInfoLabel = view.findViewById(R.id.tvExpandInfoLabel);
        this.tvExpandInfoText = view.findViewById(R.id.tvExpandInfoText);

        this.llWhitelist = view.findViewById(R.id.llWhitelist);
        this.tvWhitelist = view.findViewById(R.id.tvWhitelist);
        this.cbWhitelist = view.findViewById(R.id.cbWhitelist);

        if(getArguments() != null) {
            // Glide loads both images from URL arguments. An absent key gives an empty string, and
            // each image with an empty URL is hidden below.
            Glide.with(this).load(getArguments().getString("IssuerImageExtraHighURL", "")).into(imvIssuer);
            Glide.with(this).load(getArguments().getString("PsImageExtraHighURL", "")).into(imvPs);
            if(getArguments().getString("IssuerImageExtraHighURL", "").isEmpty()){
                imvIssuer.setVisibility(View.GONE);
            }
            if(getArguments().getString("PsImageExtraHighURL", "").isEmpty()){
                imvPs.setVisibility(View.GONE);
            }
            // The info-text indicator is shown only for the exact value Y; otherwise it keeps its
            // layout visibility.
            if(getArguments().getString("ChallengeInfoTextIndicator", "").equals("Y")){
                imvChallengeInfoTextIndicator.setVisibility(View.VISIBLE);
            }
            tvChallengeInfoHeader.setText(getArguments().getString("ChallengeInfoHeader", ""));

            tvChallengeInformationText.setText(getArguments().getString("ChallengeInfoText", ""));
            tvChallengeInformationLabel.setText(getArguments().getString("ChallengeInfoLabel", ""));
            btnSubmit.setText(getArguments().getString("SubmitAuthenticationLabel", ""));
            tvWhitelist.setText(getArguments().getString("WhitelistingInfoText", ""));
            // The whitelist row appears only when whitelisting text was supplied, and only then is
            // the checkbox linked to whitelistChecked.
            if(tvWhitelist.getText().equals("")){
                llWhitelist.setVisibility(View.GONE);
            } else {
                llWhitelist.setVisibility(View.VISIBLE);
                cbWhitelist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //set checkbox to link state
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        whitelistChecked = isChecked;
                    }
                });
            }
            tvWhyInfoLabel.setText(getArguments().getString("WhyInfoLabel", ""));
            tvWhyInfoText.setText(getArguments().getString("WhyInfoText", ""));
            // An empty Why label hides the whole row. Otherwise each tap on the row flips the
            // text's visibility and swaps the open and hide icons, leaving one of the two icons
            // visible.
            if(tvWhyInfoLabel.getText().equals("")){
                llWhy.setVisibility(View.GONE);
            } else {
                llWhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tvWhyInfoText.getVisibility() == View.VISIBLE){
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
            // Same toggle pattern as the Why row, applied to the Expand row.
            if(tvExpandInfoLabel.getText().equals("")){
                llExpand.setVisibility(View.GONE);
            } else {
                llExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tvExpandInfoText.getVisibility() == View.VISIBLE){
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

            // Labels are kept for answers, while values become the visible checkbox texts; the
            // loop length comes from the labels, so values are read at the same indices.
            selectionOptionLabels = getArguments().getStringArrayList("SelectionOptionLabels");
            ArrayList<String> selectionOptionValueList = getArguments().getStringArrayList("SelectionOptionValues");
            // Without a context no checkboxes are built, and a later submit then reports an empty
            // selection.
            if(getContext() != null) {
                for (int i = 0; i < selectionOptionLabels.size(); i++){
                    CheckBox newCheckBox = new CheckBox(getContext());
                    if(selectionOptionValueList != null) {
                        newCheckBox.setText(selectionOptionValueList.get(i));
                    }
                    mCheckBoxes.add(newCheckBox);
                    mCheckBoxesLinearLayout.addView(newCheckBox);
                }
            }
        }

        // Wired after the argument handling so the listener is set even when there are no
        // arguments; the handler reads the lists only at click time.
        handleEvent();

        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ul.sdk.HANDLE_CHALLENGE_ACTION"));
        }
    }

    @Override
    public Object[] getCheckboxesOrdered() {
        // Returns the checkboxes in creation order, which matches the label order used for
        // answers.
        return this.mCheckBoxes.toArray();
    }

    @Override
    public void clickSubmitButton() {
        // Same selection-to-answer steps as the button handler in handleEvent; nothing is sent
        // when no challenge manager is set.
        if(ChallengeTransaction.challengeManager != null) {
            ArrayList<String> selectedItems = new ArrayList<>();
            for (int i = 0; i < mCheckBoxes.size(); i++) {
                if (mCheckBoxes.get(i).isChecked()) {
                    selectedItems.add(selectionOptionLabels.get(i));
                }
            }
            String answer = TextUtils.join(",", selectedItems);
            String challengeData = "\"challengeDataEntry\":\"" + answer + "\"";

            ChallengeTransaction.challengeManager.onChallengeCallback(
                    challengeData,
                    whitelistChecked, selectedItems.isEmpty());
        }
    }

    @Override
    public void clickCancelButton() {
        // Cancel is skipped when no challenge manager is set.
        ChallengeManager manager = ChallengeTransaction.challengeManager;
        if(manager != null) {
            manager.onChallengeCallbackCancel();
        }
    }

    @Override
    public ChallengeType getChallengeType() {
        return ChallengeType.MULTI_SELECT;
    }

    /**
     * Opens each collapsed section by simulating a row click, which reuses the toggle listener; a
     * section that is already open is left alone.
     */
    @Override
    public void expandTextsBeforeScreenshot() {
        if (tvWhyInfoText.getVisibility() != View.VISIBLE)
            llWhy.performClick();
        if (tvExpandInfoText.getVisibility() != View.VISIBLE)
            llExpand.performClick();
    }

    @Override
    public void setWhitelistChecked(boolean checked) {
        Log.d("MultiSelectChallenge", "setWhitelistChecked " + checked);
        // When the row is shown and the state changes, setChecked also fires the listener with the
        // same value; the direct assignment covers the hidden-row case, where no listener is
        // attached.
        this.cbWhitelist.setChecked(checked);
        this.whitelistChecked = checked;
    }

    @Override
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        Log.d("MultiSelectChallenge", "setLandscapeOrientation " + isLandscapeOrientation);
        // Throws NullPointerException if the fragment is not attached to an activity.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(isLandscapeOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
