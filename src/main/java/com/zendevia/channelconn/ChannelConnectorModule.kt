/*
 * Builds every livestream observable and sender through factories that share one LivestreamChannel
 * for each WebSocket client and livestream id. Each factory call reads the id from its parameters
 * and looks the channel up in a map that lives as long as the module. The channel is created on
 * first use, so all objects of one livestream join and send on the same channel. Each factory call
 * returns a new thin wrapper; only the channel is shared.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.chat.ChatMessageObservable
import com.zendevia.channelconn.chat.ChatMessageSender
import com.zendevia.channelconn.chat.PinMessageObservable
import com.zendevia.channelconn.entity.DisableEntityObservable
import com.zendevia.channelconn.entity.HighlightEntityObservable
import com.zendevia.channelconn.heart.HeartBatchObservable
import com.zendevia.channelconn.heart.HeartSender
import com.zendevia.channelconn.interaction.InteractionSender
import com.zendevia.channelconn.interaction.PollsObservable
import com.zendevia.channelconn.interaction.QuestionsObservable
import com.zendevia.channelconn.internal.DefaultChatMessageObservable
import com.zendevia.channelconn.internal.DefaultChatMessageSender
import com.zendevia.channelconn.internal.DefaultDisableEntityObservable
import com.zendevia.channelconn.internal.DefaultHeartBatchObservable
import com.zendevia.channelconn.internal.DefaultHeartSender
import com.zendevia.channelconn.internal.DefaultHighlightEntityObservable
import com.zendevia.channelconn.internal.DefaultInteractionSender
import com.zendevia.channelconn.internal.DefaultLivestreamStatusObservable
import com.zendevia.channelconn.internal.DefaultPinMessageObservable
import com.zendevia.channelconn.internal.DefaultPollsObservable
import com.zendevia.channelconn.internal.DefaultQuestionsObservable
import com.zendevia.channelconn.internal.DefaultStreamerObservable
import com.zendevia.channelconn.internal.DefaultUsernameObservable
import com.zendevia.channelconn.internal.DefaultUsernameUpdater
import com.zendevia.channelconn.internal.DefaultViewerCountObservable
import com.zendevia.channelconn.internal.LivestreamChannel
import com.zendevia.channelconn.status.LivestreamStatusObservable
import com.zendevia.channelconn.streamer.StreamerObservable
import com.zendevia.channelconn.username.UsernameObservable
import com.zendevia.channelconn.username.UsernameStorage
import com.zendevia.channelconn.username.UsernameUpdater
import com.zendevia.channelconn.viewer.ViewerCountObservable
import com.zendevia.di.Module
import com.zendevia.di.functions.module
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.network.websocket.WebSocketClient
import java.util.concurrent.ConcurrentHashMap

/**
 * Registers the observables and senders of the livestream channels. Each is built for the livestream whose id is
 * passed as the parameter [LivestreamPlayerFactory.LIVESTREAM_ID_QUALIFIER]; those of one livestream share one channel
 * on the registered [WebSocketClient].
 */
val channelConnectorModule: Module = module {
    // Keyed by the client as well as the id, so another WebSocketClient gets its own channel for
    // the same livestream; for example, ten lookups for id "a" on one client give one channel and
    // one join.
    val channels = ConcurrentHashMap<Pair<WebSocketClient, String>, LivestreamChannel>()

    // Each call gives a new UsernameStorage over the same registered dependency.
    fun usernameStorage() = UsernameStorage(this@module.get())

    // Declared on ParametersHolder so each factory can read the livestream id from the parameters
    // it was resolved with; resolving any of these types without that parameter makes get fail.
    fun ParametersHolder.channel(): LivestreamChannel {
        val webSocketClient = this@module.get<WebSocketClient>()
        val livestreamId = get<String>(LivestreamPlayerFactory.LIVESTREAM_ID_QUALIFIER)
        // ConcurrentHashMap.getOrPut never stores a second channel for a key already present, but
        // under a race the lambda may still run and build a LivestreamChannel that is then
        // discarded.
        return channels.getOrPut(webSocketClient to livestreamId) {
            LivestreamChannel(webSocketClient, livestreamId, usernameStorage())
        }
    }

    factory<ChatMessageObservable> { DefaultChatMessageObservable(channel()) }
    factory<ChatMessageSender> { DefaultChatMessageSender(channel()) }
    factory<PinMessageObservable> { DefaultPinMessageObservable(channel()) }
    factory<DisableEntityObservable> { DefaultDisableEntityObservable(channel()) }
    factory<HighlightEntityObservable> { DefaultHighlightEntityObservable(channel()) }
    factory<HeartBatchObservable> { DefaultHeartBatchObservable(channel()) }
    factory<HeartSender> { DefaultHeartSender(channel()) }
    factory<InteractionSender> { DefaultInteractionSender(channel()) }
    factory<PollsObservable> { DefaultPollsObservable(channel()) }
    factory<QuestionsObservable> { DefaultQuestionsObservable(channel()) }
    factory<LivestreamStatusObservable> { DefaultLivestreamStatusObservable(channel()) }
    factory<StreamerObservable> { DefaultStreamerObservable(channel()) }
    factory<UsernameObservable> { DefaultUsernameObservable(channel()) }
    // The updater gets the shared channel plus its own UsernameStorage, the same kind the channel
    // reads its join username from.
    factory<UsernameUpdater> { DefaultUsernameUpdater(channel(), usernameStorage()) }
    factory<ViewerCountObservable> { DefaultViewerCountObservable(channel()) }
}
