/*
 * Wraps a "more" icon in a frame layout and sends taps on that icon to a callback the caller
 * supplies.
 */
package com.zendevia.player.common.widget.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.common.databinding.FwPlayerCommonViewMoreBinding
import com.zendevia.utility.setOnSingleClick

internal class MoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = FwPlayerCommonViewMoreBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This overloads View.setOnClickListener by parameter type. The listener goes on imgMore, not
     * on this frame, through setOnSingleClick.
     */
    fun setOnClickListener(onClick: () -> Unit) {
        binding.imgMore.setOnSingleClick { onClick() }
    }
}
