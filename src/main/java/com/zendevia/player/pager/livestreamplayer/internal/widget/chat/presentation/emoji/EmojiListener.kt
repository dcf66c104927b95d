package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

/**
 * Told which emoji of the quick-reaction row was tapped.
 */
internal fun interface EmojiListener {
    /**
     * emoji is the text the tapped row shows.
     */
    fun onEmojiClicked(emoji: String)
}
