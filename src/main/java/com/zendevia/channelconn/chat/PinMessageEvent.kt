/*
 * Pinned-message events: a pin with its text, an unpin, or a reset wrapping either one.
 */
package com.zendevia.channelconn.chat

sealed interface PinMessageEvent {

    data class ResetEvent(val messageEvent: MessageEvent) : PinMessageEvent

    sealed interface MessageEvent : PinMessageEvent {
        data class Pinned(val text: String) : MessageEvent
        object Unpinned : MessageEvent
    }
}
