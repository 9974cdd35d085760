/*
 * Asks for the device's current coordinate and, if there is one, makes it the selection, mirrors
 * it into the search text and moves the map there. If not, it leaves a message in mapMessage.
 * Results go into the caller's MutableState holders.
 */
package com.calrovel.courieruser

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal suspend fun useCurrentLocation(
    model: MainViewModel,
    context: Context,
    mapMessage: MutableState<String?>,
    selectedCoordinate: MutableState<LatLng>,
    hasSelection: MutableState<Boolean>,
    searchText: MutableState<String>,
    requestedMapCenter: MutableState<LatLng>,
    mapWebView: MutableState<WebView?>,
) {
    // Set before the suspending lookup so a message shows while it waits.
    mapMessage.value = model.t("正在定位...")
    val coordinate = currentLatLng(context)
    if (coordinate != null) {
        selectedCoordinate.value = coordinate
        hasSelection.value = true
        searchText.value = coordinateText(coordinate)
        // On success the message is cleared; on failure it is replaced instead.
        mapMessage.value = null
        moveMapTo(requestedMapCenter, mapWebView, coordinate)
    } else {
        mapMessage.value = model.t("当前定位不可用，请在地图上点选")
    }
}
