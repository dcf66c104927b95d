package com.zendevia.player.common.widget.poll.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findViewModel
import com.zendevia.player.common.databinding.FwPlayerCommonViewPollBinding
import kotlinx.coroutines.launch

/**
 * A view that is responsible for displaying poll.
 * It displays the prompt, the options, the thanks message and the result.
 */
public class PollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var viewModel: PollViewModel
    private val binding: FwPlayerCommonViewPollBinding

    init {
        binding = FwPlayerCommonViewPollBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * Initializes view
     * @param embedInstanceId embed instance id
     * @param feedElementId feed element id
     * @param onVisibilityChanged callback for handling visibility changes to the view
     * */
    public fun init(
        embedInstanceId: String,
        feedElementId: String,
        onVisibilityChanged: (isVisible: Boolean) -> Unit = {}
    ) {
        // Requires the view to be attached to a window with a lifecycle owner set; calling init
        // earlier throws here.
        val lifecycleOwner = requireNotNull(this.findViewTreeLifecycleOwner()) {
            "Cannot find LifecycleOwner"
        }
        // Must match the scope id the poll dependencies were registered under, or the factory
        // lookup below finds nothing.
        val scopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)
        // The scope id ties the ViewModel to one embed instance and feed element, so two PollViews
        // for the same pair share one ViewModel. This throws when no factory is registered for
        // it; init must run after the poll scope is set up.
        viewModel = findViewModel(scopeId = scopeId)

        with(binding) {
            val optionsAdapter = PollOptionAdapter(viewModel::onPollOptionClicked)
            optionsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = optionsAdapter
            }

            close.setOnClickListener { viewModel.onCloseClicked() }

            // Collection runs in the owner's lifecycleScope, so it stops when the owner is
            // destroyed, not when this view is detached.
            lifecycleOwner.lifecycleScope.launch {
                viewModel.uiState
                    .collect {
                        // Compared before root.isVisible is reassigned below, so the callback
                        // fires only when visibility actually flips, not on every emission.
                        if (root.isVisible != it.isVisible) {
                            onVisibilityChanged(it.isVisible)
                        }

                        root.isVisible = it.isVisible
                        close.isVisible = it.isCloseVisible
                        prompt.text = it.prompt
                        prompt.isVisible = it.isPromptVisible
                        thanks.isVisible = it.isThanksVisible
                        result.isVisible = it.isTally

                        // The tally flag and total are passed with the options because each row's
                        // display depends on whether results are shown.
                        optionsAdapter.setData(
                            it.options,
                            it.isTally,
                            it.total
                        )
                    }
            }
        }
    }
}
