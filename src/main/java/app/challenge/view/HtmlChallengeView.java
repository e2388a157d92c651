/*
 * Adds access to the web view object behind a challenge screen.
 */
package app.challenge.view;

import app.challenge.ChallengeView;

public interface HtmlChallengeView extends ChallengeView {
    Object getWebView();
}
