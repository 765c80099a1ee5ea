package com.dortazo.core.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payout setup payload.
 */
@Serializable
data class PayoutBody(
    val method: String,
    @SerialName("bank_name") val bankName: String? = null,
    val branch: String? = null,
    @SerialName("account_number") val accountNumber: String? = null,
    @SerialName("account_holder") val accountHolder: String? = null,
    @SerialName("tax_id") val taxId: String? = null,
    @SerialName("paypal_email") val paypalEmail: String? = null,
    val phone: String? = null,
)
