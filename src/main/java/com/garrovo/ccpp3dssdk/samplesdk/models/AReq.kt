/*
 * Models an authentication request that Gson serializes under the annotated JSON names, with
 * nested card, purchase and recurring blocks. Each construction replaces deviceChannel,
 * merchantCode and acquirerCode with the Constants values. Assigning threeDsRequestorAuthInd
 * rewrites messageCategory, so set messageCategory by hand only after the indicator, or it is
 * overwritten.
 */
package com.garrovo.ccpp3dssdk.samplesdk.models

import com.garrovo.ccpp3dssdk.models.MessageCategory
import com.garrovo.ccpp3dssdk.models.ThreeDSRequestorAuthInd
import com.garrovo.ccpp3dssdk.samplesdk.helpers.Constants
import com.garrovo.ccpp3dssdk.spec.AuthenticationRequestParameters
import com.google.gson.annotations.SerializedName

data class AReq(
    @SerializedName("acquirerCode")
    var acquirerCode: String? = null,
    @SerializedName("appInfo")
    var appInfo: AuthenticationRequestParameters? = null,
    @SerializedName("card")
    var card: Card? = null,
    @SerializedName("deviceChannel")
    var deviceChannel: String? = null,
    @SerializedName("merchantCode")
    var merchantCode: String? = null,
    @SerializedName("messageCategory")
    var messageCategory: String? = null,
    @SerializedName("messageVersion")
    var messageVersion: String? = null,
    @SerializedName("purchase")
    var purchase: Purchase? = null,
    @SerializedName("recurring")
    var recurring: Recurring? = null,
    @SerializedName("instalmentData")
    var instalmentData: String? = null,
    @SerializedName("threeDsRequestorChallengeInd")
    var threeDsRequestorChallengeInd: Int? = null,
) {
    /**
     * This runs on every construction, including copy(), so values passed for these three fields
     * are discarded and can only be changed by assigning the properties afterwards.
     */
    init {
        // Fixed values override whatever was passed to the constructor
        this.deviceChannel = Constants.deviceChannel
        this.merchantCode = Constants.merchantCode
        this.acquirerCode = Constants.acquirerCode

    }

    // Setting the auth indicator also derives the message category
    @SerializedName("threeDsRequestorAuthInd")
    var threeDsRequestorAuthInd: String? = null
        set(value) {
            field = value
            // The indicator's text form is mapped to the enum and compared by ordinal. Because
            // this property is declared in the class body, it is not part of equals, hashCode,
            // toString or copy.
            val authInd = ThreeDSRequestorAuthInd.from(field.toString()).ordinal
            when(authInd){
                // Payment, recurring and instalment indicators give the payment category, and
                // every other indicator gives non-payment.
                ThreeDSRequestorAuthInd.PaymentTransaction.ordinal,
                ThreeDSRequestorAuthInd.RecurringTransaction.ordinal,
                ThreeDSRequestorAuthInd.InstallmentTransaction.ordinal-> {
                    this.messageCategory = MessageCategory.PaymentAuthentication.value
                }
                else -> {
                    this.messageCategory = MessageCategory.NonPaymentAuthentication.value
                }
            }

        }



    data class Card(
        @SerializedName("cardNumber")
        var cardNumber: String? = null,
        @SerializedName("cardholderName")
        var cardholderName: String? = null,
        @SerializedName("expiryDate")
        var expiryDate: String? = null
    )

    /**
     * Every purchase field, amount included, is a plain string, so the caller decides its
     * formatting.
     */
    data class Purchase(
        @SerializedName("amount")
        var amount: String? = null,
        @SerializedName("currencyCode")
        var currencyCode: String? = null,
        @SerializedName("date")
        var date: String? = null,
        @SerializedName("instalData")
        var instalData: String? = null
    )

    /**
     * These fields describe the recurring schedule and are kept apart from the card's own
     * expiryDate.
     */
    data class Recurring(
        @SerializedName("expiryDate")
        var expiryDate: String? = null,
        @SerializedName("frequency")
        var frequency: String? = null
    )
}
