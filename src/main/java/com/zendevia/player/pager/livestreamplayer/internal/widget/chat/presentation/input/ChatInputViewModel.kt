package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.chat.ChatMessageSender
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Sends what the viewer types to the livestream's chat, where it comes back to everyone joined; blank text is not
 * sent.
 */
internal class ChatInputViewModel(
    private val chatMessageSender: ChatMessageSender,
    hint: CharSequence?,
) : ViewModel() {

    val inputHint: Flow<CharSequence?> = flowOf(hint)

    val isChatEnabled: Flow<Boolean> = flowOf(true)

    fun sendMessage(message: String) {
        if (message.isBlank()) return
        viewModelScope.launch { chatMessageSender.sendChatMessage(message.trim()) }
    }
}
