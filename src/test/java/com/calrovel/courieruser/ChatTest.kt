package com.calrovel.courieruser

import com.calrovel.courieruser.model.ChatMessage
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatTest : AppTest() {
    @Test
    fun messagesAreListedAndSent() {
        api.messages["all"] = mutableListOf(ChatMessage("m1", "all", "您好", "support", "客服"))
        loginAs("+95912345678")
        click("客服")
        see("您好")
        type("输入消息", "包裹到哪了")
        click("发送")
        see("包裹到哪了")
        pickImage("选择图片")
        click("发送")
        see("图片消息")
        assertEquals(api.files.keys.single(), api.messages.getValue("all").last().imageUrl)
        api.cutNextReply = true
        type("输入消息", "在吗")
        click("发送")
        see("服务器连接超时，请稍后重试")
        assertEquals(1, api.messages.getValue("all").count { it.text == "在吗" })
    }
}
