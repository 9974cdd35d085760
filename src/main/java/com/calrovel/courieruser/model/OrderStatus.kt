/*
 * Order states keyed by their API string, each with a display title.
 */
package com.calrovel.courieruser.model

enum class OrderStatus(val apiValue: String, val title: String) {
    Matching("matching", "等待骑手接单"),
    Accepted("accepted", "骑手已接单"),
    PickingUp("picking_up", "前往取件"),
    Delivering("delivering", "配送中"),
    Completed("completed", "已送达"),
    Cancelled("cancelled", "已取消");

    companion object {
        /**
         * Unmatched strings, e.g. "refunded", fall back to Matching instead of throwing.
         */
        fun from(value: String): OrderStatus =
            entries.firstOrNull { it.apiValue == value } ?: Matching
    }
}
