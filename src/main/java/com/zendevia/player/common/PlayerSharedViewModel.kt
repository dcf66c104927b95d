/*
 * Turns player UI events into Action values on a shared flow that screens collect, reporting
 * failed video loads and tracking completion events along the way. From init until the view model
 * is cleared, the current player's playing state is forwarded as UpdatePlayerStatus actions. Two
 * state flows sit beside the action stream: the id of the visible element, which callers set, and
 * the first and last feed element ids, refreshed only when onUpdateFeedElementState is called. The
 * repeat mode comes from the autoPlayOnComplete flag.
 */
package com.zendevia.player.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.ads.AdsError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class PlayerSharedViewModel(
    private val errorReporter: FwErrorReporter,
    private val eventTracker: EventTracker,
    private val playerOrchestrator: PlayerOrchestrator,
    private val basicFeedElementRepository: BasicFeedElementRepository,
    private val autoPlayOnComplete: Boolean
) : ViewModel() {

    /**
     * Built with no replay and no buffer, so emit suspends until every current collector has
     * received the action, and actions emitted while nothing is collecting are lost rather than
     * replayed.
     */
    private val _actionFlow = MutableSharedFlow<Action>()

    val actionFlow: SharedFlow<Action>
        get() = _actionFlow

    init {
        // This collection lives in viewModelScope and ends only when that scope is cancelled.
        playerOrchestrator.isCurrentPlayerPlayingFlow().onEach { isPlaying ->
            sendAction(Action.UpdatePlayerStatus(isPlaying))
        }
            .launchIn(viewModelScope)
    }

    /**
     * Each action gets its own coroutine so that onEvent, which does not suspend, can still emit;
     * coroutines not yet finished are cancelled along with viewModelScope.
     */
    private fun sendAction(action: Action) {
        viewModelScope.launch {
            _actionFlow.emit(action)
        }
    }

    fun onEvent(event: UiEvent) {
        when (event) {
            is UiEvent.OnCloseClicked -> sendAction(Action.Close)

            is UiEvent.OnMoreClicked -> sendAction(Action.OpenMore(event.feedElement))

            UiEvent.OnShoppingClosed -> sendAction(Action.ShoppingClose)

            UiEvent.OnShoppingOpened -> sendAction(Action.ShoppingOpen)

            UiEvent.VideoPagerLoaded -> sendAction(Action.VideoFeedLoaded)

            UiEvent.OnVideoEnded -> sendAction(Action.VideoEnded)

            UiEvent.VideoPagerLoadingFailed -> sendAction(Action.VideoFeedLoadingFailed)

            is UiEvent.OnVideoFailedToLoad -> {
                // The failure goes both to collectors and to the error reporter as an ads error
                // keyed by the same element id.
                sendAction(Action.VideoFailedToLoad(event.feedElementId))
                errorReporter.report(AdsError.VideoLoadFailed(event.feedElementId))
            }

            UiEvent.OnSwipeLockRequired -> sendAction(Action.LockSwipe)

            UiEvent.OnSwipeUnLockRequired -> sendAction(Action.UnlockSwipe)

            is UiEvent.OnNextClicked -> {
                // Moving to the next or previous item counts as completing the current playable.
                sendAction(Action.GotoNext)
                trackCompletedEvent()
            }

            is UiEvent.OnPrevClicked -> {
                sendAction(Action.GotoPrevious)
                trackCompletedEvent()
            }

            UiEvent.OnFullScreenClicked -> sendAction(Action.NotifyFullScreenClicked)

            is UiEvent.OnToggleFullscreen -> sendAction(
                Action.NotifyStoryBlockFullscreenChanged(
                isFullscreen = event.isFullscreen
            ))

            is UiEvent.OnPlayerClosed -> trackCompletedEvent()

            // Resuming acts on the player directly and emits no action; it does nothing when the
            // orchestrator has no current player.
            UiEvent.OnResumePlayer -> playerOrchestrator.currentPlayer?.play()
        }
    }

    /**
     * Reads the current playable at call time; with no current player or no playable, nothing is
     * tracked.
     */
    private fun trackCompletedEvent() {
        playerOrchestrator.currentPlayer?.currentPlayable?.let {  playable ->
            eventTracker.track(
                TrackingEvent.VisitorEvent.OnVideoCompleted(
                    playable
                )
            )
        }
    }

    /**
     * Holds an empty string until setVisibleElement is first called.
     */
    private val _visibleElementId = MutableStateFlow("")
    val visibleElementId: StateFlow<String> = _visibleElementId

    private val _lastFeedItemFlow = MutableStateFlow(FeedElementState())
    val lastFeedItemFlow: Flow<FeedElementState> = _lastFeedItemFlow

    /**
     * autoPlayOnComplete true maps to RepeatMode.NONE, false maps to RepeatMode.ONE.
     */
    val repeatMode: RepeatMode
        get() = if (autoPlayOnComplete) RepeatMode.NONE else RepeatMode.ONE

    fun onUpdateFeedElementState() {
        // Missing elements become empty ids. An empty repository yields FeedElementState("", ""),
        // which equals the initial value, so the state flow emits nothing new.
        val firstElement = basicFeedElementRepository.getFirstFeedElement()?.elementId.orEmpty()
        val lastElement = basicFeedElementRepository.getLastFeedElement()?.elementId.orEmpty()
        _lastFeedItemFlow.value = FeedElementState(firstElement, lastElement)
    }

    fun setVisibleElement(elementId: String) {
        _visibleElementId.value = elementId
    }

    interface Action {
        class OpenMore(val feedElement: FeedElement) : Action
        object Close : Action
        object ShoppingOpen : Action
        object ShoppingClose : Action
        object VideoFeedLoaded : Action
        object VideoFeedLoadingFailed : Action
        data class VideoFailedToLoad(val feedElementId: String) : Action
        object LockSwipe : Action
        object UnlockSwipe : Action
        object VideoEnded : Action
        object GotoNext : Action
        object GotoPrevious : Action
        object NotifyFullScreenClicked : Action
        data class NotifyStoryBlockFullscreenChanged(val isFullscreen: Boolean) : Action
        data class UpdatePlayerStatus(val isPlaying: Boolean) : Action
    }

    /**
     * Neither this interface nor Action is sealed, and onEvent uses when as a statement, so a new
     * UiEvent subtype left out of that when compiles and is silently ignored.
     */
    internal interface UiEvent {
        object OnSwipeLockRequired : UiEvent
        object OnSwipeUnLockRequired : UiEvent
        object VideoPagerLoaded : UiEvent
        object OnVideoEnded : UiEvent
        object VideoPagerLoadingFailed : UiEvent
        data class OnVideoFailedToLoad(val feedElementId: String) : UiEvent
        class OnCloseClicked(val feedElement: FeedElement) : UiEvent
        class OnPlayerClosed(val feedElement: FeedElement) : UiEvent
        object OnResumePlayer : UiEvent
        class OnMoreClicked(val feedElement: FeedElement) : UiEvent
        object OnShoppingOpened : UiEvent
        object OnShoppingClosed : UiEvent
        class OnNextClicked(val feedElement: FeedElement) : UiEvent
        class OnPrevClicked(val feedElement: FeedElement) : UiEvent
        object OnFullScreenClicked : UiEvent
        class OnToggleFullscreen(val isFullscreen: Boolean) : UiEvent
    }

    /**
     * An empty id in either field means no such element was found or no refresh has happened yet.
     */
    data class FeedElementState(
        val firstFeedElementId: String = "",
        val lastFeedElementId: String = ""
    )
}
