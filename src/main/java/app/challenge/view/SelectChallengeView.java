/*
 * Adds selecting one option on a challenge screen by its number.
 */
package app.challenge.view;

import app.challenge.ChallengeView;

public interface SelectChallengeView extends ChallengeView {
    void selectObject(int checkboxNumber);
}
