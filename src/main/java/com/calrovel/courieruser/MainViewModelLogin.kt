/*
 * Signs in by phone and code: posts the normalized phone and trimmed code, then stores the
 * returned token, user and session and reloads profile, orders and all messages.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.LoginRequest
import com.calrovel.courieruser.model.LoginResponse

internal suspend fun MainViewModel.loginAction(phone: String, code: String) {
    val cleanPhone = normalizePhone(phone)
    val response: LoginResponse = api.post(
        "/auth/login",
        LoginRequest(cleanPhone, code.trim()),
        LoginRequest.serializer(),
        LoginResponse.serializer()
    )
    // The token is set before the follow-up loads, which all go through the same api client.
    api.authToken = response.token
    user = response.user
    loggedIn = true
    saveSession(response.token, response.user)
    loadProfileInternal()
    loadOrdersInternal()
    loadMessagesInternal("all")
    addNotification(t("登录成功"), response.user.phone)
}
