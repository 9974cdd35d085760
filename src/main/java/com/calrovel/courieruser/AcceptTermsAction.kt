/*
 * Posts an empty request to the terms endpoint, stores the returned profile as the current user,
 * saves it, records acceptance locally, then calls onAccepted if given.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.EmptyRequest
import com.calrovel.courieruser.model.UserProfile

internal suspend fun MainViewModel.acceptTermsAction(onAccepted: (() -> Unit)?) {
    val updated = api.post(
        path = "/account/terms",
        body = EmptyRequest(),
        bodySerializer = EmptyRequest.serializer(),
        responseSerializer = UserProfile.serializer()
    )
    user = updated
    user?.let { saveUser(it) }
    markTermsAccepted()
    helperMessage = t("已同意服务条款")
    onAccepted?.invoke()
}
