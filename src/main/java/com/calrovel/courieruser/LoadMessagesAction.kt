/*
 * Delegates loading one conversation's messages to loadMessagesInternal.
 */
package com.calrovel.courieruser

internal suspend fun MainViewModel.loadMessagesAction(conversationId: String) {
    loadMessagesInternal(conversationId)
}
