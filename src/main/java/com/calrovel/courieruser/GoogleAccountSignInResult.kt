package com.calrovel.courieruser

/**
 * The Google account that sign-in handed back; idToken is what the server verifies.
 */
data class GoogleAccountSignInResult(
    val idToken: String?,
    val email: String?,
    val name: String?,
    val subject: String?,
)
