/*
 * Shows an HTML challenge in a web view and reports its outcome. onViewCreated reads the ACS HTML
 * from the arguments, installs a ChallengeWebViewClient and loads the HTML as base64 data. That
 * client fills challengeHTMLDataEntry from intercepted requests and reads whitelistChecked when
 * reporting. onActivityResult with request code 100 reloads refreshed HTML through
 * RefreshWebViewClient, cancel goes straight to the challenge manager, and a local broadcast is
 * sent once the view is set up.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.holder.ChallengeTransaction;
import app.challenge.ChallengeType;
import app.challenge.view.HtmlChallengeView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrovo.ccpp3dssdk.R;
import com.garrovo.ccpp3dssdk.samplesdk.ChallengeManager;

public class HtmlChallengeFragment extends Fragment implements HtmlChallengeView {

    private WebView webview;
    /**
     * Package-visible so the web view clients can serve it as the response body for intercepted
     * non-data requests.
     */
    String acsHTML = "";

    /**
     * Written by the web view clients from the intercepted URL's query, and read by the data
     * runnables when reporting.
     */
    String challengeHTMLDataEntry = "";
    Boolean whitelistChecked = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_html, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init views
        this.webview = view.findViewById(R.id.webview);

        if (getArguments() != null) {

            this.acsHTML = getArguments().getString("acsHTML");

            webview.setWebViewClient(new ChallengeWebViewClient(HtmlChallengeFragment.this));
            webview.getSettings().setDefaultTextEncodingName("utf-8");
            // Base64 encoding passes the markup through loadData unchanged; otherwise characters
            // such as # or % would be read as URL syntax.
            webview.loadData(Base64.encodeToString(acsHTML.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        }

        if (getContext() != null) {
            // Sent after the view is set up, whether or not arguments were present.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.ul.sdk.HANDLE_CHALLENGE_ACTION"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (getArguments() != null) {
                // Falls back to the current HTML when no refreshed markup is in the arguments, so
                // the reload shows the same page again.
                this.acsHTML = getArguments().getString("AcsHTMLRefresh",this.acsHTML );

                webview.setWebViewClient(new RefreshWebViewClient(HtmlChallengeFragment.this));
                webview.getSettings().setDefaultTextEncodingName("utf-8");
                webview.loadData(Base64.encodeToString(acsHTML.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
            }
        }
    }

    @Override
    public void clickSubmitButton() {

    }

    @Override
    public void clickCancelButton() {
        ChallengeManager manager = ChallengeTransaction.challengeManager;
        if(manager != null) {
            manager.onChallengeCallbackCancel();
        }
    }

    @Override
    public ChallengeType getChallengeType() {
        return ChallengeType.HTML_UI;
    }

    @Override
    public void expandTextsBeforeScreenshot() {
        // do nothing for this challenge type
    }

    @Override
    public void setWhitelistChecked(boolean checked) {
        Log.d("HtmlChallengeFragment", "setWhitelistChecked " + checked);
        this.whitelistChecked = checked;
    }

    @Override
    public void setLandscapeOrientation(boolean isLandscapeOrientation) {
        // do nothing for this challenge type
    }

    @Override
    public Object getWebView() {
        return this.webview;
    }
}
