package com.calrovel.courieruser.model

import kotlinx.serialization.Serializable

/**
 * The phone number the code was sent to, as the server normalised it.
 */
@Serializable
data class SendSmsCodeResponse(
    val phone: String
)
