/*
 * Drives a poll widget from a stream of poll events and the user's taps. At construction it asks
 * once for the event stream, and each event sets one of four states (none, answering, sending,
 * tally) held in one mutable flow. That flow is mapped to PollUiState and exposed as uiState.
 * Tapping an option moves Answering to Sending and launches the send. The send's result is applied
 * only if that same Sending state is still current, and closing always returns to no interaction.
 */
package com.zendevia.player.common.widget.poll.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.Interaction.Poll
import com.zendevia.player.common.widget.poll.domain.model.PollEvent
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class PollViewModel(
    private val observePollUseCase: ObservePollUseCase,
    private val sendPollInteractionUseCase: SendPollInteractionUseCase
) : ViewModel() {

    /**
     * Every transition writes here: the event collector, the send coroutine and both public
     * handlers.
     */
    private val _state = MutableStateFlow<State>(State.NoInteraction)

    /**
     * Eagerly starts the mapping at construction, so the latest mapping is held even with no
     * collectors; the initial PollUiState() equals what NoInteraction maps to.
     */
    val uiState: StateFlow<PollUiState> = _state
        .map { it.toPollUiState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PollUiState())

    init {
        viewModelScope.launch {
            // On Failed nothing is collected, so the state stays NoInteraction; on Success,
            // collect suspends here until the flow completes or viewModelScope is cancelled.
            when (val result = observePollUseCase()) {
                is ObservePollUseCase.Result.Success -> result.pollEventsFlow.collect { pollEvent ->
                    when (pollEvent) {
                        is PollEvent.Poll -> handle(pollEvent)
                        is PollEvent.Reset -> handle(pollEvent)
                    }
                }
                is ObservePollUseCase.Result.Failed -> {
                    // Ignore
                }
            }
        }
    }

    private fun handle(poll: PollEvent.Poll) {
        when (poll) {
            is PollEvent.Poll.Launched -> {
                // A poll arriving with any option already selected skips answering, e.g. options
                // flagged false,true go straight to Tally.
                _state.value = if (!poll.poll.isAnswered()) {
                    State.HasInteraction.Answering(poll.poll)
                } else {
                    State.HasInteraction.Tally(poll.poll)
                }
            }

            is PollEvent.Poll.Ended -> {
                // An ended poll always shows results, whether or not it was answered.
                _state.value = State.HasInteraction.Tally(poll.poll)
            }
        }
    }

    /**
     * A reset carrying a launched poll is handled like a fresh launch, so the answered check runs
     * again on that poll; a null one clears to NoInteraction.
     */
    private fun handle(reset: PollEvent.Reset) {
        val launchedPoll = reset.launchedPoll
        if (launchedPoll != null) {
            handle(launchedPoll)
        } else {
            resetStates()
        }
    }

    /**
     * An empty options list gives false, so such a poll opens as Answering.
     */
    private fun Poll.isAnswered(): Boolean {
        return this.options.any { it.isSelected }
    }

    private fun resetStates() {
        _state.value = State.NoInteraction
    }

    /**
     * state is the Answering snapshot read before the move to Sending, so state.poll is the poll
     * that was on screen when the option was tapped.
     */
    private suspend fun sendPollAnswer(
        state: State.HasInteraction.Answering,
        optionIndex: Int
    ) {
        val pollId = state.poll.id
        // optionIndex must lie within the poll's options or this throws; the option's text is what
        // gets sent as selectedOptionId.
        val optionText = state.poll.options[optionIndex].text
        val result = sendPollInteractionUseCase(pollId = pollId, selectedOptionId = optionText)
        // The result applies only while this answer is still being sent: a tally of it that the
        // repository showed before the result got here (counted by the server), a closed poll or
        // a newer poll is kept.
        if (_state.value != State.HasInteraction.Sending(poll = state.poll, selectedIndex = optionIndex)) return
        when (result) {
            is SendPollInteractionUseCase.Result.Success -> {
                // Only the chosen option ends up selected, e.g. index 1 of three gives
                // false,true,false; the tallies stay those of the poll as it was before sending.
                val updatedPoll = state.poll.copy(
                    options = state.poll.options.mapIndexed { index, pollOption ->
                        pollOption.copy(isSelected = index == optionIndex)
                    }
                )
                _state.value = State.HasInteraction.Tally(updatedPoll)
            }

            is SendPollInteractionUseCase.Result.AlreadyAnswered,
            is SendPollInteractionUseCase.Result.Failed -> {
                // Reset state and hide view
                resetStates()
            }
        }
    }

    fun onCloseClicked() {
        resetStates()
    }

    fun onPollOptionClicked(optionIndex: Int) {
        // Retries only after a failed compareAndSet; any state other than Answering returns, so a
        // second quick tap sees Sending and does nothing.
        while (true) {
            val currentState = _state.value
            when (currentState) {
                State.NoInteraction,
                is State.HasInteraction.Sending,
                is State.HasInteraction.Tally -> {
                    return
                }

                is State.HasInteraction.Answering -> {
                    val newState = State.HasInteraction.Sending(
                        poll = currentState.poll,
                        selectedIndex = optionIndex
                    )
                    // The CAS fails only if another update replaced the Answering state after it
                    // was read; the loop then re-reads and returns once the state is no longer
                    // Answering. The send is launched only after the move to Sending.
                    if (_state.compareAndSet(currentState, newState)) {
                        viewModelScope.launch {
                            sendPollAnswer(currentState, optionIndex)
                        }
                        return
                    }
                }
            }
        }
    }

    sealed interface State {
        /**
         * Tally is the only state that sets isTally, isCloseVisible and total; Sending and Tally
         * both show the thanks line.
         */
        fun toPollUiState(): PollUiState {
            return when (this) {
                NoInteraction -> PollUiState()
                is HasInteraction.Answering -> {
                    PollUiState(
                        isVisible = true,
                        prompt = poll.prompt,
                        options = poll.options.toPollOptionUiStates()
                    )
                }

                is HasInteraction.Sending -> {
                    // Unlike Answering, no prompt is passed here, so the prompt keeps
                    // PollUiState's default while sending.
                    PollUiState(
                        isVisible = true,
                        isThanksVisible = true,
                        options = poll.options.toPollOptionUiStates(selectedIndex = selectedIndex)
                    )
                }

                is HasInteraction.Tally -> {
                    PollUiState(
                        isVisible = true,
                        isTally = true,
                        isThanksVisible = true,
                        isCloseVisible = true,
                        options = poll.options.toPollOptionUiStates(),
                        total = poll.total
                    )
                }
            }
        }

        private fun List<Poll.PollOption>.toPollOptionUiStates(
            selectedIndex: Int? = null
        ): List<PollOptionUiState> {
            return mapIndexed { index, pollOption ->
                PollOptionUiState(
                    text = pollOption.text,
                    isSelected = selectedIndex?.let { it == index } ?: pollOption.isSelected,
                    tally = pollOption.tally
                )
            }
        }

        object NoInteraction : State
        /**
         * Every interaction state carries its poll, so code holding any HasInteraction can read
         * poll without checking which subtype it has.
         */
        sealed interface HasInteraction : State {
            val poll: Poll

            data class Answering(override val poll: Poll) : HasInteraction
            data class Sending(
                override val poll: Poll,
                val selectedIndex: Int
            ) : HasInteraction
            data class Tally(override val poll: Poll) : HasInteraction
        }
    }
}
