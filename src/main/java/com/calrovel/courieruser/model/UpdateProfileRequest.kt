package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileRequest(
    val nickname: String,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("payment_qr_url") val paymentQrUrl: String? = null
)
