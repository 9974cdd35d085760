package com.calrovel.courieruser

import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MapPickerTest : AppTest() {
    @Before
    fun openMap() {
        loginAs("+95912345678")
        click("寄件人 地图选点")
        see("地图坐标未准备")
    }

    private fun confirmPickup(lat: Double, lng: Double) {
        see("已选择定位: ${coordinateText(LatLng(lat, lng))}")
        click("确定")
        see(coordinateText(LatLng(lat, lng)))
        assertEquals(lng, model().pickupLng)
    }

    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    @Test
    fun searchReadsCoordinatesAndSaysWhenNothingIsFound() {
        type("搜索地点、地址或坐标", "nowhere")
        click("搜索")
        see("没有找到这个地址")
        compose.onNodeWithText("搜索地点、地址或坐标").performTextReplacement("16.8, 96.15")
        click("搜索")
        confirmPickup(16.8, 96.15)
    }

    @Test
    fun currentLocationAsksForThePermissionFirst() {
        click("使用当前定位")
        scenario.onActivity {
            val request = shadowOf(it).lastRequestedPermission
            shadowOf(it.application).grantPermissions(*request.requestedPermissions)
            val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 16.85; longitude = 96.18 }
            shadowOf(it.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        }
        confirmPickup(16.85, 96.18)
    }

    @Test
    fun aTapOnTheMapPicksThePlaceAndOutOfRangeIsRefused() {
        val webView = WindowManagerGlobal.getInstance().windowViews.firstNotNullOf { it.webView() }
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidMap") as MapBridge
        bridge.choose(91.0, 96.2)
        compose.waitForIdle()
        see("地图坐标未准备")
        bridge.choose(16.9, 96.2)
        confirmPickup(16.9, 96.2)
    }
}
