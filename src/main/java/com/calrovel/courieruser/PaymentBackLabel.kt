/*
 * Back label text from model.t, declared on RowScope so it is callable only inside a Row.
 */
package com.calrovel.courieruser

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.PaymentBackLabel(model: MainViewModel) {
    Text(model.t("返回"))
}
