/*
 * Keeps the viewer's chat username and the state of the rename dialog in one MutableStateFlow. The
 * username comes only from the channel's username flow, which is collected from creation on.
 * Saving sends the name to the updater and, once the result arrives, either closes the dialog or
 * keeps it open with an error. The next edit clears that error, and cancel resets the dialog to
 * hidden.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.username.UsernameEvent
import com.zendevia.channelconn.username.UsernameObservable
import com.zendevia.channelconn.username.UsernameStartListeningResult
import com.zendevia.channelconn.username.UsernameUpdater
import com.zendevia.channelconn.username.UsernameUpdaterResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal data class UpdateUsernameUiState(
    val username: String? = null,
    val dialogState: DialogState = DialogState(),
) {
    /**
     * The defaults hide the dialog with no error. isError is set true only together with
     * isShowing.
     */
    data class DialogState(val isShowing: Boolean = false, val isError: Boolean = false)
}

/**
 * The viewer's chat username and the dialog that changes it: a name the channel refuses keeps the dialog open with
 * its error, until the name is edited.
 */
internal class UpdateUsernameViewModel(
    usernameObservable: UsernameObservable,
    private val usernameUpdater: UsernameUpdater,
) : ViewModel() {

    val uiState = MutableStateFlow(UpdateUsernameUiState())

    init {
        viewModelScope.launch {
            val result = usernameObservable.startListening()
            (result as? UsernameStartListeningResult.Success)?.usernameFlow?.collect { event ->
                when (event) {
                    is UsernameEvent.Username -> uiState.update { it.copy(username = event.username) }
                }
            }
        }
    }

    fun onUsernameChanged(username: String) {
        uiState.update { it.copy(dialogState = it.dialogState.copy(isError = false)) }
    }

    fun onSaveClicked(username: String) {
        viewModelScope.launch {
            // The stored username is not set here; it changes only when the channel's username
            // flow reports the new name.
            val saved = usernameUpdater.updateUsername(username) is UsernameUpdaterResult.Success
            uiState.update { it.copy(dialogState = UpdateUsernameUiState.DialogState(isShowing = !saved, isError = !saved)) }
        }
    }

    fun onCancelClicked() {
        uiState.update { it.copy(dialogState = UpdateUsernameUiState.DialogState()) }
    }
}
