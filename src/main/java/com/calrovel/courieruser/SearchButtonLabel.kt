/*
 * Supplies a row-scoped label made of one Text whose string is whatever model.t returns for a
 * fixed literal.
 */
package com.calrovel.courieruser

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.SearchButtonLabel(model: MainViewModel) {
    Text(model.t("搜索"))
}
