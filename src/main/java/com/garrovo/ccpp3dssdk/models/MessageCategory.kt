/*
 * Pairs each message category with a two-digit code string in value and a readable label from
 * title.
 */
package com.garrovo.ccpp3dssdk.models

enum class MessageCategory(val value: String) {
    PaymentAuthentication("01"),
    NonPaymentAuthentication("02");

    val title: String
        get() {
            return when (this) {
                PaymentAuthentication -> "Payment Authentication"
                NonPaymentAuthentication -> "Non-Payment Authentication"
            }
        }
}
