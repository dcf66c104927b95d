/*
 * Hosts one image button whose icon and click outcome come from a view model shared per embed
 * instance and feed element. init must run once the view sits under a lifecycle owner. Taps go to
 * the view model, whose action stream calls the supplied close or fullscreen callback, and whose
 * state stream swaps the icon. Both collections run in the owner's lifecycle scope.
 */
package com.zendevia.player.common.widget.close

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findViewModel
import com.zendevia.player.common.databinding.FwPlayerCommonViewCloseBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = FwPlayerCommonViewCloseBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var viewModel: CloseViewModel

    fun init(
        embedInstanceId: String,
        feedElementId: String,
        onCloseClickListener: () -> Unit = { },
        onFullscreenClickListener: () -> Unit = { }
    ) {
        // Throws when called before the view is in a tree that carries a lifecycle owner, for
        // example before it is attached.
        val lifecycleOwner: LifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }

        val feedElementScopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)
        // The view model factory is registered in the main DI graph under the feed element scope,
        // so views sharing the same embed instance and feed element under one store owner get the
        // same view model. A missing factory fails with a null pointer exception, not silently.
        viewModel = findViewModel(scopeId = feedElementScopeId)

        // The tap only reports to the view model; the callback that runs depends on the action it
        // emits back.
        binding.imgClose.setOnClickListener { viewModel.onClicked() }

        viewModel.getUiState()
            .onEach { uiState -> renderUiState(binding, uiState) }
            .launchIn(lifecycleOwner.lifecycleScope)

        viewModel.uiActionFlow
            .onEach {
                when (it) {
                    CloseUiAction.OnCloseClicked -> onCloseClickListener()
                    CloseUiAction.OnFullscreenClicked -> onFullscreenClickListener()
                }
            }
            .launchIn(lifecycleOwner.lifecycleScope)
    }

    private fun renderUiState(
        binding: FwPlayerCommonViewCloseBinding,
        uiState: CloseUiState
    ) {
        // Collapse wins over pip: with both flags set, the fullscreen icon shows, and with neither
        // set, the close icon shows.
        val icon = when {
            uiState.isStoryBlockCollapseVisible -> com.zendevia.player.common.R.drawable.fw_player_common_fullscreen
            uiState.isPipVisible -> com.zendevia.uikit.R.drawable.fw__ic_down
            else -> com.zendevia.uikit.R.drawable.fw__ic_close
        }
        binding.imgClose.setImageResource(icon)
    }
}
