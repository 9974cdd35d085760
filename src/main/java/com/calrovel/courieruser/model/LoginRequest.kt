/*
 * Serializable login payload pairing a phone string with a code string.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val phone: String,
    val code: String
)
