/*
 * Adds typing a given value into a challenge screen's text input.
 */
package app.challenge.view;

import app.challenge.ChallengeView;

public interface TextChallengeView extends ChallengeView {
    void typeTextChallengeValue(String challengeValue);
}
