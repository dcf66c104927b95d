/*
 * Gathers incoming chat messages into one growing list, exposed as a StateFlow. Listening starts
 * once, when the view model is created, and runs in viewModelScope until the view model is
 * cleared. If starting fails, the list stays empty.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.chat.ChatMessageObservable
import com.zendevia.channelconn.chat.ChatMessageStartListeningResult
import com.zendevia.common.livestream.LivestreamChatMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The chat messages of the livestream received since the view model was made, oldest first.
 */
internal class ChatMessagesViewModel(chatMessageObservable: ChatMessageObservable) : ViewModel() {

    /**
     * Each message produces a new list (it + message), so collectors always get a fresh list.
     * Nothing is ever removed from it.
     */
    private val _messages = MutableStateFlow<List<LivestreamChatMessage>>(emptyList())
    val messages: StateFlow<List<LivestreamChatMessage>> = _messages

    init {
        viewModelScope.launch {
            val result = chatMessageObservable.startListening()
            (result as? ChatMessageStartListeningResult.Success)?.livestreamChatMessageFlow?.collect { message ->
                _messages.update { it + message }
            }
        }
    }
}
