/*
 * Holds a decoded id, price and status; a missing user_payment_status key becomes "pending".
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateOrderResponse(
    val id: String,
    val price: Double,
    val status: String,
    @SerialName("user_payment_status") val userPaymentStatus: String = "pending"
)
