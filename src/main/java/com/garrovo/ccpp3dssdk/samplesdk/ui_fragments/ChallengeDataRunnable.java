/*
 * Runs on the UI thread after ChallengeWebViewClient captures the page's submitted data. It wraps
 * the fragment's captured entry as a quoted challengeHTMLDataEntry pair and sends it, with the
 * whitelist flag, to the shared challenge manager.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import app.holder.ChallengeTransaction;

public class ChallengeDataRunnable implements Runnable {
    public final ChallengeWebViewClient webViewClient;

    public ChallengeDataRunnable(ChallengeWebViewClient webViewClient) {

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
