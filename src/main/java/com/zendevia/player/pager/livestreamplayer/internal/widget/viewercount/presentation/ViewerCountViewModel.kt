/*
 * Exposes the latest viewer count reported by the channel as a StateFlow. Listening starts when
 * the view model is created, and each event replaces the previous count. If listening cannot
 * start, the count stays null for the view model's whole life.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.viewer.ViewerCountObservable
import com.zendevia.channelconn.viewer.ViewerCountStartListeningResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The number of viewers of the livestream, null until the channel told it.
 */
internal class ViewerCountViewModel(viewerCountObservable: ViewerCountObservable) : ViewModel() {

    private val _count = MutableStateFlow<Int?>(null)
    val count: StateFlow<Int?> = _count

    init {
        viewModelScope.launch {
            val result = viewerCountObservable.startListening()
            (result as? ViewerCountStartListeningResult.Success)?.viewerCountEventFlow?.collect { _count.value = it.viewerCount }
        }
    }
}
