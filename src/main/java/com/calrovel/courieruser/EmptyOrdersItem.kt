/*
 * Shows an empty-state card whose message depends on whether the history list is shown.
 */
package com.calrovel.courieruser

import androidx.compose.runtime.Composable

@Composable
internal fun EmptyOrdersItem(
    showHistory: Boolean,
    model: MainViewModel
) {
    EmptyCard(
        text = if (showHistory) {
            model.t("暂无历史订单")
        } else {
            model.t("暂无进行中订单")
        }
    )
}
