/*
 * Cancels an order on the server and reports the cancellation both as a helper message and as a
 * notification.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.DeliveryOrder
import com.calrovel.courieruser.model.EmptyRequest

internal suspend fun MainViewModel.cancelOrderAction(order: DeliveryOrder) {
    val canceled = api.post(
        path = "/orders/${order.id.lowercase()}/cancel",
        body = EmptyRequest(),
        bodySerializer = EmptyRequest.serializer(),
        responseSerializer = DeliveryOrder.serializer()
    )
    // The server's returned order, not the passed one, replaces the local copy.
    upsertOrder(canceled)
    helperMessage = "${t("订单")} #${canceled.shortCode} ${t("已取消")}"
    addNotification(t("订单已取消"), "${t("订单")} #${canceled.shortCode} ${t("已取消")}")
}
