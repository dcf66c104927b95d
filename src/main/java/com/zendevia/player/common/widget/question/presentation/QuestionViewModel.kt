/*
 * Runs a pinned-question widget as a state machine. Events from ObserveQuestionUseCase set or
 * clear the question, and UI callbacks for answer text, keyboard visibility, send and touch move
 * it between Inactive, Answering, Sending and Sent. The private state flow holds the single source
 * of truth. uiState maps each state to a QuestionUiState, and one-off commands such as clearing
 * the answer or hiding the keyboard go out through uiAction. A send starts only from Answering,
 * and after a successful send the Sent state stays for SENT_DELAY_TIME before resetting, unless an
 * event has replaced it.
 */
package com.zendevia.player.common.widget.question.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class QuestionViewModel(
    private val observeQuestionUseCase: ObserveQuestionUseCase,
    private val sendQuestionAnswerUseCase: SendQuestionAnswerUseCase
) : ViewModel() {

    companion object {
        const val SENT_DELAY_TIME = 1_000L
    }

    /**
     * NoInteraction means no pinned question. Every HasInteraction state carries the question and
     * the answer typed so far. Active states map to isActive = true in the UI state, while
     * Inactive leaves it at its default.
     */
    sealed interface State {
        object NoInteraction : State

        sealed interface HasInteraction : State {
            val question: Interaction.Question
            val answer: String

            data class Inactive(
                override val question: Interaction.Question,
                override val answer: String
            ) : HasInteraction

            sealed interface Active : HasInteraction {
                override val question: Interaction.Question
                override val answer: String

                data class Answering(
                    override val question: Interaction.Question,
                    override val answer: String
                ) : Active

                data class Sending(
                    override val question: Interaction.Question,
                    override val answer: String
                ) : Active

                data class Sent(
                    override val question: Interaction.Question,
                    override val answer: String
                ) : Active
            }
        }

        /**
         * Sending keeps the send button visible but disabled, so the user sees the pending send
         * without being able to trigger it. Sent hides the send button and shows the sent
         * indicator instead.
         */
        fun toQuestionUiState(): QuestionUiState {
            return when (this) {
                NoInteraction -> QuestionUiState()

                is HasInteraction.Inactive -> QuestionUiState(
                    isVisible = true,
                    prompt = question.prompt
                )

                is HasInteraction.Active.Answering -> QuestionUiState(
                    isVisible = true,
                    isActive = true,
                    prompt = question.prompt,
                    isSendVisible = true,
                    isSendEnable = answer.isValidAnswer()
                )

                is HasInteraction.Active.Sending -> QuestionUiState(
                    isVisible = true,
                    isActive = true,
                    prompt = question.prompt,
                    isSendVisible = true,
                    isSendEnable = false
                )

                is HasInteraction.Active.Sent -> QuestionUiState(
                    isVisible = true,
                    isActive = true,
                    prompt = question.prompt,
                    isSentVisible = true
                )
            }
        }

        /**
         * Because onAnswerChanged trims input, an answer of only spaces such as "   " is stored as
         * "" and leaves send disabled.
         */
        private fun String.isValidAnswer(): Boolean {
            return length > 0
        }
    }

    private val state = MutableStateFlow<State>(State.NoInteraction)

    /**
     * Eagerly keeps the mapping running from creation, so uiState.value stays current even with no
     * collector. The initial value equals the NoInteraction mapping.
     */
    val uiState = state
        .map { it.toQuestionUiState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, QuestionUiState())

    /**
     * This has no replay and no buffer, so an action emitted while nothing collects is not
     * delivered to any later collector.
     */
    private val _uiAction = MutableSharedFlow<QuestionUiAction>()
    val uiAction: SharedFlow<QuestionUiAction> by ::_uiAction

    init {
        viewModelScope.launch {
            // If observing fails, no event ever arrives and every callback leaves NoInteraction
            // unchanged, so the widget stays hidden.
            when (val result = observeQuestionUseCase.invoke()) {
                is ObserveQuestionUseCase.Result.Success -> {
                    result.questionEventsFlow.collect { event ->
                        when (event) {
                            is QuestionEvent.Question -> handle(question = event)
                            is QuestionEvent.Reset -> handle(reset = event)
                        }
                    }
                }

                is ObserveQuestionUseCase.Result.Failed -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Pinned replaces whatever state is current, including Sending or Sent, with a fresh Inactive
     * state and an empty answer.
     */
    private fun handle(question: QuestionEvent.Question) {
        when (question) {
            is QuestionEvent.Question.Pinned -> state.value =
                State.HasInteraction.Inactive(
                    question = question.question,
                    answer = ""
                )

            is QuestionEvent.Question.UnPinned -> resetStates()
        }
    }

    /**
     * A Reset carries the question pinned at that moment, or null when none is pinned. A non-null
     * value reuses the Pinned/UnPinned handling.
     */
    private fun handle(reset: QuestionEvent.Reset) {
        when (val pinnedQuestion = reset.pinnedQuestion) {
            null -> resetStates()
            else -> handle(question = pinnedQuestion)
        }
    }

    /**
     * The state changes synchronously, so the UI hides at once. The actions are emitted from a
     * launched coroutine because this function is not suspending, and ClearAnswer is emitted
     * before HideKeyboard.
     */
    private fun resetStates() {
        state.value = State.NoInteraction
        viewModelScope.launch {
            _uiAction.emit(QuestionUiAction.ClearAnswer)
            _uiAction.emit(QuestionUiAction.HideKeyboard)
        }
    }

    /**
     * The question id and answer come from the Answering snapshot taken when send was clicked, not
     * from whatever state is current when the request runs.
     */
    private suspend fun sendQuestionAnswer(answering: State.HasInteraction.Active.Answering) {
        val result = sendQuestionAnswerUseCase.invoke(
            questionId = answering.question.id,
            answer = answering.answer
        )
        when (result) {
            SendQuestionAnswerUseCase.Result.Success -> {
                val sent = State.HasInteraction.Active.Sent(
                    question = answering.question,
                    answer = answering.answer
                )
                state.value = sent
                // Sent stays visible for SENT_DELAY_TIME (1000 ms) before the widget resets. A
                // Pinned or Reset event during this wait replaces Sent and is kept.
                delay(SENT_DELAY_TIME)
                if (state.value == sent) resetStates()
            }

            // A result of AlreadyAnswered clears the widget without showing Sent, as Failed does
            // below.
            SendQuestionAnswerUseCase.Result.AlreadyAnswered -> resetStates()

            is SendQuestionAnswerUseCase.Result.Failed -> resetStates()
        }
    }

    /**
     * The stored answer is trimmed, so " hi " is stored as "hi". Edits are ignored in Sending and
     * Sent, so the answer being sent or shown as sent cannot change.
     */
    fun onAnswerChanged(answer: String) {
        state.update { state ->
            val trimmedAnswer = answer.trim()
            when (state) {
                State.NoInteraction -> state

                is State.HasInteraction.Inactive -> state.copy(answer = trimmedAnswer)

                is State.HasInteraction.Active.Answering -> state.copy(answer = trimmedAnswer)

                is State.HasInteraction.Active.Sending -> state

                is State.HasInteraction.Active.Sent -> state
            }
        }
    }

    /**
     * Opening the keyboard is what moves Inactive into Answering, and closing it moves back to
     * Inactive. The typed answer is kept both ways. Sending and Sent ignore keyboard changes.
     */
    fun onKeyboardVisibilityChanged(isOpened: Boolean) {
        state.update { state ->
            when (state) {
                State.NoInteraction -> state

                is State.HasInteraction.Inactive -> {
                    when (isOpened) {
                        true -> State.HasInteraction.Active.Answering(
                            question = state.question,
                            answer = state.answer
                        )

                        false -> state
                    }
                }

                is State.HasInteraction.Active.Answering -> {
                    when (isOpened) {
                        true -> state
                        false -> State.HasInteraction.Inactive(
                            question = state.question,
                            answer = state.answer
                        )
                    }
                }

                is State.HasInteraction.Active.Sending -> state

                is State.HasInteraction.Active.Sent -> state
            }
        }
    }

    fun onSendClicked() {
        state.update { state ->
            when (state) {
                State.NoInteraction -> state

                is State.HasInteraction.Inactive -> state

                is State.HasInteraction.Active.Answering -> {
                    // The request is launched while the state switches to Sending. Sending ignores
                    // later clicks, so a second tap does not send again.
                    viewModelScope.launch { sendQuestionAnswer(answering = state) }
                    State.HasInteraction.Active.Sending(question = state.question, state.answer)
                }

                is State.HasInteraction.Active.Sending -> state

                is State.HasInteraction.Active.Sent -> state
            }
        }
    }

    /**
     * Returns true when the touch is consumed. Only Answering consumes it: it collapses to
     * Inactive, keeps the answer and asks for the keyboard to be hidden. Every other state returns
     * false and changes nothing.
     */
    fun onTouched(): Boolean {
        return when (val currentState = state.value) {
            State.NoInteraction -> false

            is State.HasInteraction.Inactive -> false

            is State.HasInteraction.Active.Answering -> {
                state.value = State.HasInteraction.Inactive(
                    question = currentState.question,
                    answer = currentState.answer
                )
                viewModelScope.launch { _uiAction.emit(QuestionUiAction.HideKeyboard) }
                true
            }

            is State.HasInteraction.Active.Sending -> false

            is State.HasInteraction.Active.Sent -> false
        }
    }
}
