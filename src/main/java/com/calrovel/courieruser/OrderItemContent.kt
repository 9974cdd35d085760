package com.calrovel.courieruser

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.calrovel.courieruser.model.DeliveryOrder

// One row per order; tapping a row makes it the selected order.
internal fun LazyListScope.orderItems(
    orders: List<DeliveryOrder>,
    model: MainViewModel,
    selectedOrder: MutableState<DeliveryOrder?>
) {
    // Each row's click captures its own order and writes it into the shared state. Only the most
    // recently tapped order stays selected.
    items(orders) { order ->
        OrderRow(order, model) { selectedOrder.value = order }
    }
}
