package com.calrovel.courieruser.model

enum class SettlementStatus(val apiValue: String, val title: String) {
    Pending("pending", "待结算"),
    Requested("requested", "已申请转账"),
    PaidToUser("paid_to_user", "已转账给用户"),
    Completed("completed", "已完成");

    companion object {
        /**
         * Unknown values fall back to Pending, so the payout still shows as open.
         */
        fun from(value: String): SettlementStatus =
            entries.firstOrNull { it.apiValue == value } ?: Pending
    }
}
