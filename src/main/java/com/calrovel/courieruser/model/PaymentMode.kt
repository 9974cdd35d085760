/*
 * Payment modes, each with an API value, a short title and a longer explanatory detail text for
 * users.
 */
package com.calrovel.courieruser.model

enum class PaymentMode(val apiValue: String, val title: String, val detail: String) {
    Cod(
        "cod",
        "货到付款",
        "先用 KPay 支付送货费。骑手取件前向平台支付货物押金，客户收货时付款。",
    ),
    Prepaid(
        "prepaid",
        "货物已付",
        "货物价格已提前支付。用户只需先用 KPay 支付送货费，骑手接单后向平台支付货物押金，后台确认后才能开始取件配送。",
    ),
}
