/*
 * Receives a map-page coordinate and copies it into shared Compose state, marking a selection,
 * filling the search text and clearing any message.
 */
package com.calrovel.courieruser

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.compose.runtime.MutableState

internal class MapBridge(
    private val context: Context,
    private val selectedCoordinate: MutableState<LatLng>,
    private val hasSelection: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val mapMessage: MutableState<String?>
) {
    @JavascriptInterface
    fun choose(lat: Double, lng: Double) {
        // NaN or out-of-range values, such as lat 95.0, are dropped silently.
        if (lat.isNaN() || lng.isNaN() || lat !in -90.0..90.0 || lng !in -180.0..180.0) return
        // Bridge calls arrive off the main thread, so state is written on the UI thread.
        findActivity(context)?.runOnUiThread {
            val c = LatLng(lat, lng)
            selectedCoordinate.value = c
            hasSelection.value = true
            searchText.value = coordinateText(c)
            mapMessage.value = null
        }
    }
}
