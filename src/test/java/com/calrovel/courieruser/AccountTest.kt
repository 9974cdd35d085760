package com.calrovel.courieruser

import com.calrovel.courieruser.model.ChatMessage
import com.calrovel.courieruser.stubs.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

class AccountTest : AppTest() {
    private val phone = "+95912345678"

    @Test
    fun smsLoginLoadsTheAccountAndNotifies() {
        api.messages["all"] = mutableListOf(ChatMessage("m1", "all", "您好", "support", "客服"))
        loginAs(phone)
        assertTrue(phone in api.termsAccepted)
        assertEquals(listOf("您好"), model().chatMessages.map { it.text })
        click("通知")
        see("登录成功")
    }

    @Test
    fun wrongCodeShowsTheServerMessageAndStaysLoggedOut() {
        launch()
        type("手机号", "+95 9 1111-2222")
        click("发送验证码")
        see("验证码已发送到 +95911112222")
        type("验证码", "wrong")
        click("登录")
        see("验证码错误")
        assertFalse(model().loggedIn)
    }

    @Test
    fun googleLoginKeepsGooglesEmailAndNoAccountDoesNothing() {
        launch()
        click("使用 Google 登录")
        compose.waitForIdle()
        assertTrue(api.users.isEmpty())
        GoogleSignIn.account = GoogleAccountSignInResult("id-token", "ann@example.com", "Ann", "g-1")
        click("使用 Google 登录")
        see("同意并继续")
        compose.waitUntil(10_000) { !model().isLoading }
        assertEquals("ann@example.com", model().user?.email)
    }

    @Test
    fun savedSessionOpensLoggedInUntilLogout() {
        loginAs(phone)
        scenario.close()
        launch()
        see("我的订单")
        assertEquals(true, model().api.authToken?.isNotEmpty())
        click("我的")
        click("退出登录")
        see("手机号登录")
        scenario.close()
        launch()
        see("手机号登录")
        assertFalse(model().loggedIn)
    }

    @Test
    fun acceptedTermsAreNotAskedAgainForThatPhone() {
        loginAs(phone)
        click("我的")
        click("退出登录")
        enterCode(phone)
        see("我的订单")
    }

    @Test
    fun profileSaveUploadsNewImagesAndKeepsTheOthers() {
        loginAs(phone)
        click("我的")
        type("昵称", "Ann")
        pickImage("选择头像")
        click("保存资料")
        see("头像: 已设置")
        val saved = api.users.getValue(phone)
        assertEquals("Ann", saved.nickname)
        assertNull(saved.paymentQrUrl)
        pickImage("选择收款二维码")
        click("保存资料")
        see("收款二维码: 已设置")
        assertEquals(saved.avatarUrl, api.users.getValue(phone).avatarUrl)
        assertEquals(listOf(1, 2, 3), api.files.getValue(saved.avatarUrl!!).map { it.toInt() })
    }

    @Test
    fun deleteAccountLogsOutAndForgetsTheTerms() {
        loginAs(phone)
        click("我的")
        click("注销账号")
        see("手机号登录")
        assertFalse(phone in api.users)
        enterCode(phone)
        see("同意并继续")
    }

    @Test
    @Config(qualifiers = "en-rUS-w411dp-h1600dp")
    fun labelsAreEnglishOnANonChineseDevice() {
        launch()
        see("Log in with phone")
        see("Send code")
    }
}
