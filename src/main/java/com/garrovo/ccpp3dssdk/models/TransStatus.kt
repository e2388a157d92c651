/*
 * Lists transaction status codes, each constant carrying its one-letter code in value and a longer
 * explanation in desc.
 */
package com.garrovo.ccpp3dssdk.models

enum class TransStatus (val value: String) {
    Y("Y"),
    N("N"),
    U("U"),
    A("A"),
    C("C"),
    D("D"),
    R("R"),
    I("I");

    /**
     * Each branch returns fixed English text, and because the when is used as an expression with
     * no else, adding a constant will not compile until it gets a description here.
     */
    val desc:String
        get() {
            return when (this) {
              Y -> "Authenticated Successfully"
              N -> "Not Authenticated. Transaction denied or Account not verified"
              U -> "Authentication could not be performed; Technical or other problem, as indicated in ARes or PReq"
              A -> "Not Authenticated, but a proof of attempted authentication is provided"
              C -> "Challenge Required; Additional authentication is required using the CReq/CRes"
              D -> "Challenge Required; Decoupled Authentication confirmed"
              R -> "Authentication Rejected; Issuer is rejecting authentication and request that authorisation not be attempted"
              I -> "Informational Only; 3DS Requestor challenge preference acknowledged"
            }
        }
}
