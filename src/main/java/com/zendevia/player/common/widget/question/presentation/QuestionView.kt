/*
 * A question overlay that shows a prompt, an answer field and a send button, all driven by a
 * QuestionViewModel. The view forwards touches, typing, send clicks and keyboard visibility to the
 * view model. It renders uiState into visibility, prompt text and the send and sent controls, and
 * runs one-off uiAction events such as hiding the keyboard or clearing the answer. init must run
 * once the view has a lifecycle owner. When the state is active, each layout pass moves the
 * container and dims the background.
 */
package com.zendevia.player.common.widget.question.presentation

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findViewModel
import com.zendevia.di.functions.lazyInject
import com.zendevia.player.common.databinding.FwPlayerCommonViewQuestionBinding
import com.zendevia.uikit.R
import com.zendevia.uikit.util.KeyboardUtils
import kotlinx.coroutines.launch

internal class QuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Assigned only in init, so a touch that arrives before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: QuestionViewModel
    private val binding = FwPlayerCommonViewQuestionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Last values seen from uiState, kept so the callbacks fire only on change; onLayout also
     * reads isActive.
     */
    private var isVisible = false
    private var isActive = false

    /**
     * 0f means "not captured yet", so a container laid out at y 0 is captured again on every
     * layout.
     */
    private var centerPosition: Float = 0f
    private var initialPosition: Float = 0f

    private val keyboardUtils: KeyboardUtils by lazyInject()

    /**
     * For ACTION_DOWN the view model's answer decides whether the rest of the gesture is
     * delivered; all other actions report unhandled.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        return if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
            viewModel.onTouched()
        } else {
            false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Positions are captured once from the first layout of the container
        if (initialPosition == 0f)
            initialPosition = binding.container.y

        // Half of the first y, not a measured centre: a container first at y 400 moves to 200 when
        // active.
        if (centerPosition == 0f)
            centerPosition = binding.container.y / 2

        // Position and overlay follow isActive only here, so a state change shows on the next
        // layout pass.
        updatePosition(isActive)
        updateOverlayColor(isActive)
    }

    /**
     * Each call launches new collectors, so calling it twice doubles every state and action
     * handler.
     */
    fun init(embedInstanceId: String, feedElementId: String, onOpened: (Boolean) -> Unit = {},  onVisibilityChanged: (Boolean) -> Unit = {}) {
        val lifecycleOwner = findViewTreeLifecycleOwner()
        lifecycleOwner?.let {
            val scopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)
            // The view model is keyed by the embed instance and feed element, so views sharing
            // both ids in the same store owner get the same QuestionViewModel instance. Throws if
            // no factory is registered for this key.
            viewModel = findViewModel(scopeId = scopeId)

            setupUi()
            it.lifecycleScope.launch {
                viewModel.uiAction.collect { action ->
                    when (action) {
                        QuestionUiAction.HideKeyboard -> hideKeyboard()
                        QuestionUiAction.ClearAnswer -> binding.answer.text.clear()
                    }
                }
            }

            it.lifecycleScope.launch {
                viewModel.uiState
                    .collect { currentState ->
                        if (isVisible != currentState.isVisible)
                            onVisibilityChanged.invoke(currentState.isVisible)
                        isVisible = currentState.isVisible

                        if (isActive != currentState.isActive)
                            onOpened.invoke(currentState.isActive)
                        isActive = currentState.isActive

                        binding.root.visibility = if (currentState.isVisible) VISIBLE else GONE
                        binding.prompt.text = currentState.prompt
                        binding.send.visibility = if (currentState.isSendVisible) VISIBLE else GONE
                        binding.send.isEnabled = currentState.isSendEnable
                        binding.sent.visibility = if (currentState.isSentVisible) VISIBLE else GONE
                    }
            }
        } ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
    }

    /**
     * Does nothing and returns null when no insets controller is available for this view.
     */
    private fun View.hideKeyboard(): Unit? =
        ViewCompat.getWindowInsetsController(this)?.hide(WindowInsetsCompat.Type.ime())

    private fun setupUi() {
        // The context must be an Activity; any other context makes this cast throw.
        keyboardUtils.observerKeyboardStateChanges(context as Activity) { isKeyboardVisible ->
            viewModel.onKeyboardVisibilityChanged(isKeyboardVisible)
        }

        binding.send.setOnClickListener {
            viewModel.onSendClicked()
        }

        binding.answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Fires on every edit, including the clear done by ClearAnswer, which sends an empty
            // answer.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onAnswerChanged(s.toString())
            }
        })
    }

    private fun updatePosition(isActive: Boolean) {
        binding.container.y = if (isActive) centerPosition else initialPosition
    }

    private fun updateOverlayColor(isActive: Boolean) {
        if (isActive) {
            binding.root.setBackgroundResource(R.color.fw__gnt_black_50)
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Releases only the keyboard observer; the collectors stop when the lifecycle scope ends.
     */
    fun destroy() {
        keyboardUtils.destroy()
    }
}
