package com.calrovel.courieruser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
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
    fun stopStandIn() {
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

    fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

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

    fun loginAs(phone: String) {
        launch()
        type("手机号", phone)
        click("发送验证码")
        see("验证码已发送到 $phone")
        type("验证码", api.smsCodes.getValue(phone))
        click("登录")
        see("同意并继续")
        click("同意并继续")
        see("我的订单")
    }
}
