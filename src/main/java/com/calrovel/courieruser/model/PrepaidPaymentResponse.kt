package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrepaidPaymentResponse(
    val id: String,
    val status: String,
    val amount: Double,
    @SerialName("payment_proof_url") val paymentProofUrl: String? = null
) {
    val statusTitle: String get() = PaymentStatus.from(status).title
}
