/*
 * Lays out a location picker with a search field, a search button, a current-location button, an
 * embedded WebView map page and a status line. Every part reads and writes the same MutableState
 * holders, so a search, a device position or a tap inside the page (through MapBridge) changes the
 * text, selection and message that this layout shows on recomposition. The created WebView is
 * stored in mapWebView, which is also handed to the search and location helpers.
 */
package com.calrovel.courieruser

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun MapLocationDialogContent(
    model: MainViewModel,
    context: Context,
    scope: CoroutineScope,
    searchText: MutableState<String>,
    selectedCoordinate: MutableState<LatLng>,
    hasSelection: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    mapMessage: MutableState<String?>,
    requestedMapCenter: MutableState<LatLng>,
    mapWebView: MutableState<WebView?>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(
            value = searchText.value,
            onValueChange = { searchText.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = {Text(model.t("搜索地点、地址或坐标"))}
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            OutlinedButton(
                onClick = {
                    scope.launch {
                        // The button is disabled while isSearching is true, so taps during a
                        // running search are ignored for as long as that flag stays set.
                        searchLocation(context, model, isSearching, mapMessage, searchText, selectedCoordinate, hasSelection, requestedMapCenter, mapWebView)
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSearching.value
            ) { SearchButtonLabel(model) }
            // Without a location grant, this tap only asks for fine and coarse location through
            // permissionLauncher and does not fetch a position.
            OutlinedButton(
                onClick = {
                    if (!hasLocationPermission(context)) permissionLauncher.launch(
                        arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                    )
                    else scope.launch {
                        useCurrentLocation(model, context, mapMessage, selectedCoordinate, hasSelection, searchText, requestedMapCenter, mapWebView)
                    }
                },
                modifier = Modifier.weight(1f)
            ) { UseCurrentLocationLabel(model) }
        }

        // factory runs once when the view is first created, so the page is built from the
        // selection at that moment; update does not reload it and only keeps mapWebView pointing
        // at the current view.
        AndroidView(
            modifier = Modifier.fillMaxWidth().height(360.dp).clip(RoundedCornerShape(8.dp)),
            factory = { viewContext ->
                WebView(viewContext).apply {
                    webViewClient = WebViewClient()
                    // The map page needs script and DOM storage to run.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.loadsImagesAutomatically = true
                    settings.blockNetworkImage = false
                    settings.useWideViewPort = false
                    settings.loadWithOverviewMode = false
                    // Registered before the page loads, because an added interface becomes visible
                    // to script only on the next load; the page reaches it as AndroidMap.
                    addJavascriptInterface(MapBridge(context, selectedCoordinate, hasSelection, searchText, mapMessage), "AndroidMap")
                    // The HTML is passed inline with a fixed base URL, so relative references and
                    // origin-based storage resolve against that origin rather than an empty one.
                    loadDataWithBaseURL("https://blink.local/", mapPickerHtml(selectedCoordinate.value, hasSelection.value), "text/html", "UTF-8", null)
                    mapWebView.value = this
                }
            },
            update = { mapWebView.value = it }
        )

        // Shows the chosen coordinate only once hasSelection is set; until then a fallback label
        // is shown.
        Text(
            text = if (hasSelection.value) "${model.t("已选择定位")}: ${coordinateText(selectedCoordinate.value)}" else model.t("地图坐标未准备"),
            color = Color.Gray, fontSize = 12.sp
        )
        // Drawn in the error color only while a message is set; a tap on the map clears it through
        // MapBridge.choose.
        mapMessage.value?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp) }
    }
}
