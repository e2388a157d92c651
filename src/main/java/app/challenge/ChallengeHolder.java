/*
 * Exposes whichever challenge screen is current, through the ChallengeView contract.
 */
package app.challenge;

public interface ChallengeHolder {
    ChallengeView getCurrentChallenge();
}
