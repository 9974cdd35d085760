/*
 * Submits a delivery order once a confirmed payment exists. It optionally uploads the goods photo,
 * then posts the order with route coordinates and payment references. It then clears the payment
 * and route state and reloads orders.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.CreateOrderRequest
import com.calrovel.courieruser.model.CreateOrderResponse
import com.calrovel.courieruser.model.ParcelType
import com.calrovel.courieruser.model.PaymentMode
import com.calrovel.courieruser.model.PaymentStatus
import java.util.UUID

internal suspend fun MainViewModel.createOrderAction(
    goodsBytes: ByteArray?,
    pickup: String,
    dropoff: String,
    parcelType: ParcelType,
    note: String,
    paymentMode: PaymentMode,
    goodsAmount: Double,
    onCreated: (() -> Unit)?
) {
    // A missing payment and an unconfirmed payment both throw the same message, so nothing is
    // uploaded or posted without confirmation.
    val paymentOrder = pendingPayment ?: error("请先提交并等待后台确认付款")
    check(PaymentStatus.from(paymentOrder.status) == PaymentStatus.Confirmed) { "请先提交并等待后台确认付款" }
    // This runs only when a photo is supplied, and the random UUID keeps upload names distinct.
    val goodsUrl = goodsBytes?.let { uploadData(it, "goods-${UUID.randomUUID()}.jpg", "image/jpeg", "goods") }
    val result = api.post(
        path = "/orders",
        body = CreateOrderRequest(
            pickupAddress = pickup,
            dropoffAddress = dropoff,
            parcelType = parcelType.apiValue,
            weightKg = 1.0,
            note = note,
            distanceKm = distanceKm,
            paymentMode = paymentMode.apiValue,
            goodsAmount = goodsAmount,
            goodsImageUrl = goodsUrl,
            kpayTransactionId = paymentOrder.id,
            paymentProofUrl = paymentOrder.paymentProofUrl,
            pickupLat = pickupLat,
            pickupLng = pickupLng,
            dropoffLat = dropoffLat,
            dropoffLng = dropoffLng
        ),
        bodySerializer = CreateOrderRequest.serializer(),
        responseSerializer = CreateOrderResponse.serializer()
    )
    // The shown code is the id's first six characters uppercased, so abc123xyz shows as #ABC123.
    helperMessage = "${t("订单已提交")} #${result.id.take(6).uppercase()}"
    // The reset runs only after the post succeeds, so a failed post keeps the confirmed payment
    // and route.
    pendingPayment = null
    distanceKm = 0.0
    estimatedPrice = 0.0
    pickupLat = null
    pickupLng = null
    dropoffLat = null
    dropoffLng = null
    loadOrdersInternal()
    addNotification(t("订单已提交"), "${t("订单")} #${result.id.take(6).uppercase()} ${t("已创建")}")
    onCreated?.invoke()
}
