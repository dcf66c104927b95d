/*
 * Hides this layout while picture-in-picture mode is active and shows it otherwise. On attach it
 * injects a PipObservable and collects its PiP-mode state flow in the view tree lifecycle owner's
 * scope, mapping each value to visibility. Detach cancels that job, so each attach starts a fresh
 * collection.
 */
package com.zendevia.player.common.pip

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.functions.inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PipAwareConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var pipModeJob: Job? = null

    private fun onPipModeChanged(isInPipMode: Boolean) {
        // GONE also frees the layout space, so siblings can reflow while in PiP.
        visibility = if (isInPipMode) GONE else VISIBLE
    }

    override fun onAttachedToWindow() {
        super<ConstraintLayout>.onAttachedToWindow()
        // Attaching fails with an exception when no lifecycle owner is set on the view tree.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        val pipObservable = inject<PipObservable>()
        // Collection runs in the owner's lifecycle scope from attach until detach.
        pipModeJob = lifecycleOwner.lifecycleScope.launch {
            pipObservable.isInPipModeStateFlow.collect { onPipModeChanged(it) }
        }
    }

    override fun onDetachedFromWindow() {
        // Without this cancel, collection would outlive the view until the owner's lifecycle is
        // destroyed.
        pipModeJob?.cancel()
        super.onDetachedFromWindow()
    }
}
