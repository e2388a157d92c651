/*
 * Drives a challenge screen: submitting, cancelling, toggling the whitelist checkbox, setting
 * orientation, expanding texts before a screenshot, and reporting its ChallengeType.
 */
package app.challenge;

public interface ChallengeView {

    void clickSubmitButton();

    void clickCancelButton();

    void setWhitelistChecked(boolean checked);

    ChallengeType getChallengeType();

    void setLandscapeOrientation(boolean isLandscapeOrientation);

    void expandTextsBeforeScreenshot();

}
