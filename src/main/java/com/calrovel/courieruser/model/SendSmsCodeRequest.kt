package com.calrovel.courieruser.model

import kotlinx.serialization.Serializable

@Serializable
data class SendSmsCodeRequest(
    val phone: String
)
