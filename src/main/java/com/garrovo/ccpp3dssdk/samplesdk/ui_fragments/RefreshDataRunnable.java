/*
 * Reports an HTML challenge entry captured after a refresh. RefreshWebViewClient posts it to the
 * UI thread, where it wraps the fragment's captured entry as a quoted challengeHTMLDataEntry pair
 * and sends it with the whitelist flag.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.holder.ChallengeTransaction;

public class RefreshDataRunnable implements Runnable {
    public final RefreshWebViewClient webViewClient;

    public RefreshDataRunnable(RefreshWebViewClient webViewClient) {

        this.webViewClient = webViewClient;
    }
    @Override
    public void run() {
        String challengeData = "\"challengeHTMLDataEntry\":\"" + this.webViewClient.htmlChallengeFragment.challengeHTMLDataEntry +"\"";

        ChallengeTransaction.challengeManager.onChallengeCallback(
                challengeData,
                this.webViewClient.htmlChallengeFragment.whitelistChecked, false);

    }
}
