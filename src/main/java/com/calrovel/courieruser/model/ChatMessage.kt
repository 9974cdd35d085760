/*
 * Describes one chat message, mapping snake_case serialized keys onto camelCase properties.
 */
package com.calrovel.courieruser.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding requires id, conversationId, senderType and senderName; text falls back to empty, and
 * the remaining fields to null.
 */
@Serializable
data class ChatMessage(
    val id: String,
    @SerialName("conversation_id")
    val conversationId: String,
    val text: String = "",
    @SerialName("sender_type")
    val senderType: String,
    @SerialName("sender_name")
    val senderName: String,
    @SerialName("sender_phone")
    val senderPhone: String? = null,
    @SerialName("image_url")
    val imageUrl: String? = null,
    @SerialName("created_at")
    val createdAt: String? = null
)
