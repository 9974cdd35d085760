/*
 * Sends a chat message as the user: uploads an optional image first, posts the trimmed text with
 * sender details and the image URL, then appends the server's returned message to chatMessages and
 * notifies.
 */
package com.calrovel.courieruser

import com.calrovel.courieruser.model.ChatMessage
import com.calrovel.courieruser.model.CreateChatMessageRequest
import java.util.UUID

internal suspend fun MainViewModel.sendMessageAction(imageBytes: ByteArray?, text: String, conversationId: String) {
    val imageUrl = imageBytes?.let {
        uploadData(it, "chat-${UUID.randomUUID()}.jpg", "image/jpeg", "chat")
    }
    val message: ChatMessage = api.post(
        "/chat/messages",
        CreateChatMessageRequest(
            text = text.trim(),
            senderType = "user",
            senderName = chatSenderName(),
            senderPhone = chatSenderAccount(),
            conversationId = conversationId,
            imageUrl = imageUrl
        ),
        CreateChatMessageRequest.serializer(),
        ChatMessage.serializer()
    )
    chatMessages.add(message)
    helperMessage = t("消息已发送")
    // A message with blank text, such as an image-only one, gets a fixed notification text
    // instead.
    addNotification(t("消息已发送"), message.text.ifBlank { t("图片消息") })
}
