/*
 * Maps challenge indicator constants to two-digit code strings and readable titles. The companion
 * lookups reverse either mapping and return NoPreference instead of failing when nothing matches.
 */
package com.garrovo.ccpp3dssdk.models

enum class ThreeDSRequestorChallengeInd(val value: String) {
    NoPreference("01"),
    NoChallengeRequested("02"),
    ChallengeRequested3DSRequestorPreference("03"),
    ChallengeRequestedMandate("04"),
    NoChallengeRequestedRiskAnalysisIsAlreadyPerformed("05"),
    NoChallengeRequestedDataShareOnly("06"),
    NoChallengeRequestedStringAuthAlreadyPerformed("07"),
    NoChallengeRequestedUseWhitelistExemptionIfChallengeNotRequired("08"),
    ChallengeRequestedWithWhitelistPrompt("09"),
    /**
     * Codes jump from "09" to "80" and "82", so the codes are not contiguous and ordinal cannot
     * stand in for the code.
     */
    VisaChallengeRequestedToRemoveWhitelist("80"),
    VisaNoChallengeRequestedSecureCorporatePayment("82");

    val title: String
        get() {
            return when (this) {
                NoPreference -> "No Preference"
                NoChallengeRequested -> "No Challenge Requested"
                ChallengeRequested3DSRequestorPreference -> "Challenge Requested (3DS Requestor preference)"
                ChallengeRequestedMandate -> "Challenge Requested (Mandate)"
                NoChallengeRequestedRiskAnalysisIsAlreadyPerformed -> "No Challenge Requested (transactional risk analysis is already performed)"
                NoChallengeRequestedDataShareOnly -> "No Challenge Requested (Data share only)"
                NoChallengeRequestedStringAuthAlreadyPerformed -> "No Challenge Requested (strong consumer authentication is already performed)"
                NoChallengeRequestedUseWhitelistExemptionIfChallengeNotRequired -> "No Challenge Requested (utilise whitelist exemption if no challenge required)"
                ChallengeRequestedWithWhitelistPrompt -> "Challenge Requested (whitelist prompt requested if challenge required)"
                VisaChallengeRequestedToRemoveWhitelist -> "Visa Challenge Requested To Remove Whitelist"
                VisaNoChallengeRequestedSecureCorporatePayment -> "Visa No Challenge Requested Secure Corporate Payment"
            }
        }

    companion object {
        /**
         * The integer is zero-padded to two digits before comparing, so 4 becomes "04" and maps to
         * ChallengeRequestedMandate, while 80 stays "80". Negative numbers or values above 99
         * become strings like "-1" or "100" that match nothing and yield NoPreference.
         */
        fun from(value: Int): ThreeDSRequestorChallengeInd {
            return values().find { it.value.equals(value.toString().padStart(2, '0'), true) } ?: NoPreference
        }

        /**
         * Title comparison ignores case but needs the full text, parentheses included, so "no
         * preference" matches while "Challenge Requested" alone falls back to NoPreference.
         */
        fun fromTitle(title: String): ThreeDSRequestorChallengeInd {
            return values().find { it.title.equals(title, true) } ?: NoPreference
        }
    }

}
