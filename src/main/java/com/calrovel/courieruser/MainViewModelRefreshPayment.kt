/*
 * Fetches a prepaid payment by id, stores it as pendingPayment, and reports its status title in
 * helperMessage and a notification.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.PrepaidPaymentResponse

internal suspend fun MainViewModel.refreshPaymentAction(paymentId: String) {
    pendingPayment = api.get("/payments/prepaid/$paymentId", PrepaidPaymentResponse.serializer())
    helperMessage = String.format(t("付款状态：%s"), t(pendingPayment?.statusTitle ?: ""))
    addNotification(t("付款状态"), t(pendingPayment?.statusTitle ?: ""))
}
