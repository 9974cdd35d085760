/*
 * Describes a delivery order decoded from JSON with kotlinx.serialization, mapping snake_case keys
 * to camelCase properties and supplying defaults for the optional fee, payment, settlement and
 * location fields. Computed properties turn the raw status strings into display titles through the
 * OrderStatus, PaymentStatus and SettlementStatus lookups. They also derive the fee split: the
 * gross fee falls back to price, the platform share is estimated when none is stored, and the
 * rider gets the remainder. isArchivedForUser combines the order status, payment mode and
 * settlement status.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults (id, addresses, parcel type, weight, distance, price, status) must
 * be present in the JSON, or decoding fails with a missing-field error.
 */
@Serializable
data class DeliveryOrder(
    val id: String,
    @SerialName("pickup_address") val pickupAddress: String,
    @SerialName("dropoff_address") val dropoffAddress: String,
    @SerialName("parcel_type") val parcelType: String,
    @SerialName("weight_kg") val weightKg: Double,
    val note: String = "",
    @SerialName("distance_km") val distanceKm: Double,
    val price: Double,
    @SerialName("delivery_fee") val deliveryFee: Double = 0.0,
    @SerialName("platform_delivery_fee") val platformDeliveryFee: Double = 0.0,
    @SerialName("rider_delivery_fee") val riderDeliveryFee: Double = 0.0,
    @SerialName("payment_mode") val paymentMode: String = "cod",
    @SerialName("goods_amount") val goodsAmount: Double = 0.0,
    @SerialName("goods_image_url") val goodsImageUrl: String? = null,
    @SerialName("user_payment_status") val userPaymentStatus: String = "not_required",
    @SerialName("rider_deposit_status") val riderDepositStatus: String = "unpaid",
    @SerialName("settlement_status") val settlementStatus: String = "pending",
    @SerialName("kpay_transaction_id") val kpayTransactionId: String? = null,
    @SerialName("payment_proof_url") val paymentProofUrl: String? = null,
    val status: String,
    @SerialName("rider_name") val riderName: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("pickup_lat") val pickupLat: Double? = null,
    @SerialName("pickup_lng") val pickupLng: Double? = null,
    @SerialName("dropoff_lat") val dropoffLat: Double? = null,
    @SerialName("dropoff_lng") val dropoffLng: Double? = null,
    @SerialName("rider_lat") val riderLat: Double? = null,
    @SerialName("rider_lng") val riderLng: Double? = null,
    @SerialName("rider_location_updated_at") val riderLocationUpdatedAt: String? = null,
    @SerialName("user_settlement_name") val userSettlementName: String? = null,
    @SerialName("user_settlement_qr_url") val userSettlementQrUrl: String? = null,
    @SerialName("user_settlement_requested_at") val userSettlementRequestedAt: String? = null,
    @SerialName("user_settlement_paid_at") val userSettlementPaidAt: String? = null,
    @SerialName("user_settlement_bill_title") val userSettlementBillTitle: String? = null,
    @SerialName("user_settlement_bill_message") val userSettlementBillMessage: String? = null,
    @SerialName("user_settlement_bill_amount") val userSettlementBillAmount: Double? = null,
    @SerialName("user_settlement_bill_created_at") val userSettlementBillCreatedAt: String? = null
) {
    // Takes the first six characters of id in upper case; an id shorter than six characters is
    // returned whole.
    val shortCode: String get() = id.take(6).uppercase()
    val statusType: OrderStatus get() = OrderStatus.from(status)
    val statusTitle: String get() = statusType.title
    // Only the exact lowercase string "cod" maps to Cod; every other value, including "COD", is
    // titled as Prepaid.
    val paymentTitle: String
        get() = (if (paymentMode == "cod") PaymentMode.Cod else PaymentMode.Prepaid).title
    val userPaymentTitle: String get() = PaymentStatus.from(userPaymentStatus).title
    val settlementTitle: String get() = SettlementStatus.from(settlementStatus).title
    // A zero or negative stored deliveryFee falls back to price.
    val grossDeliveryFee: Double get() = if (deliveryFee > 0.0) deliveryFee else price
    // Without a stored platform fee, estimate it as 10% of the gross fee (8% from 10,000 up)
    val displayPlatformDeliveryFee: Double
        get() = if (platformDeliveryFee > 0.0) platformDeliveryFee else kotlin.math.round(
            grossDeliveryFee * if (grossDeliveryFee >= 10_000.0) 0.08 else 0.10
        )
    // Example with no stored fees: a gross fee of 5,000 gives a platform fee of 500 and a rider
    // fee of 4,500, while 12,000 gives 960 and 11,040. The clamp stops a stored platform fee
    // larger than the gross fee from producing a negative rider fee.
    val displayRiderDeliveryFee: Double
        get() = if (riderDeliveryFee > 0.0) riderDeliveryFee else (grossDeliveryFee - displayPlatformDeliveryFee).coerceAtLeast(0.0)
    // Only completed orders are archived. Non-COD orders archive on completion, while COD orders
    // also need a settlement status of PaidToUser or Completed.
    val isArchivedForUser: Boolean
        get() = statusType == OrderStatus.Completed && (paymentMode != PaymentMode.Cod.apiValue || SettlementStatus.from(settlementStatus) == SettlementStatus.PaidToUser || SettlementStatus.from(settlementStatus) == SettlementStatus.Completed)
}
