package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.channelconn.LivestreamEventResult
import com.zendevia.channelconn.chat.ChatMessageSender
import com.zendevia.channelconn.username.UsernameStorage
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.pager.livestreamplayer.livestreamPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Sends what the viewer types to the livestream's chat, where it comes back to everyone joined; blank text is not
 * sent. Each message sent is reported to the host app's analytics under the viewer's stored username (the channel's
 * answer to a send names no message id) and tracked as a chat pixel.
 */
internal class ChatInputViewModel(
    private val chatMessageSender: ChatMessageSender,
    hint: CharSequence?,
    private val livestreamId: String,
    private val usernameStorage: UsernameStorage,
    private val analyticsReporter: HostAppAnalyticsReporter,
    private val eventTracker: EventTracker,
) : ViewModel() {

    /**
     * flowOf emits the hint once and completes, so the hint is fixed for the view model's life.
     */
    val inputHint: Flow<CharSequence?> = flowOf(hint)

    /**
     * Chat is always enabled here.
     */
    val isChatEnabled: Flow<Boolean> = flowOf(true)

    fun sendMessage(message: String) {
        // Whitespace-only text never reaches the channel. The text is trimmed both for the send
        // and for the report.
        if (message.isBlank()) return
        viewModelScope.launch {
            // Analytics and tracking run only after a successful send; a failed send reports
            // nothing.
            if (chatMessageSender.sendChatMessage(message.trim()) is LivestreamEventResult.Success) {
                // A viewer with no stored username is reported with an empty name. The empty id
                // stands where no message id comes back.
                val username = usernameStorage.getUsername().orEmpty()
                analyticsReporter.report(LivestreamAnalyticEvent.UserSentChatMessage(livestreamId, username, "", message.trim()))
                eventTracker.track(TrackingEvent.VisitorEvent.Livestream.SendChat(livestreamPayload(livestreamId)))
            }
        }
    }
}
