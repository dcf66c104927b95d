/*
 * Builds the live page from its arguments: onCreate reads the embed instance id and the
 * livestream, and onViewCreated sets up the title bar, the engine and the widgets, then follows
 * the shared view model's visible element to join or leave the channel. The engine is kept only
 * when both the factory and its initialization succeed. Every later engine call goes through the
 * nullable livestreamPlayer, so without an engine the visibility collection does nothing.
 * onDestroyView leaves the channel, destroys the engine, releases the widgets and then drops the
 * binding.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.livestream.LivestreamAnalyticEvent
import com.zendevia.common.PlayerMode
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.feed.Livestream
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.viewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.functions.inject
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.LivestreamPlayerFactory
import com.zendevia.livestream.LivestreamPlayerFactoryResult
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.widget.livebadge.LiveBadgeView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerFragmentLiveBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojiListener
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartParams
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountViewModel
import com.zendevia.player.pager.livestreamplayer.livestreamPayload
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.getSerializableCompat
import kotlinx.coroutines.launch

/**
 * The page of a running livestream: the host app's engine streams it, and the page shows its chat (to read and to
 * send), hearts, pinned message, highlighted product, viewer count, the viewer's username, its polls and questions and
 * its products. The engine joins the channel while the livestream is the visible element and leaves it otherwise,
 * which the host app hears of through its analytics. The stream starting to play and a tap on the highlighted product
 * are tracked as the livestream's pixels.
 */
internal class LiveFragment : Fragment() {

    companion object {
        private const val EMBED_INSTANCE_ID_ARG = "embed_instance_id_arg"
        private const val LIVESTREAM_ARG = "livestream_arg"

        /**
         * Both arguments are required: onCreate throws when either is missing.
         */
        fun newInstance(embedInstanceId: String, livestream: Livestream): LiveFragment = LiveFragment().apply {
            arguments = Bundle().apply {
                putString(EMBED_INSTANCE_ID_ARG, embedInstanceId)
                putSerializable(LIVESTREAM_ARG, livestream)
            }
        }
    }

    private lateinit var embedInstanceId: String
    private lateinit var livestream: Livestream

    private var _binding: FwLivestreamPlayerFragmentLiveBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Lazy because embedInstanceId is only set in onCreate; it must not be read before then.
     */
    private val playerSharedViewModel: PlayerSharedViewModel by lazy { inject(scopeId = embedInstanceId) }

    /**
     * Null until setupEngine succeeds, and again after onDestroyView.
     */
    private var livestreamPlayer: LivestreamPlayer? = null

    private val analyticsReporter: HostAppAnalyticsReporter by lazy { inject() }

