package com.calrovel.courieruser

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrovel.courieruser.model.DeliveryOrder
import com.calrovel.courieruser.model.OrderStatus
import com.calrovel.courieruser.model.PaymentMode
import com.calrovel.courieruser.ui.theme.BlinkBlue

@Composable
internal fun OrdersScreen(model: MainViewModel) {
    var showHistory by rememberSaveable { mutableStateOf(false) }
    val selectedOrder = remember { mutableStateOf<DeliveryOrder?>(null) }
    // The details follow the list, so a cancelled or updated order shows its new state.
    val selected = selectedOrder.value?.let { picked -> model.orders.firstOrNull { it.id == picked.id } ?: picked }
    if (selected != null) {
        OrderDetails(model, selected) { selectedOrder.value = null }
        return
    }
    val shown = model.orders.filter { it.isArchivedForUser == showHistory }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Column { OrdersHeaderItem(model, showHistory) { showHistory = it } } }
        if (shown.isEmpty()) item { EmptyOrdersItem(showHistory, model) } else orderItems(shown, model, selectedOrder)
    }
}

@Composable
internal fun OrderRow(order: DeliveryOrder, model: MainViewModel, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row {
                Text("#${order.shortCode}", Modifier.weight(1f), fontWeight = FontWeight.Bold)
                Text(model.t(order.statusTitle), color = BlinkBlue)
            }
            Text("${model.t("取件")}: ${order.pickupAddress}")
            Text("${model.t("收货")}: ${order.dropoffAddress}")
            Text("%.0f MMK".format(order.price))
        }
    }
}

@Composable
private fun OrderDetails(model: MainViewModel, order: DeliveryOrder, onBack: () -> Unit) {
    var name by rememberSaveable { mutableStateOf(model.user?.nickname.orEmpty()) }
    var qrBytes by remember { mutableStateOf<ByteArray?>(null) }
    val qrPicker = rememberImagePicker { qrBytes = it }
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        OutlinedButton(onClick = onBack) { Text(model.t("返回")) }
        Text("${model.t("订单")} #${order.shortCode}", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(model.t(order.statusTitle), color = BlinkBlue)
        Text("${model.t("取件")}: ${order.pickupAddress}")
        Text("${model.t("收货")}: ${order.dropoffAddress}")
        Text("${model.t("距离")}: ${"%.1f".format(order.distanceKm)} km")
        Text("${model.t("送货费")}: ${"%.0f".format(order.grossDeliveryFee)} MMK")
        Text("${model.t("平台费")}: ${"%.0f".format(order.displayPlatformDeliveryFee)} MMK")
        Text("${model.t("骑手费")}: ${"%.0f".format(order.displayRiderDeliveryFee)} MMK")
        Text("${model.t("货物金额")}: ${"%.0f".format(order.goodsAmount)} MMK")
        Text("${model.t("付款方式")}: ${model.t(order.paymentTitle)}")
        Text("${model.t("付款状态")}: ${model.t(order.userPaymentTitle)}")
        Text("${model.t("货款结算")}: ${model.t(order.settlementTitle)}")
        order.userSettlementName?.let { Text("${model.t("收款人")}: $it") }
        if (order.statusType != OrderStatus.Completed && order.statusType != OrderStatus.Cancelled) {
            Button(onClick = { model.cancelOrder(order) }, Modifier.fillMaxWidth(), enabled = !model.isLoading) { Text(model.t("取消订单")) }
        }
        // Cash on delivery: the goods money reaches the user through the platform.
        if (order.paymentMode == PaymentMode.Cod.apiValue) {
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text(model.t("收款人姓名")) })
            OutlinedButton(onClick = { qrPicker.launch("image/*") }, Modifier.fillMaxWidth()) {
                Text(model.t(if (qrBytes == null) "上传收款二维码" else "已选择收款二维码"))
            }
            Button(onClick = { model.requestSettlement(qrBytes, order, name) }, Modifier.fillMaxWidth(), enabled = !model.isLoading) {
                Text(model.t("申请货款转账"))
            }
        }
    }
}
