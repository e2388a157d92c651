/*
 * Lists the five challenge kinds a ChallengeView reports from getChallengeType.
 */
package app.challenge;

public enum  ChallengeType {
    SINGLE_TEXT_INPUT,
    SINGLE_SELECT,
    MULTI_SELECT,
    OUT_OF_BAND,
    HTML_UI,
}
