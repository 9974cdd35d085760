/*
 * Deletes the account on the server, forgets its terms acceptance, then logs out.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.EmptyRequest

internal suspend fun MainViewModel.deleteAccountAction() {
    val phone = user?.phone
    api.delete(path = "/account", serializer = EmptyRequest.serializer())
    phone?.let { forgetTermsAccepted(it) }
    logout()
}
