/*
 * Shows a live viewer count in a frame that inflates its own layout. setCount picks a plain,
 * thousands or millions string resource by size. It fills that string with a number formatted in
 * the locale from localeWrapper, and drops the decimal when the scaled value is whole.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewViewerCountBinding
import kotlin.math.floor

internal class ViewerCountView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : FrameLayout(context, attr) {

    // Resolved lazily with an empty qualifier and no extra parameters
    private val localeWrapper: LocaleWrapper by SynchronizedLazyImpl(LocaleWrapperProvider("", ParametersHolder()), null)
    /**
     * attachToRoot is true, so the inflated layout becomes this frame's child as soon as the view
     * is constructed.
     */
    private val binding = FwLivestreamPlayerViewViewerCountBinding.inflate(LayoutInflater.from(context), this, true)

    var listener: ViewerCountListener? = null

    /**
     * A whole value prints with no decimals and any other value with one, so 12.0 gives "12" and
     * 1.5 gives "1.5".
     */
    private fun formatCount(count: Float) = if (count == floor(count)) {
        String.format(localeWrapper.locale, "%.0f", count)
    } else {
        String.format(localeWrapper.locale, "%.1f", count)
    }

    fun setCount(count: Int) {
        val countF = count.toFloat()
        binding.count.text = when {
            // Counts below 1000, negatives included, are shown unscaled as a plain integer.
            countF < 1_000 -> {
                val formatted = String.format(localeWrapper.locale, "%d", count)
                context.getString(R.string.fw_livestream_player__viewer_count, formatted)
            }

            // Counts from 999950 on would round up to "1000.0" here, so they take the m string.
            countF < 999_950 -> {
                // For example, 1500 becomes 1.5 and shows "1.5", while 12000 becomes 12.0 and
                // shows "12".
                val formatted = formatCount(countF / 1_000)
                context.getString(R.string.fw_livestream_player__viewer_count_k, formatted)
            }

            else -> {
                // For example, 2500000 becomes 2.5 and fills the m string with "2.5".
                val formatted = formatCount(countF / 1_000_000)
                context.getString(R.string.fw_livestream_player__viewer_count_m, formatted)
            }
        }
    }
}
