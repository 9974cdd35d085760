package com.calrovel.courieruser

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrderTest : AppTest() {
    @Before
    fun logIn() = loginAs("+95912345678")

    private fun fillDraft(dropoff: String) {
        type("寄件人 姓名", "Ann")
        type("寄件人 地址", "16.8,96.15")
        type("收件人 电话", "0911")
        type("收件人 地址", dropoff)
        type("货物金额", "5000")
        click("估算距离和费用")
    }

    private fun payDeliveryFee() {
        fillDraft("16.9,96.2")
        click("去付款")
        see("7700 MMK")
        see("12.3 km")
        pickImage("上传付款截图")
        click("提交付款")
        see("付款状态：待确认")
        api.confirmPayment(api.payments.keys.single())
    }

    /** Places an order and returns its code as the app shows it. */
    private fun placeOrder(): String {
        payDeliveryFee()
        click("刷新付款状态")
        click("立即下单")
        click("确认")
        see("订单已提交", substring = true)
        return "#" + api.orders.keys.single().take(6).uppercase()
    }

    @Test
    fun estimateNeedsCoordinatesForBothAddresses() {
        fillDraft("nowhere")
        see("收货: 地址无法定位，请在地图上选点")
    }

    @Test
    fun paymentIsPolledUntilTheBackOfficeConfirmsIt() {
        payDeliveryFee()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        see("付款状态：已确认")
    }

    @Test
    fun orderIsPlacedOnlyWithAConfirmedPayment() {
        model().createOrder(OrderDraft(AddressFields("Ann", "0911", "16.8,96.15"))) {}
        see("请先提交并等待后台确认付款")
        val code = placeOrder()
        see("订单已提交 $code")
        assertEquals(api.payments.keys.single(), api.orders.values.single().kpayTransactionId)
        assertNull(model().pendingPayment)
    }

    @Test
    fun ordersAreSplitIntoCurrentAndHistory() {
        val code = placeOrder()
        click("我的订单")
        see("等待骑手接单")
        click("收货记录")
        see("暂无历史订单")
        api.moveOrder(api.orders.keys.single(), "completed", "paid_to_user")
        click("刷新")
        click(code)
        see("平台费: 770 MMK")
        click("返回")
        click("当前订单")
        see("暂无进行中订单")
    }

    @Test
    fun orderIsCancelled() {
        val code = placeOrder()
        click("我的订单")
        click(code)
        click("取消订单")
        see("已取消")
        assertEquals("cancelled", api.orders.values.single().status)
    }

    @Test
    fun payoutNeedsAPaymentQr() {
        val code = placeOrder()
        click("我的订单")
        click(code)
        type("收款人姓名", "Ann")
        click("申请货款转账")
        see("请先上传收款二维码")
        pickImage("上传收款二维码")
        click("申请货款转账")
        see("货款结算: 已申请转账")
    }
}
