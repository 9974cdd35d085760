/*
 * Describes a new delivery order, with addresses, parcel details, distance, payment mode and goods
 * amount. Each property is bound to a snake_case JSON key through kotlinx.serialization, so the
 * object can be encoded to or decoded from JSON under those names.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The first eight fields have no default, so decoding fails when any of their keys is absent. The
 * nullable image, payment and coordinate fields default to null, so their keys may be left out.
 */
@Serializable
data class CreateOrderRequest(
    @SerialName("pickup_address") val pickupAddress: String,
    @SerialName("dropoff_address") val dropoffAddress: String,
    @SerialName("parcel_type") val parcelType: String,
    @SerialName("weight_kg") val weightKg: Double,
    @SerialName("note") val note: String,
    @SerialName("distance_km") val distanceKm: Double,
    @SerialName("payment_mode") val paymentMode: String,
    @SerialName("goods_amount") val goodsAmount: Double,
    @SerialName("goods_image_url") val goodsImageUrl: String? = null,
    @SerialName("kpay_transaction_id") val kpayTransactionId: String? = null,
    @SerialName("payment_proof_url") val paymentProofUrl: String? = null,
    @SerialName("pickup_lat") val pickupLat: Double? = null,
    @SerialName("pickup_lng") val pickupLng: Double? = null,
    @SerialName("dropoff_lat") val dropoffLat: Double? = null,
    @SerialName("dropoff_lng") val dropoffLng: Double? = null
)
