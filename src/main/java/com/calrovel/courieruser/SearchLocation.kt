/*
 * Geocodes the current search text and, on a hit, makes the result the selection, writes it back
 * into the search box and moves the map there; on a miss it sets a message instead. It writes
 * every outcome straight into the caller's MutableState holders, so the UI can observe each change
 * as it happens.
 */
package com.calrovel.courieruser

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal suspend fun searchLocation(
    context: Context,
    model: MainViewModel,
    isSearching: MutableState<Boolean>,
    mapMessage: MutableState<String?>,
    searchText: MutableState<String>,
    selectedCoordinate: MutableState<LatLng>,
    hasSelection: MutableState<Boolean>,
    requestedMapCenter: MutableState<LatLng>,
    mapWebView: MutableState<WebView?>,
) {
    // Set before the suspending lookup so the busy state shows while it runs, and any old message
    // is cleared first.
    isSearching.value = true
    mapMessage.value = null
    // Read once here, so edits made during the lookup don't change this search.
    val query = searchText.value
    val coordinate = geocodeMapQuery(context, query)
    // Reset before the branch, so the flag is false whether or not a result was found.
    isSearching.value = false
    if (coordinate != null) {
        selectedCoordinate.value = coordinate
        hasSelection.value = true
        // Replaces the typed query with the coordinate's text form.
        searchText.value = coordinateText(coordinate)
        moveMapTo(requestedMapCenter, mapWebView, coordinate)
    } else {
        mapMessage.value = model.t("没有找到这个地址")
    }
}
