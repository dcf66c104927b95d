/*
 * A horizontal, non-reversed RecyclerView that fills its adapter with a fixed list of five emoji
 * items when it is built; the view passes itself to the adapter.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class EmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val adapter = EmojiAdapter(this)

    /**
     * Starts as null and is not read anywhere in this class.
     */
    var listener: EmojiListener? = null

    init {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        val emojis = listOf(
            EmojiItem("❤\uFE0F"),
            EmojiItem("\uD83D\uDC4F"),
            EmojiItem("\uD83D\uDE0D"),
            EmojiItem("\uD83D\uDC4B"),
            EmojiItem("\uD83C\uDF89\uFE0F"),
        )
        // Runs only after the layout manager and adapter are attached.
        adapter.setItems(emojis)
    }
}
