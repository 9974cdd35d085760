/*
 * Draws the orders header: a title row with a refresh button that calls model.loadOrders, then two
 * filter chips that switch between current and history lists. The chips hold no state of their
 * own; the caller owns showHistory and gets changes through onShowHistoryChange.
 */
package com.calrovel.courieruser

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun OrdersHeaderItem(
    model: MainViewModel,
    showHistory: Boolean,
    onShowHistoryChange: (Boolean) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the title all leftover width, which pushes the button to the row's end.
        Text(
            model.t("订单"),
            modifier = Modifier.weight(1f),
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold
        )

        // Disabled while model.isLoading is true, so this button cannot start another load
        // mid-request.
        Button(
            onClick = { model.loadOrders() },
            enabled = !model.isLoading
        ) {
            Text(model.t("刷新"))
        }
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        FilterChip(
            selected = !showHistory,
            onClick = { onShowHistoryChange(false) },
            label = { Text(model.t("当前订单")) }
        )

        FilterChip(
            selected = showHistory,
            onClick = { onShowHistoryChange(true) },
            label = { Text(model.t("收货记录")) }
        )
    }
}
