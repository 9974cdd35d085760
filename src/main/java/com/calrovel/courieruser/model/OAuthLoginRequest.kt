/*
 * Serializable login payload: a required provider and optional identity fields; idToken maps to
 * the JSON key id_token.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OAuthLoginRequest(
    val provider: String,
    @SerialName("id_token")
    val idToken: String? = null,
    val email: String? = null,
    val name: String? = null,
    val subject: String? = null,
)
