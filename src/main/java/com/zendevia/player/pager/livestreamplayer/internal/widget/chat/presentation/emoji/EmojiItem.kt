package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

/**
 * One emoji of the quick-reaction row.
 */
internal data class EmojiItem(val emoji: String)
