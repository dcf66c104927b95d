/*
 * Holds the state of the pinned-message banner and its expand arrow. Pin events are collected from
 * creation on: a pinned message replaces the state with a visible, collapsed banner, and any other
 * event resets it to the hidden defaults. sendArrowAction changes the text layout and arrow
 * rotation in the state. sendArrowEffect goes through a separate one-shot flow, which
 * collectEvents turns into a delayed transition so the layout change animates.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.text.TextUtils
import android.transition.TransitionManager
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.chat.PinMessageEvent
import com.zendevia.channelconn.chat.PinMessageObservable
import com.zendevia.channelconn.chat.PinMessageStartListeningResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Expands or collapses the pinned message.
 */
internal enum class ArrowAction {
    Collapse,
    Expand,
}

/**
 * A rotation of the arrow, in degrees.
 */
internal data class Rotation(val degrees: Float)

internal data class PinMessageUiState(
    val isContainerVisible: Boolean = false,
    val text: String? = null,
    val textLayout: TextLayout = COLLAPSED,
    val isExpanded: Boolean = false,
    val arrowRotation: Rotation = Rotation(0f),
) {
    /**
     * maxLines and ellipsize are applied to the message text together. COLLAPSED cuts at two lines
     * with a trailing ellipsis, while EXPANDED removes both the limit and the ellipsis.
     */
    data class TextLayout(val maxLines: Int, val ellipsize: TextUtils.TruncateAt?)

    companion object {
        val COLLAPSED = TextLayout(maxLines = 2, ellipsize = TextUtils.TruncateAt.END)
        val EXPANDED = TextLayout(maxLines = Int.MAX_VALUE, ellipsize = null)
    }
}

/**
 * The message pinned in the livestream's chat, shown collapsed to two lines until the viewer expands it; a new pinned
 * message shows collapsed.
 */
internal class PinMessageViewModel(pinMessageObservable: PinMessageObservable) : ViewModel() {

    private val _uiState = MutableStateFlow(PinMessageUiState())
    val uiState: StateFlow<PinMessageUiState> = _uiState

    /**
     * One buffer slot lets emit return while a collector is still handling an earlier effect. With
     * no collector, emitted effects are dropped.
     */
    private val effects = MutableSharedFlow<ArrowAction>(extraBufferCapacity = 1)

    /** The expand and collapse effects, each played once by the view. */
    val eventsFlow: Flow<ArrowAction> = effects

    init {
        viewModelScope.launch {
            val result = pinMessageObservable.startListening()
            (result as? PinMessageStartListeningResult.Success)?.pinMessageEventFlow?.collect { event ->
                val messageEvent = if (event is PinMessageEvent.ResetEvent) event.messageEvent else event
                // A reset is unwrapped to the message event it carries and handled like that
                // event. Each event builds a whole new state rather than copying the old one.
                _uiState.value = when (messageEvent) {
                    is PinMessageEvent.MessageEvent.Pinned -> PinMessageUiState(isContainerVisible = true, text = messageEvent.text)
                    else -> PinMessageUiState()
                }
            }
        }
    }

    suspend fun sendArrowAction(action: ArrowAction) {
        // Any action other than Expand collapses. For example, Expand gives the EXPANDED layout
        // and a 180-degree arrow, while Collapse gives COLLAPSED and 0 degrees.
        val isExpanded = action == ArrowAction.Expand
        _uiState.update {
            it.copy(
                isExpanded = isExpanded,
                textLayout = if (isExpanded) PinMessageUiState.EXPANDED else PinMessageUiState.COLLAPSED,
                arrowRotation = Rotation(if (isExpanded) 180f else 0f),
            )
        }
    }

    suspend fun sendArrowEffect(action: ArrowAction) {
        effects.emit(action)
    }
}

/**
 * Plays each expand or collapse as a transition of the pinned message's parent.
 */
internal suspend fun Flow<ArrowAction>.collectEvents(view: PinMessageView) {
    // The action's value is not read: every effect starts a delayed transition on the parent.
    // Nothing happens while the view's parent is not a ViewGroup.
    collect { (view.parent as? ViewGroup)?.let(TransitionManager::beginDelayedTransition) }
}
