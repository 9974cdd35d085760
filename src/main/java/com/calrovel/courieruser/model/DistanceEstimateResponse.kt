package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DistanceEstimateResponse(
    @SerialName("distance_km") val distanceKm: Double,
    val price: Double
)
