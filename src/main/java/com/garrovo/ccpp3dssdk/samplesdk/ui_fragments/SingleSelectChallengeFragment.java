/*
 * Builds a single-choice challenge screen entirely from the fragment's argument bundle, including
 * images, header texts, an optional whitelist checkbox, two collapsible info sections and a list
 * of options shown through a SingleCheckboxAdapter. After the views are filled, onViewCreated
 * wires the submit button and then sends a local broadcast with a fixed action and no extras.
 * Submitting reads the adapter's selected index, maps it to a label and passes it, with the
 * whitelist flag, to the shared ChallengeTransaction.challengeManager. The SelectChallengeView
 * methods let outside code drive the same screen: pick an option, press submit or cancel, expand
 * the texts, set the checkbox and set the orientation.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.holder.ChallengeTransaction;
import app.challenge.ChallengeType;
import app.challenge.view.SelectChallengeView;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.garrovo.ccpp3dssdk.samplesdk.ui_adapter.SingleCheckboxAdapter;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Objects;

public class SingleSelectChallengeFragment extends Fragment implements SelectChallengeView {

    private MaterialButton btnSubmit;
    private AppCompatImageView imvtvWhyInfoButtonHide;
    private AppCompatImageView imvtvWhyInfoButtonOpen;
    private TextView tvWhyInfoText;
    private AppCompatImageView imvExpandInfoButtonHide;
    private AppCompatImageView imvExpandInfoButtonOpen;
    private TextView tvExpandInfoText;
    private LinearLayout llWhy;
    private LinearLayout llExpand;
    /**
     * Replaced in onViewCreated by the bundle's list, which Bundle returns as null when the key is
     * absent. This list supplies the submitted text, matched to the adapter's selected index.
     */
    private ArrayList<String> selectionOptionLabels = new ArrayList<>();
    /**
     * Passed to the adapter, so these are the rows the user sees, while the label at the same
     * index is what gets submitted.
     */
    private ArrayList<String> selectionOptionValues = new ArrayList<>();
    private ListView lvCheckBox;
    /**
     * Holds the label chosen at the last submit, or an empty string when no valid row was
     * selected.
     */
    private String positionValue = "";
    /**
     * Only created when arguments and a context are both present; selectObject and the submit
     * listener both read it.
     */
    public SingleCheckboxAdapter listAdapter;
    /**
     * Mirrors the checkbox. The checkbox listener and setWhitelistChecked both update it, and
     * every submit sends its current value.
     */
    private Boolean whitelistChecked = false;
    private LinearLayout llWhitelist;
    private AppCompatCheckBox cbWhitelist;
    private TextView tvWhitelist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_challenge_single_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvCheckBox = view.findViewById(R.id.lvCheckBox);
        btnSubmit = view.findViewById(R.id.btnSubmit);

        AppCompatImageView imvIssuer = view.findViewById(R.id.imvIssuer);
        AppCompatImageView imvPs = view.findViewById(R.id.imvPaymentSystem);
        AppCompatImageView imvIndicator = view.findViewById(R.id.imvChallengeInfoTextIndicator);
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

        // All content comes from the arguments. Without them the layout keeps its defaults, but
        // the submit button is still wired below.
        if (getArguments() != null) {
            // Glide is given an empty string when a URL is missing, and the matching image view is
            // then hidden by the checks that follow.
            Glide.with(this).load(getArguments().getString("IssuerImageExtraHighURL", "")).into(imvIssuer);
            Glide.with(this).load(getArguments().getString("PsImageExtraHighURL", "")).into(imvPs);

            if (getArguments().getString("IssuerImageExtraHighURL", "").isEmpty()) {
                imvIssuer.setVisibility(View.GONE);
            }

            if (getArguments().getString("PsImageExtraHighURL", "").isEmpty()) {
                imvPs.setVisibility(View.GONE);
            }

            // The indicator is shown only for exactly "Y"; any other value leaves the visibility
            // set by the layout.
            if (getArguments().getString("ChallengeInfoTextIndicator", "").equals("Y")) {
                imvIndicator.setVisibility(View.VISIBLE);
            }
            tvChallengeInformationHeader.setText(getArguments().getString("ChallengeInfoHeader", ""));
            tvChallengeInformationText.setText(getArguments().getString("ChallengeInfoText", ""));
            tvChallengeInformationLabel.setText(getArguments().getString("ChallengeInfoLabel", ""));
            btnSubmit.setText(getArguments().getString("SubmitAuthenticationLabel", ""));
            tvWhitelist.setText(getArguments().getString("WhitelistingInfoText", ""));
            // An empty info text hides the whole whitelist row, and the change listener is
            // attached only when the row is shown.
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
            // An empty label hides the section. Otherwise each click on the row toggles the text
            // and swaps the two arrow icons, so only one icon is visible at a time, starting from
            // the visibility set in the layout.
            if (tvWhyInfoLabel.getText().equals("")) {
                llWhy.setVisibility(View.GONE);
            } else {
                llWhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
            // Same toggle pattern as the "why" section, driven by the expand label and text.
            if (tvExpandInfoLabel.getText().equals("")) {
                llExpand.setVisibility(View.GONE);
            } else {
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

            // Labels and values are parallel lists indexed the same way; a missing key leaves the
            // field null.
            selectionOptionLabels = getArguments().getStringArrayList("SelectionOptionLabels");
            selectionOptionValues = getArguments().getStringArrayList("SelectionOptionValues");

            if (getContext() != null) {
                // The adapter is built from getActivity() and the values list; it is skipped when
                // the fragment has no context.
                listAdapter = new SingleCheckboxAdapter(getActivity(), R.layout.checkbox_adapter, selectionOptionValues);
                this.lvCheckBox.setAdapter(listAdapter);
                // Runs after setAdapter because it measures the rows the adapter produces.
                justifyListViewHeightBasedOnChildren(lvCheckBox);
                // This listener only logs the last submitted label and does not change the
                // selection.
                this.lvCheckBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        System.out.println("onItemSelected " + positionValue);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }

        // Runs whether or not arguments were present, so submit is always wired before the
        // broadcast goes out.
        handleEvent();

        if (getContext() != null) {
            // Sent last, after the views, adapter and submit listener are all set up.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ul.sdk.HANDLE_CHALLENGE_ACTION"));
        }
    }

    @Override
    public void selectObject(int position) {
        // Delegates to the adapter, which holds the selected index that the submit listener reads.
        listAdapter.setSelection(position);
    }

    @Override
    public void clickSubmitButton() {
        // performClick runs the same listener as a tap, so the selection is read and mapped in the
        // same way.
        if (ChallengeTransaction.challengeManager != null) {
            this.btnSubmit.performClick();
        }
    }

    @Override
    public void clickCancelButton() {
        // Cancel goes straight to the manager without reading the selection or the whitelist flag.
        ChallengeManager manager = ChallengeTransaction.challengeManager;
        if (manager != null) {
            manager.onChallengeCallbackCancel();
        }
    }

    @Override
    public ChallengeType getChallengeType() {
        return ChallengeType.SINGLE_SELECT;
    }

    @Override
    public void expandTextsBeforeScreenshot() {
        // Clicks only the sections whose text is hidden, so a repeat call will not collapse them
        // again. A section with an empty label has no click listener and stays hidden.
        if (tvWhyInfoText.getVisibility() != View.VISIBLE)
            llWhy.performClick();
        if (tvExpandInfoText.getVisibility() != View.VISIBLE)
            llExpand.performClick();
    }

    @Override
    public void setWhitelistChecked(boolean whitelistChecked) {
        Log.d("SingleSelectChallenge", "setWhitelistChecked " + whitelistChecked);
        // setChecked fires the checkbox listener when the state changes and the listener is
        // attached. The field is also set directly, so it is updated even when the whitelist row
        // was hidden and has no listener.
        cbWhitelist.setChecked(whitelistChecked);
        this.whitelistChecked = whitelistChecked;
    }

    @Override
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        Log.d("SingleSelectChallenge", "setLandscapeOrientation " + isLandscapeOrientation);
        // requireNonNull throws if the fragment is not attached to an activity.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(isLandscapeOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void handleEvent() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is checked against the labels list, not the adapter's values. For
                // example, with labels ["A","B"], selection 1 gives "B", while selection -1 or 2
                // gives "".
                if (listAdapter.getSelection() > -1 && selectionOptionLabels.size() > listAdapter.getSelection()) {
                    positionValue = selectionOptionLabels.get(listAdapter.getSelection());
                } else {
                    positionValue = "";
                }

                if (ChallengeTransaction.challengeManager != null) {
                    // Builds a bare key/value fragment without braces, such as
                    // "challengeDataEntry":"B".
                    String challenge = "\"" + "challengeDataEntry" + "\":\"" + positionValue + "\"";
                    // The third argument is true when no valid row was selected, meaning the label
                    // is empty.
                    ChallengeTransaction.challengeManager.onChallengeCallback(challenge, whitelistChecked, positionValue.isEmpty());
                }
            }
        });
    }

    /**
     * Sets the ListView's height to the sum of its rows so that every row is laid out at full
     * height within the parent layout.
     */
    private void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size. Each
            // row then gets an extra 5 px.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 5;
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 40 px with a 2 px
        // divider give 3 × 45 + 2 × 2 = 139.
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        // The new height takes effect only after the layout pass that requestLayout schedules.
        listView.requestLayout();
    }
}
