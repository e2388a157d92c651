/*
 * Intercepts every resource request of the HTML challenge web view. When a URL starts with the
 * configured challenge URL, compared case-insensitively, its query part is stored on the fragment
 * as the challenge entry. A ChallengeDataRunnable is then posted to the UI thread to report it.
 * Requests for data:text/html URLs fall through to normal loading, and any other request is
 * answered with the fragment's stored ACS HTML.
 */
package com.garrovo.ccpp3dssdk.samplesdk.ui_fragments;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class ChallengeWebViewClient extends WebViewClient {
    public final HtmlChallengeFragment htmlChallengeFragment;

    public ChallengeWebViewClient(HtmlChallengeFragment htmlChallengeFragment) {

        this.htmlChallengeFragment = htmlChallengeFragment;
    }

    @TargetApi(21)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        // Delegates to the string overload so both API paths share one handling.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        if(url.toLowerCase().startsWith(Constants.htmlChallengeURL.toLowerCase())){
            // Strips the prefix plus "?" using the casing the URL actually has; with prefix P,
            // "P?a=1" leaves "a=1".
            this.htmlChallengeFragment.challengeHTMLDataEntry  =
                    (url.startsWith(Constants.htmlChallengeURL))?
                            url.replace(Constants.htmlChallengeURL + "?", "")
                            : url.replace(Constants.htmlChallengeURL.toLowerCase()+"?","");
            if(this.htmlChallengeFragment.getActivity()!=null)
                this.htmlChallengeFragment.getActivity().runOnUiThread(new ChallengeDataRunnable(this));
        }
        if (url.startsWith("data:text/html")) {
            return null;
        } else {
            ByteArrayInputStream targetStream = new ByteArrayInputStream(this.htmlChallengeFragment.acsHTML.getBytes(StandardCharsets.UTF_8));

            return new WebResourceResponse("text/html", "utf-8", targetStream);
        }
    }
}
