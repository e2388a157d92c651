/*
 * Adds access to a challenge screen's checkboxes, returned as an ordered array.
 */
package app.challenge.view;

import app.challenge.ChallengeView;

public interface CheckboxChallengeView extends ChallengeView {
    Object[] getCheckboxesOrdered();
}
