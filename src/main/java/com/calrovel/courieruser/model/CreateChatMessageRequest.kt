/*
 * Holds a message's text, sender and conversation id for kotlinx.serialization, mapping properties
 * to snake_case JSON keys; when decoding, a missing phone or image URL becomes null.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateChatMessageRequest(
    val text: String,
    @SerialName("sender_type") val senderType: String,
    @SerialName("sender_name") val senderName: String,
    @SerialName("sender_phone") val senderPhone: String? = null,
    @SerialName("conversation_id") val conversationId: String,
    @SerialName("image_url") val imageUrl: String? = null
)
