package com.zendevia.cta.internal

import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.feed.Video
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.internal.utility.FeedResourceInfoProvider
import com.zendevia.feed.FeedRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn

/**
 * State of a CTA button: [updates] set by the button give [viewState]; [events] carry the
 * requests to the button. It also holds what a click reports to.
 */
internal class FwCtaViewModel(
    val feedElementProvider: FeedRepository,
    val tracker: EventTracker,
    val analyticsReporter: HostAppAnalyticsReporter,
    val analyticsContext: FeedResourceInfoProvider,
    val isCtaOpenUrl: Boolean,
    @ColorInt initialBackgroundColor: Int,
) : ViewModel() {

    var ctaVisitedTracked = false
    val isViewVisible = AtomicBoolean(false)
    /**
     * A StateFlow conflates fast updates and drops one equal to the current value, so setting the
     * same update twice gives no second state.
     */
    val updates = MutableStateFlow<CtaUpdate?>(null)
    /**
     * The extra buffer lets tryEmit succeed without suspending while up to 16 events wait for slow
     * collectors. With no collector, events are lost.
     */
    val events = MutableSharedFlow<CtaEvent>(extraBufferCapacity = EVENTS_BUFFER_CAPACITY)

    /**
     * Collected eagerly from construction, so viewState is current even before anyone observes it;
     * it starts hidden, at alpha 0, with empty text.
     */
    val viewState: StateFlow<CtaViewState> = CtaViewState(
        visible = false,
        alpha = 0f,
        text = "",
        backgroundColor = initialBackgroundColor,
    ).let { initialState ->
        updates.scan(initialState) { state, update ->
            when (update) {
                // The initial null keeps the state. A colour state replaces it whole, a label
                // change keeps the colour, and a label update hides the button but keeps alpha and
                // colour.
                null -> state
                is CtaColorState -> CtaViewState(true, update.alpha, update.label, update.backgroundColor)
                is CtaLabelChangeEvent -> state.copy(visible = true, alpha = 1f, text = update.label)
                is CtaLabelUpdate -> state.copy(visible = false, text = update.label)
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, initialState)
    }

    /**
     * The label of the current element's call to action, or null when it is not a video with one.
     */
    fun currentLabel(): String? =
        (feedElementProvider.getCurrentFeedElement() as? Video)?.callToAction?.typeTranslation

    companion object {
        private const val EVENTS_BUFFER_CAPACITY = 16
    }
}
