/*
 * Carries a prepaid payment request, serialized by kotlinx with snake_case JSON keys for the
 * multi-word fields.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing goods_amount decodes as 0.0.
 */
@Serializable
data class CreatePrepaidPaymentRequest(
    val amount: Double,
    @SerialName("distance_km") val distanceKm: Double,
    @SerialName("goods_amount") val goodsAmount: Double = 0.0,
    @SerialName("payment_mode") val paymentMode: String,
    @SerialName("payment_proof_url") val paymentProofUrl: String
)
