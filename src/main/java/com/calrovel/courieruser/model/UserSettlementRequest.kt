package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserSettlementRequest(
    val name: String,
    @SerialName("qr_url") val qrUrl: String
)
