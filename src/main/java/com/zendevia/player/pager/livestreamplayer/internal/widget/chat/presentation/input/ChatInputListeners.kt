package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

/**
 * Told when the viewer sent a non-blank message.
 */
internal fun interface MessageSentListener {
    fun onMessageSent()
}

/**
 * Told when the chat input gains or loses focus.
 */
internal fun interface FocusChangeListener {
    /**
     * hasFocus is the new state: true on gaining focus, false on losing it.
     */
    fun onFocusChanged(hasFocus: Boolean)
}

/**
 * Told when the emoji button of the chat input is tapped.
 */
internal fun interface EmojiClickListener {
    fun onEmojiClick()
}
