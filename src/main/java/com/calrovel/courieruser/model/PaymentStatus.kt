/*
 * Payment states keyed by their API string, each with a display title.
 */
package com.calrovel.courieruser.model

enum class PaymentStatus(val apiValue: String, val title: String) {
    NotRequired("not_required", "无需付款"),
    Unpaid("unpaid", "未付款"),
    Pending("pending", "待确认"),
    Confirmed("confirmed", "已确认"),
    Rejected("rejected", "已拒绝");

    companion object {
        /**
         * Unknown strings fall back to Unpaid rather than throwing.
         */
        fun from(value: String): PaymentStatus =
            entries.firstOrNull { it.apiValue == value } ?: Unpaid
    }
}