    private val eventTracker: EventTracker by lazy { inject(scopeId = embedInstanceId) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        embedInstanceId = requireNotNull(arguments.getString(EMBED_INSTANCE_ID_ARG))
        livestream = requireNotNull(arguments.getSerializableCompat<Livestream>(LIVESTREAM_ARG))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FwLivestreamPlayerFragmentLiveBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleBar()
        // The engine is set up before the visibility collection starts, so the first visible id
        // can already join the channel.
        setupEngine()
        setupWidgets()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view's lifecycle scope, so it stops when the view is destroyed.
            playerSharedViewModel.visibleElementId.collect { livestreamPlayer?.setVisible(it == livestream.id) }
        }
    }

    override fun onDestroyView() {
        // Hiding before destroying leaves the channel if it is streaming, and the host app gets
        // UserLeft.
        livestreamPlayer?.setVisible(false)
        livestreamPlayer?.destroy()
        livestreamPlayer = null
        binding.chatInput.releaseKeyboardUtils()
        binding.questionView.destroy()
        // Cleared last, because the widgets released above are reached through the binding.
        _binding = null
        super.onDestroyView()
    }

    private fun setupTitleBar() = with(binding.titleBar) {
        title.setTitle(livestream.elementCaption)
        liveBadge.setBadgeType(LiveBadgeView.BadgeType.Live)
        close.init(embedInstanceId, livestream.id, { playerSharedViewModel.onEvent(UiEvent.OnCloseClicked(livestream)) })
        more.setOnClickListener { playerSharedViewModel.onEvent(UiEvent.OnMoreClicked(livestream)) }
        // Built with the same feed element scope id that scopedLivestreamModule registers the view
        // model under, and an empty qualifier; the cast throws when no factory is registered under
        // this key.
        val key = Key(ViewerCountViewModel::class.java, "", generateFeedElementScopeId(embedInstanceId, livestream.id))
        val factory = mainFactories[key]?.build(ParametersHolder()) as ViewModelProvider.Factory
        // The provider is owned by the fragment, so the same view model is returned when the view
        // is recreated while the fragment lives.
        val viewerCountViewModel = ViewModelProvider(this@LiveFragment, factory)[key.viewModelKey, ViewerCountViewModel::class.java]
        // Hidden until a non-null count arrives; a null count hides it again.
        viewerCount.isVisible = false
        viewLifecycleOwner.lifecycleScope.launch {
            viewerCountViewModel.count.collect { count ->
                viewerCount.isVisible = count != null
                count?.let(viewerCount::setCount)
            }
        }
    }

    /**
     * Shows the view of the engine the host app brought; without one, the page stays on its progress.
     */
    private fun setupEngine() {
        val result = inject<LivestreamPlayerFactory>().getLivestreamPlayer(livestream)
        // When the factory does not succeed, this returns and livestreamPlayer stays null.
        val player = (result as? LivestreamPlayerFactoryResult.Success)?.livestreamPlayer ?: return
        val playerMode = inject<PlayerMode>(scopeId = embedInstanceId)
        val initialization = player.initialize(playerMode) as? LivestreamInitializationResult.Success ?: return
        livestreamPlayer = player
        binding.livestreamPlayerView.setLivestreamView(initialization.livestreamView)
        player.addLivestreamStateListener {
            // The progress shows for every state other than Playing.
            binding.livestreamPlayerView.setProgressVisible(it !is PlayerState.Playing)
            // Only a Playing(true) state is tracked, and each time it is reported; Playing(false)
            // hides the progress but is not tracked.
            if (it == PlayerState.Playing(true)) {
                eventTracker.track(TrackingEvent.VisitorEvent.Livestream.StartActiveWatch(livestreamPayload(livestream.id)))
            }
        }
        // The mute toggle is only set up when an engine exists.
        binding.titleBar.muteToggle.init(player, livestream.toPlayable(), embedInstanceId)
    }

    private fun LivestreamPlayer.setVisible(isVisible: Boolean) {
        // Joins only when the page becomes visible and is not yet streaming, and reports
        // UserJoined only on a successful join. Repeated visible ids while streaming do nothing.
        if (isVisible && !isStreaming() && joinChannel() is LivestreamJoinChannelResult.Success) {
            analyticsReporter.report(LivestreamAnalyticEvent.UserJoined(livestream.id))
        }
        // The mirror case: it leaves only when hidden while streaming, and reports UserLeft only
        // on success.
        if (!isVisible && isStreaming() && leaveChannel() is LivestreamLeaveChannelResult.Success) {
            analyticsReporter.report(LivestreamAnalyticEvent.UserLeft(livestream.id))
        }
    }

    private fun setupWidgets() = with(binding) {
        messageListView.initialize(embedInstanceId, livestream.id)
        chatInput.initialize(embedInstanceId, livestream.id, null)
        chatInput.setOnEmojiClickListener { emojiView.isVisible = !emojiView.isVisible }
        emojiView.listener = EmojiListener { emoji ->
            chatInput.binding.etChatInput.setText(emoji)
            chatInput.sendMessage()
        }
        pinnedMessage.initialize(embedInstanceId, livestream.id)
        heart.initialize(embedInstanceId, livestream.id, HeartParams(), null)
        updateUsername.initialize(embedInstanceId, livestream.id)
        pollView.init(embedInstanceId, livestream.id)
        questionView.init(embedInstanceId, livestream.id)
        shoppingOverlay.setScopeId(generateFeedElementScopeId(embedInstanceId, livestream.id))
        // With no products the bag is hidden and the overlay is not prepared; the click listener
        // is still set.
        shoppingBag.isVisible = livestream.products.isNotEmpty()
        if (livestream.products.isNotEmpty()) {
            shoppingOverlay.prepare(livestream.products, viewLifecycleOwner.lifecycle, childFragmentManager)
        }
        shoppingBag.setOnClickListener { shoppingOverlay.show() }
        // The tap is tracked first; when no product's internalId matches, nothing else happens.
        highlightProducts.bind(embedInstanceId, livestream.id) { productId ->
            eventTracker.track(TrackingEvent.VisitorEvent.Livestream.ClickedHighlightedProduct(livestreamPayload(livestream.id)))
            livestream.products.firstOrNull { it.internalId == productId }?.let(shoppingOverlay::showProductDetails)
        }
    }
}
