/*
 * Requests an SMS code for the normalized phone number, then shows a hint naming the phone that
 * the server's response reports.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.SendSmsCodeRequest
import com.calrovel.courieruser.model.SendSmsCodeResponse

internal suspend fun MainViewModel.sendSmsCodeAndShowHint(phone: String) {
    val response = api.post("/auth/sms-code", SendSmsCodeRequest(normalizePhone(phone)), SendSmsCodeRequest.serializer(), SendSmsCodeResponse.serializer())
    helperMessage = "验证码已发送到 ${response.phone}"
}
