package com.calrovel.courieruser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.calrovel.courieruser.stubs.CourierApiStub
import com.calrovel.courieruser.stubs.GoogleSignIn
import java.io.ByteArrayInputStream
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app as a user does: MainActivity under Robolectric, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val api = CourierApiStub()
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun pointAppAtStandIn() {
        AppConfig.apiBaseUrls = listOf(api.baseUrl)
    }

    @After
    fun stopAppAndStandIn() {
        if (::scenario.isInitialized) scenario.close()
        // Nothing may be left on the main looper when Robolectric resets it for the next test.
        shadowOf(Looper.getMainLooper()).idle()
        api.close()
        GoogleSignIn.account = null
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun model(): MainViewModel {
        lateinit var model: MainViewModel
        scenario.onActivity { model = ViewModelProvider(it)[MainViewModel::class.java] }
        return model
    }

    fun see(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Clicks the button once it is enabled. */
    fun click(text: String) {
        val button = hasText(text) and hasClickAction() and isEnabled()
        compose.waitUntil(10_000) { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(button).performClick()
    }

    fun type(label: String, text: String) {
        see(label)
        compose.onNodeWithText(label).performTextInput(text)
    }

    /** Answers the system picker that the button opens with a small image. */
    fun pickImage(button: String) {
        click(button)
        scenario.onActivity {
            val uri = Uri.parse("content://images/${UUID.randomUUID()}")
            shadowOf(it.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
            val shadow = shadowOf(it)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    fun enterCode(phone: String) {
        type("手机号", phone)
        click("发送验证码")
        see("验证码已发送到 $phone")
        type("验证码", api.smsCodes.getValue(phone))
        click("登录")
    }

    fun loginAs(phone: String) {
        launch()
        enterCode(phone)
        see("同意并继续")
        click("同意并继续")
        see("我的订单")
    }
}
