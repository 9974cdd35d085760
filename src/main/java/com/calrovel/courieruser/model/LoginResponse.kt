/*
 * Serializable login result carrying a token string alongside a UserProfile object.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    val user: UserProfile
)
