package com.calrovel.courieruser.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeliveryOrderTest {
    private fun order(price: Double = 12_000.0, platformFee: Double = 0.0, mode: String = "cod", settlement: String = "pending") =
        DeliveryOrder("a1b2c3d4", "A", "B", "文件", 1.0, distanceKm = 3.0, price = price, platformDeliveryFee = platformFee,
            paymentMode = mode, status = "completed", settlementStatus = settlement)

    @Test
    fun feesFallBackToThePrice() {
        assertEquals(960.0, order().displayPlatformDeliveryFee, 0.0)
        assertEquals(11_040.0, order().displayRiderDeliveryFee, 0.0)
        assertEquals(300.0, order(price = 3_000.0).displayPlatformDeliveryFee, 0.0)
        assertEquals(0.0, order(platformFee = 20_000.0).displayRiderDeliveryFee, 0.0)
    }

    @Test
    fun cashOnDeliveryOrderStaysCurrentUntilTheGoodsMoneyIsPaid() {
        assertFalse(order().isArchivedForUser)
        assertTrue(order(settlement = "paid_to_user").isArchivedForUser)
        assertTrue(order(mode = "prepaid").isArchivedForUser)
    }
}
