/*
 * Shows a pinned chat message with its URLs turned into links, and lets a tap expand or collapse
 * the text. initialize must run first. It resolves a scoped PinMessageViewModel, sets the click
 * handler, and starts two collectors: one renders uiState into the binding and one handles
 * eventsFlow. Each render sets visibility, link spans, maxLines and ellipsize, then posts an arrow
 * update that reads the new layout through isTextEllipsized.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.getMainFactories
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewPinnedMessageBinding
import com.zendevia.player.pager.livestreamplayer.internal.utils.UrlMatch
import kotlinx.coroutines.launch
import java.util.regex.Pattern

class PinMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = FwLivestreamPlayerViewPinnedMessageBinding
        .inflate(LayoutInflater.from(context), this, true)

    private lateinit var viewModel: PinMessageViewModel

    fun isTextEllipsized(): Boolean {
        // Before the first layout pass there is no layout, so the text counts as not ellipsized.
        // Only the last line is checked, e.g. lineCount 3 with getEllipsisCount(2) = 12 gives
        // true.
        val layout = binding.tvMessage.layout ?: return false
        val lines = layout.lineCount
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0
    }

    /**
     * The view must sit under a LifecycleOwner and a ViewModelStoreOwner, or this throws. Each
     * call starts another pair of collectors.
     */
    fun initialize(embedInstanceId: String, livestreamId: String) {
        // Lifecycle owner
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) {
            "Cannot find LifecycleOwner"
        }

        // Get viewModel
        val key = Key(PinMessageViewModel::class.java, scopeName = generateFeedElementScopeId(embedInstanceId, livestreamId))
        val parameters = ParametersHolder()

        // The key is scoped by embedInstanceId and livestreamId, so views given the same pair
        // share one ViewModel. If no TypeFactory is registered for the key, the factory is null
        // and the !! below throws.
        val viewModelFactory = getMainFactories().get(key).let {
            (it as? TypeFactory<*>)?.build(parameters)
        } as ViewModelProvider.Factory?

        val viewModelStoreOwner = findNearestViewModelStoreOwner()
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")

        viewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory!!)
            .get(key.getViewModelKey(), PinMessageViewModel::class.java)

        // Invoke onClick
        setOnClickListener {
            // A collapsed message that fits without an ellipsis has nothing to expand, so the tap
            // is ignored.
            if (viewModel.uiState.value.isExpanded.not() && isTextEllipsized().not()) {
                return@setOnClickListener
            }
            if (viewModel.uiState.value.isExpanded) {
                // Action and effect are launched as separate coroutines, so neither waits for the
                // other.
                viewModel.viewModelScope.launch { viewModel.sendArrowAction(ArrowAction.Collapse) }
                viewModel.viewModelScope.launch { viewModel.sendArrowEffect(ArrowAction.Collapse) }
            } else {
                viewModel.viewModelScope.launch { viewModel.sendArrowAction(ArrowAction.Expand) }
                viewModel.viewModelScope.launch { viewModel.sendArrowEffect(ArrowAction.Expand) }
            }
        }
        // Hide container until the first state is rendered
        binding.container.isVisible = false

         // Render UI
        lifecycleOwner.lifecycleScope.launch {
            // Collection runs in lifecycleScope and stops when the owner is destroyed. The first
            // state is what can reveal the container hidden just above.
            viewModel.uiState.collect { binding.renderUiState(it) }
        }

        // Handle events
        lifecycleOwner.lifecycleScope.launch {
            viewModel.eventsFlow.collectEvents(this@PinMessageView)
        }
    }

    @MainThread
    private fun FwLivestreamPlayerViewPinnedMessageBinding.renderUiState(state: PinMessageUiState) {
        container.isVisible = state.isContainerVisible
        // A null text clears the TextView and leaves the previous touch listener in place.
        tvMessage.text = state.text?.let {
            val spannableText = SpannableStringBuilder()
            val matches = arrayListOf<UrlMatch>()

            val pattern = Pattern.compile(
                "\\b(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]",
                0
            )
            val matcher = pattern.matcher(it)

            while (matcher.find()) {
                matches.add(
                    UrlMatch(
                        url = matcher.group(),
                        start = matcher.start(),
                        end = matcher.end()
                    )
                )
            }

            // The matcher's offsets fit the builder because the builder holds exactly the original
            // text.
            spannableText.append(it)
            matches.forEach { match ->
                spannableText.setSpan(
                    URLSpan(match.url),
                    match.start,
                    match.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvMessage.setOnTouchListener(SpannableTouchListener(spannableText))
            spannableText
        }
        tvMessage.maxLines = state.textLayout.maxLines
        tvMessage.ellipsize = state.textLayout.ellipsize
        // Posted rather than run now, so that isTextEllipsized reads the layout after the new
        // maxLines and ellipsize have been applied.
        ivUpArrow.post { updateArrowAlpha(state) }
    }

    @MainThread
    private fun FwLivestreamPlayerViewPinnedMessageBinding.updateArrowAlpha(state: PinMessageUiState) {
        // When the message is collapsed and fits, the arrow is hidden with alpha 0 but stays in
        // the layout.
        ivUpArrow.alpha = if (state.isExpanded || isTextEllipsized()) 1f else 0f
        renderArrowRotation(state.arrowRotation)
    }

    @MainThread
    private fun renderArrowRotation(rotation: Rotation) {
        binding.ivUpArrow.rotation = rotation.degrees
    }

}
