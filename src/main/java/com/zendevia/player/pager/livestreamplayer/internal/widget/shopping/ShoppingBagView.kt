/*
 * Inflates the shopping bag layout into itself at construction and has no behaviour of its own;
 * everything it shows comes from that layout.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.shopping

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewShoppingBagBinding

internal class ShoppingBagView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : FrameLayout(context, attr) {

    private val binding = FwLivestreamPlayerViewShoppingBagBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
}
