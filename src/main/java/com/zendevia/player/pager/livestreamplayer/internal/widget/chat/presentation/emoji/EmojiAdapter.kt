/*
 * Shows emoji strings as rows of a RecyclerView. setItems replaces the whole list, and each bound
 * row forwards its emoji to whatever listener the owning EmojiView holds when the row is tapped.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatEmojiBinding

/**
 * The emojis of [view], each telling the view's listener when tapped.
 */
internal class EmojiAdapter(private val view: EmojiView) : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

    class ViewHolder(val binding: FwLivestreamPlayerItemChatEmojiBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<EmojiItem> = emptyList()

    fun setItems(items: List<EmojiItem>) {
        this.items = items
        /**
         * Every row is redrawn, because the new list is not compared with the old one.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(FwLivestreamPlayerItemChatEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val emoji = items[position].emoji
        holder.binding.root.text = emoji
        // The listener is read at tap time, not at bind time, so a listener set or cleared later
        // still applies. With no listener set, a tap does nothing.
        holder.binding.root.setOnClickListener { view.listener?.onEmojiClicked(emoji) }
    }

    override fun getItemCount(): Int = items.size
}
