/*
 * Signs in with a Google account result: posts its ID token and account details to the OAuth login
 * endpoint, then stores the token, user and session and reloads profile, orders and all messages.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.LoginResponse
import com.calrovel.courieruser.model.OAuthLoginRequest

internal suspend fun MainViewModel.loginWithGoogleAction(result: GoogleAccountSignInResult) {
    val response: LoginResponse = api.post(
        "/auth/oauth-login",
        OAuthLoginRequest(
            provider = "google",
            idToken = result.idToken,
            email = result.email,
            name = result.name,
            subject = result.subject
        ),
        OAuthLoginRequest.serializer(),
        LoginResponse.serializer()
    )
    // The server's email wins; the Google account email fills it only when the server returns
    // null.
    val resolvedUser = response.user.copy(
        email = response.user.email ?: result.email
    )
    api.authToken = response.token
    user = resolvedUser
    loggedIn = true
    saveSession(response.token, resolvedUser)
    loadProfileInternal()
    loadOrdersInternal()
    loadMessagesInternal("all")
    addNotification(
        t("登录成功"),
        resolvedUser.nickname ?: resolvedUser.email ?: resolvedUser.phone
    )
}
