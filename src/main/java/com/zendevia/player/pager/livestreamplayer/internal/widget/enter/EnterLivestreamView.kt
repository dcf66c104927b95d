/*
 * Inflates the enter-livestream layout into itself and adds no state or behavior.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.enter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerEnterLivestreamBinding

class EnterLivestreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        // Attaching to this frame places the layout inside the view, so the binding need not be
        // kept.
        FwLivestreamPlayerEnterLivestreamBinding
            .inflate(LayoutInflater.from(context), this, true)
    }
}
