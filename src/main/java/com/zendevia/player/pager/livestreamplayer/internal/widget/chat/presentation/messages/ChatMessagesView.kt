/*
 * Shows one livestream's chat messages in a vertical list that sticks to its bottom edge. The
 * adapter and layout manager are set up when the view is constructed, but no data arrives until
 * initialize runs. initialize looks up the registered view model factory for the embed and
 * livestream, and gets the view model from the nearest view model store owner. It then collects
 * the message list in the lifecycle scope of the view tree's owner, and each new list replaces the
 * adapter's list whole.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.viewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatMessageBinding
import kotlinx.coroutines.launch

/**
 * The livestream's chat, newest message at the bottom; [initialize] must be called once the view is attached.
 */
internal class ChatMessagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val adapter = MessagesAdapter()

    init {
        // stackFromEnd lays the rows out from the bottom, so a short chat sits against the bottom
        // edge.
        layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        setAdapter(adapter)
    }

    fun initialize(embedInstanceId: String, livestreamId: String) {
        // The key pairs the view model class with a scope id built from both ids. The same key
        // finds the factory and, through viewModelKey, the stored view model, so repeated lookups
        // in the same owner get the same instance.
        val key = Key(ChatMessagesViewModel::class.java, "", generateFeedElementScopeId(embedInstanceId, livestreamId))
        val factory = mainFactories[key]?.build(ParametersHolder()) as ViewModelProvider.Factory
        // Both lookups throw IllegalArgumentException when the view is not yet in a tree that
        // supplies an owner.
        val owner = requireNotNull(findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        val viewModel = ViewModelProvider(owner, factory)[key.viewModelKey, ChatMessagesViewModel::class.java]
        requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }.lifecycleScope.launch {
            viewModel.messages.collect { messages ->
                adapter.messages = messages
                adapter.notifyDataSetChanged()
                // Scrolling to index size - 1 keeps the newest message in view. An empty list is
                // skipped because position -1 does not exist.
                if (messages.isNotEmpty()) scrollToPosition(messages.size - 1)
            }
        }
    }

    private class MessagesAdapter : Adapter<MessagesAdapter.ViewHolder>() {

        class ViewHolder(val binding: FwLivestreamPlayerItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root)

        var messages: List<LivestreamChatMessage> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(FwLivestreamPlayerItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.tvUserName.text = messages[position].username
            holder.binding.tvMessage.text = messages[position].text
        }

        override fun getItemCount(): Int = messages.size
    }
}
