/*
 * A chat input bar for a livestream: an edit text plus an emoji button and a send button, shown
 * one at a time depending on focus. Focus changes swap the buttons, show or hide the soft
 * keyboard, change the end padding and notify an optional listener. Sending reads the text, hands
 * it to a view model and clears the field. The view model, the hint and enabled-state collectors
 * and the keyboard observer are all set up in initialize, which must run after the view is
 * attached and before any message is sent.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.viewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerChatInputViewBinding
import com.zendevia.uikit.R
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.launch

internal class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    lateinit var binding: FwLivestreamPlayerChatInputViewBinding
    private lateinit var viewModel: ChatInputViewModel
    /**
     * Each of these three optional callbacks is null until its setter or initialize assigns it.
     */
    private var messageSentListener: MessageSentListener? = null
    private var focusChangeListener: FocusChangeListener? = null
    private var emojiClickListener: EmojiClickListener? = null

    // Resolved from the DI graph on first access
    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl({
        (mainFactories[Key(KeyboardUtils::class.java, "", "")] as? TypeFactory<*>)
            ?.build(ParametersHolder()) as KeyboardUtils
    }, null)

    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        initView()
    }

    private fun initView() {
        binding = FwLivestreamPlayerChatInputViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.etChatInput.setOnFocusChangeListener(::onEditorFocusChanged)
        binding.tvSendMessage.setOnSingleClick { sendMessage() }
        binding.ivEmoji.setOnClickListener(::onEmojiButtonClick)
        // Enter and IME send actions both route to sendMessage, the same path as the send button.
        binding.etChatInput.setOnEditorActionListener(::onEditorAction)
    }

    private fun onEmojiButtonClick(view: View) {
        emojiClickListener?.onEmojiClick()
    }

    private fun onEditorFocusChanged(view: View, hasFocus: Boolean) {
        // Focused shows only the send button and unfocused shows only the emoji button, so exactly
        // one of the two is visible.
        binding.ivEmoji.isVisible = !hasFocus
        binding.tvSendMessage.isVisible = hasFocus

        if (hasFocus) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(binding.etChatInput, 0)
        } else {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(windowToken, 0)
        }

        updatePadding(binding.etChatInput, hasFocus)

        focusChangeListener?.onFocusChanged(hasFocus)
    }

    /**
     * Throws if initialize has not yet set the view model.
     */
    internal fun sendMessage() {
        val inputMessage = binding.etChatInput.text?.toString().orEmpty()
        // The text goes to the view model even when it is blank; only the listener below is
        // skipped. For example, "  " is sent, onMessageSent is not called, and the field is still
        // cleared.
        viewModel.sendMessage(inputMessage)

        if (inputMessage.isBlank().not()) {
            messageSentListener?.onMessageSent()
        }

        binding.etChatInput.text?.clear()
    }

    /**
     * Returns true only when this view consumed the action. An IME send action or an Enter
     * key-down counts. An Enter key-up with any other action id returns false and sends nothing.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val handled =
            actionId == EditorInfo.IME_ACTION_SEND ||
            event != null &&
            event.action == KeyEvent.ACTION_DOWN &&
            event.keyCode == KeyEvent.KEYCODE_ENTER
        if (!handled) return false
        sendMessage()
        return true
    }

    fun clearInputFocusDelayed() {
        // Clears focus 100 ms after the call, through the edit text's message queue rather than
        // immediately.
        binding.etChatInput.postDelayed({ clearInputFocus() }, 100)
    }

    private fun clearInputFocus() {
        binding.etChatInput.clearFocus()
    }

    fun initialize(
        embedInstanceId: String,
        livestreamId: String,
        listener: MessageSentListener?
    ) {
        // Throws IllegalArgumentException if the view has no lifecycle owner yet, for example
        // before it is attached to a window.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        val scopeId = generateFeedElementScopeId(embedInstanceId,livestreamId)
        val parameters = ParametersHolder()
        // The key carries the scope built from the embed instance and livestream ids. Two views
        // with the same pair therefore get the same view model from the store, and different pairs
        // get separate ones.
        val key = Key(ChatInputViewModel::class.java, "", scopeId)
        val viewModelFactory =
            (mainFactories[key] as? TypeFactory<*>)?.build(parameters) as ViewModelProvider.Factory?
        val storeOwner = requireNotNull(findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        // Throws if no factory is registered for this key.
        viewModel =
            ViewModelProvider(storeOwner, viewModelFactory!!)[key.viewModelKey, ChatInputViewModel::class.java]

        messageSentListener = listener
        // These collectors live as long as the lifecycle scope. Calling initialize again starts
        // another pair alongside the first.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.inputHint.collect { hint -> binding.etChatInput.hint = hint }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.isChatEnabled.collect { isEnabled -> binding.etChatInput.isEnabled = isEnabled }
        }
        // Requires the context to be an Activity, or the cast throws. When the keyboard hides,
        // focus is cleared from this view and an empty field becomes a single ellipsized line.
        // When it shows, the field can wrap again.
        keyboardUtils.observerKeyboardStateChanges(context as Activity) { isVisible ->
            if (isVisible.not()) {
                clearFocus()
                with(binding.etChatInput) {
                    if (text.isNullOrEmpty()) {
                        ellipsize = TextUtils.TruncateAt.END
                        isSingleLine = true
                    }
                }
            } else {
                with(binding.etChatInput) {
                    ellipsize = null
                    isSingleLine = false
                }
            }
        }
    }

    private fun updatePadding(editText: AppCompatEditText, hasFocus: Boolean) {
        // Only the end padding changes: fw__space_normal while focused and fw__padding_36
        // otherwise. Start, top and bottom keep their current values.
        val paddingEnd = editText.resources.getDimensionPixelSize(
            if (hasFocus) R.dimen.fw__space_normal else R.dimen.fw__padding_36
        )
        editText.setPaddingRelative(
            editText.paddingStart,
            editText.paddingTop,
            paddingEnd,
            editText.paddingBottom
        )
    }

    /**
     * If the keyboard utility was never used, this first creates it through the lazy delegate and
     * then destroys it.
     */
    fun releaseKeyboardUtils() {
        keyboardUtils.destroy()
    }

    fun setOnEmojiClickListener(listener: EmojiClickListener) {
        this.emojiClickListener = listener
    }

    fun setOnFocusChangeListener(listener: FocusChangeListener) {
        this.focusChangeListener = listener
    }
}
