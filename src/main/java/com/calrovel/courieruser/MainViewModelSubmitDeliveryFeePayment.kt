/*
 * Submits a delivery-fee payment by uploading the proof image, posting a prepaid request with the
 * current distanceKm, and storing the response as the pending payment. It then notifies the user
 * and starts polling that payment's status.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.CreatePrepaidPaymentRequest
import com.calrovel.courieruser.model.PaymentMode
import com.calrovel.courieruser.model.PrepaidPaymentResponse
import java.util.UUID

internal suspend fun MainViewModel.submitDeliveryFeePaymentRequest(
    proofBytes: ByteArray,
    contentType: String,
    amount: Double,
    goodsAmount: Double,
    paymentMode: PaymentMode,
) {
    // A random UUID in the file name gives each proof upload its own name.
    val proofUrl = uploadData(proofBytes, "payment-${UUID.randomUUID()}.jpg", contentType, "kpay ss")
    val response = api.post(
        "/payments/prepaid",
        CreatePrepaidPaymentRequest(amount, distanceKm, goodsAmount, paymentMode.apiValue, proofUrl),
        CreatePrepaidPaymentRequest.serializer(),
        PrepaidPaymentResponse.serializer()
    )
    pendingPayment = response
    helperMessage = t("付款申请已提交，等待后台确认")
    // The amount comes from the server response and is rounded to whole MMK, so 2500.6 shows as
    // 2501.
    addNotification(t("付款申请已提交"), t("用户付款 %.0f MMK，等待后台确认").format(response.amount))
    startPaymentStatusPolling(response.id)
}
