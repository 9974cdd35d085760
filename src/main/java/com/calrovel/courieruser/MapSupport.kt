package com.calrovel.courieruser

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class LatLng(val lat: Double, val lng: Double)

/**
 * The "lat,lng" text that geocodeMapQuery reads back as a coordinate.
 */
fun coordinateText(coordinate: LatLng): String =
    String.format(Locale.US, "%.6f,%.6f", coordinate.lat, coordinate.lng)

fun findActivity(context: Context): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> findActivity(context.baseContext)
    else -> null
}

fun hasLocationPermission(context: Context): Boolean =
    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

/**
 * A Leaflet map centred on the coordinate, with a marker when a place is selected. A tap marks the
 * place and hands it to AndroidMap.choose; moveTo is what moveMapTo calls.
 */
fun mapPickerHtml(center: LatLng, hasSelection: Boolean): String = """<!DOCTYPE html>
<html><head><meta name="viewport" content="width=device-width, initial-scale=1">
<link rel="stylesheet" href="https://unpkg.com/leaflet@1.9.4/dist/leaflet.css">
<script src="https://unpkg.com/leaflet@1.9.4/dist/leaflet.js"></script>
<style>html, body, #map { height: 100%; margin: 0; }</style></head>
<body><div id="map"></div><script>
var map = L.map('map').setView([${center.lat}, ${center.lng}], ${if (hasSelection) 16 else 12});
L.tileLayer('https://tile.openstreetmap.org/{z}/{x}/{y}.png', { maxZoom: 19 }).addTo(map);
var marker = ${if (hasSelection) "L.marker([${center.lat}, ${center.lng}]).addTo(map)" else "null"};
function moveTo(lat, lng) {
  map.setView([lat, lng], 16);
  if (marker) marker.setLatLng([lat, lng]); else marker = L.marker([lat, lng]).addTo(map);
}
map.on('click', function (e) { moveTo(e.latlng.lat, e.latlng.lng); AndroidMap.choose(e.latlng.lat, e.latlng.lng); });
</script></body></html>"""

fun moveMapTo(requestedMapCenter: MutableState<LatLng>, mapWebView: MutableState<WebView?>, coordinate: LatLng) {
    requestedMapCenter.value = coordinate
    mapWebView.value?.evaluateJavascript("moveTo(${coordinate.lat}, ${coordinate.lng})", null)
}

/**
 * "lat,lng" text is read as a coordinate; anything else goes to the device geocoder. Null when
 * nothing is found.
 */
@Suppress("DEPRECATION")
suspend fun geocodeMapQuery(context: Context, query: String): LatLng? {
    val parts = query.split(",").mapNotNull { it.trim().toDoubleOrNull() }
    if (parts.size == 2 && query.count { it == ',' } == 1) return LatLng(parts[0], parts[1])
    if (query.isBlank() || !Geocoder.isPresent()) return null
    val geocoder = Geocoder(context)
    val address = if (Build.VERSION.SDK_INT >= 33) suspendCoroutine { result ->
        geocoder.getFromLocationName(query, 1, object : Geocoder.GeocodeListener {
            override fun onGeocode(addresses: MutableList<Address>) = result.resume(addresses.firstOrNull())
            override fun onError(errorMessage: String?) = result.resume(null)
        })
    } else withContext(Dispatchers.IO) { runCatching { geocoder.getFromLocationName(query, 1)?.firstOrNull() }.getOrNull() }
    return address?.let { LatLng(it.latitude, it.longitude) }
}

/**
 * The newest last known location of the enabled providers; null without permission or a fix.
 */
@SuppressLint("MissingPermission")
fun currentLatLng(context: Context): LatLng? {
    if (!hasLocationPermission(context)) return null
    val manager = context.getSystemService(LocationManager::class.java) ?: return null
    return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
        .maxByOrNull { it.time }?.let { LatLng(it.latitude, it.longitude) }
}
