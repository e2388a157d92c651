/*
 * Maps requestor authentication indicators to two-digit codes and display titles. The companion
 * lookups turn a code or a title back into a constant.
 */
package com.garrovo.ccpp3dssdk.models

enum class ThreeDSRequestorAuthInd(val value: String) {
    PaymentTransaction("01"),
    RecurringTransaction("02"),
    InstallmentTransaction("03"),
    AddCard("04"),
    MaintainCard("05"),
    CardholderVerification("06"),
    BillingAgreement("07");

    val title: String
        get() {
            return when (this) {
                PaymentTransaction -> "Payment Transaction"
                RecurringTransaction -> "Recurring Transaction"
                InstallmentTransaction -> "Installment Transaction"
                AddCard -> "Add Card"
                MaintainCard -> "Maintain Card"
                CardholderVerification -> "Cardholder Verification"
                BillingAgreement -> "Billing Agreement"
            }
        }

    companion object {
        /**
         * Compares codes ignoring case, and an unknown code such as "99" falls back to
         * PaymentTransaction instead of failing.
         */
        fun from(value: String): ThreeDSRequestorAuthInd {
            return values().find { it.value.equals(value, true) } ?: PaymentTransaction
        }

        /**
         * Title matching also ignores case, so "add card" gives AddCard, and any other text gives
         * PaymentTransaction.
         */
        fun fromTitle(title: String): ThreeDSRequestorAuthInd {
            return values().find { it.title.equals(title, true) } ?: PaymentTransaction
        }
    }

}
