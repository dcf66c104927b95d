/*
 * Holds the play button's state as a StateFlow that starts as playing, unfrozen and with TalkBack
 * off. Each event method copies the current state with new fields, and a copy equal to the current
 * value emits nothing.
 */
package com.zendevia.player.common.widget.playpause

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PlayButtonViewModel constructor(
    isPlayButtonVisible: Boolean
): ViewModel() {

    private val _playButtonState = MutableStateFlow(
        PlayButtonState(
            isPlayButtonVisible = isPlayButtonVisible,
            isPlaying = true,
            isFrozen = false,
            isTalkbackOn = false
        )
    )

    /**
     * Read-only view of the same flow, so only this class can change the value.
     */
    val playButtonState: StateFlow<PlayButtonState> by this::_playButtonState

    fun onPlayEvent(isPlaying: Boolean, isTalkbackEnabled: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(
            isPlaying = isPlaying,
            isTalkbackOn = isTalkbackEnabled
        )
    }

    fun onLoopEvent(isTalkbackEnabled: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(
            // Always set to playing state on looped video
            isPlaying = true,
            isTalkbackOn = isTalkbackEnabled
        )
    }

    /**
     * Freezing changes only the frozen flag and leaves the play and TalkBack fields as they were.
     */
    fun onFreeze(isFrozen: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(
            isFrozen = isFrozen
        )
    }

    fun onTalkbackMode(isTalkbackEnabled: Boolean) {
        _playButtonState.value = _playButtonState.value.copy(
            isTalkbackOn = isTalkbackEnabled
        )
    }
}
