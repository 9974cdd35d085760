package com.calrovel.courieruser

/**
 * Resolves coordinates for both addresses, pickup first, and applies a route distance estimate
 * between them.
 */
internal suspend fun MainViewModel.estimateDistanceAction(pickup: String, dropoff: String) {
    val pickupCoord = requireDistanceCoordinate(pickup, "取件")
    val dropoffCoord = requireDistanceCoordinate(dropoff, "收货")
    applyRouteDistanceEstimate(pickupCoord, dropoffCoord)
}
