/*
 * Pairs pickup and dropoff location strings for a distance estimate, serialized under snake_case
 * JSON keys.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DistanceEstimateRequest(
    @SerialName("pickup_location") val pickupLocation: String,
    @SerialName("dropoff_location") val dropoffLocation: String
)
