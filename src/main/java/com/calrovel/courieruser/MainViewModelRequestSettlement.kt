/*
 * Submits a settlement request for an order: resolves a payment QR image URL, posts it with the
 * trimmed name to that order's settlement endpoint, and merges the returned order into local state
 * via upsertOrder.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.DeliveryOrder
import com.calrovel.courieruser.model.UserSettlementRequest
import java.util.UUID

internal suspend fun MainViewModel.requestSettlementAction(
    qrBytes: ByteArray?,
    order: DeliveryOrder,
    name: String
) {
    // A freshly uploaded QR code wins; otherwise fall back to the one stored on the profile
    val qrUrl = qrBytes?.let {
        // A random UUID keeps each uploaded file name unique.
        uploadData(it, "user-settlement-${UUID.randomUUID()}.jpg", "image/jpeg", "user settlement")
    } ?: (user?.paymentQrUrl ?: throw IllegalStateException(t("请先上传收款二维码")))

    val updated: DeliveryOrder = api.post(
        "/orders/${order.id.lowercase()}/settlement",
        UserSettlementRequest(
            name.trim(),
            qrUrl
        ),
        UserSettlementRequest.serializer(),
        DeliveryOrder.serializer()
    )
    upsertOrder(updated)
    helperMessage = t("已提交平台转账申请")
    addNotification(
        t("货费结算"),
        "${t("订单")} #${updated.shortCode} ${t("已提交转账申请")}"
    )
}
