/*
 * Saves the account profile by uploading a new avatar or payment QR only when bytes are given, and
 * otherwise keeping the current user's URLs. It posts these with the trimmed nickname, then
 * stores, saves and announces the returned profile.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.UpdateProfileRequest
import com.calrovel.courieruser.model.UserProfile
import java.util.UUID

internal suspend fun MainViewModel.updateProfileAndNotify(
    avatarBytes: ByteArray?,
    paymentQrBytes: ByteArray?,
    nickname: String,
) {
    // With no bytes and no current user, the URL sent is null.
    val avatarUrl = avatarBytes?.let { uploadData(it, "profile-${UUID.randomUUID()}.jpg", "image/jpeg", "profile picture") } ?: user?.avatarUrl
    val paymentQrUrl = paymentQrBytes?.let { uploadData(it, "payment-qr-${UUID.randomUUID()}.jpg", "image/jpeg", "payment qr") } ?: user?.paymentQrUrl
    user = api.post(
        "/account/profile",
        UpdateProfileRequest(nickname.trim(), avatarUrl, paymentQrUrl),
        UpdateProfileRequest.serializer(),
        UserProfile.serializer()
    )
    user?.let(::saveUser)
    helperMessage = t("资料已保存")
    addNotification(t("资料已保存"), t("账号资料和收款码已更新"))
}
