package com.calrovel.courieruser

/**
 * One side of an order: who sends or receives, their phone, and the address (text or "lat,lng").
 */
data class AddressFields(
    val name: String,
    val phone: String = "",
    val address: String = "",
) {
    /** What the order sends for this side: the place, then who to ask for there. */
    fun orderText(): String = listOf(address, name, phone).filter { it.isNotBlank() }.joinToString(" / ")
}
