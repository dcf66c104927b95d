/*
 * Shows a badge that marks content as live or as a replay, or shows no badge, by toggling two
 * child views of the inflated layout.
 */
package com.zendevia.player.common.widget.livebadge

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendevia.player.common.databinding.FwPlayerCommonViewLiveBadgeBinding

internal class LiveBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = FwPlayerCommonViewLiveBadgeBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Each call sets both children, so a new type clears the old badge. None leaves both GONE, so
     * they take no space.
     */
    fun setBadgeType(type: BadgeType) {
        binding.fwPlayerCommonLive.visibility = if (type == BadgeType.Live) View.VISIBLE else View.GONE
        binding.fwPlayerCommonReplay.visibility = if (type == BadgeType.Replay) View.VISIBLE else View.GONE
    }

    enum class BadgeType {
        Live,
        Replay,
        None
    }
}
