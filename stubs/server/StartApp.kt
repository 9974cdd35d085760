// The host's part of the start command (README): Robolectric launches MainActivity with the API
// stand-in running and AppConfig.apiBaseUrls pointed at it, and the texts of the screen are printed.
package com.calrovel.courieruser.stubs

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.calrovel.courieruser.AppConfig
import com.calrovel.courieruser.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun start() = CourierApiStub().use { api ->
        AppConfig.apiBaseUrls = listOf(api.baseUrl)
        ActivityScenario.launch(MainActivity::class.java).use {
            println(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().texts().joinToString("\n"))
        }
    }
}
