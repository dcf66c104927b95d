/*
 * Drives one button that closes the player, toggles story-block fullscreen, or enters
 * picture-in-picture, depending on host state. The story-block fullscreen and PiP-allowed flows
 * are combined into a State, which is mapped to a CloseUiState for rendering. Clicks are routed by
 * the current State, either to a PiP command or to a one-shot action emitted on uiActionFlow.
 */
package com.zendevia.player.common.widget.close

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.error.FwErrorReporter
import com.zendevia.error.player.PipEnterError
import com.zendevia.error.player.PlayerError
import com.zendevia.logger.Logger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.storyblock.StoryBlockObservable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class CloseViewModel(
    storyBlockObservable: StoryBlockObservable,
    pipObservable: PipObservable,
    private val pipCommander: PipCommander,
    private val logger: Logger,
    private val errorReporter: FwErrorReporter
) : ViewModel() {

    /**
     * isStoryBlock is read only when one of the two flows emits, and it wins over PiP. Eager
     * sharing keeps state.value current from construction, which onClicked relies on.
     */
    private val state: StateFlow<State> = combine(
        storyBlockObservable.isStoryBlockFullScreenStateFlow,
        pipObservable.isPipAllowedStateFlow()
    ) { isFullScreen, isPipAllowed ->
        when {
            storyBlockObservable.isStoryBlock -> State.StoryBlock(isFullScreen)
            isPipAllowed -> State.PiP
            else -> State.Close
        }
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, State.Close)

    /**
     * The initial value matches what Close maps to, so the close button shows before the first
     * combined emission.
     */
    private val uiState: StateFlow<CloseUiState> = state
        .map { it.toCloseUiState() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = CloseUiState(
                isCloseVisible = true
            )
        )

    /**
     * With no replay or buffer, an action emitted while nothing collects is lost, and emit
     * suspends until every current collector takes it.
     */
    private val _uiAction = MutableSharedFlow<CloseUiAction>()
    val uiActionFlow: SharedFlow<CloseUiAction> by this::_uiAction

    fun getUiState(): StateFlow<CloseUiState> = uiState

    fun onClicked() {
        when (state.value) {
            is State.Close -> sendUiAction(CloseUiAction.OnCloseClicked)
            is State.StoryBlock -> sendUiAction(CloseUiAction.OnFullscreenClicked)
            is State.PiP -> onPipClicked()
        }
    }

    /**
     * Enter errors come back through the callback, where they are logged and then reported as
     * FailedToEnterPip.
     */
    private fun onPipClicked() = pipCommander.enterPip(
        false,
        onError = { error: PipEnterError ->
            logger.w("Error entering PiP mode: $error")
            errorReporter.report(PlayerError.FailedToEnterPip)
        }
    )

    private fun sendUiAction(action: CloseUiAction) {
        // The emit suspends, so it needs a coroutine, and that coroutine is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            _uiAction.emit(action)
        }
    }

    sealed interface State {
        object Close : State
        object PiP : State
        data class StoryBlock(val isExpanded: Boolean) : State

        /**
         * For StoryBlock exactly one of the expand and collapse flags is set; for example,
         * isExpanded=true sets the expand flag to true and the collapse flag to false.
         */
        fun toCloseUiState() = when (this) {
            is Close -> CloseUiState(
                isCloseVisible = true
            )

            is StoryBlock -> CloseUiState(
                isStoryBlockExpandVisible = this.isExpanded,
                isStoryBlockCollapseVisible = !this.isExpanded
            )

            is PiP -> CloseUiState(
                isPipVisible = true
            )
        }
    }
}
