/*
 * Serializable pair of optional message and detail texts, null when absent.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiMessage(
    val message: String? = null,
    val detail: String? = null
)
