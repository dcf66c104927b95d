package com.zendevia.player.pager.livestreamplayer.internal.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.zendevia.uikit.R

/**
 * A [FrameLayout] that hosts the livestream scene, a progress indicator and a debug text.
 */
internal class LivestreamPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val sceneView: FrameLayout
    private val progressBar: ProgressBar
    private val debugText: TextView

    init {
        // Inflating with attachToRoot = true places the layout's views inside this FrameLayout, so
        // the findViewById lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.fw__livestream_player_view, this, true)
        sceneView = findViewById(R.id.scene)
        progressBar = findViewById(R.id.progress)
        debugText = findViewById(R.id.debug_text)
    }

    /**
     * Shows the engine's [livestreamView] in the scene.
     */
    fun setLivestreamView(livestreamView: View) {
        sceneView.removeAllViews()
        sceneView.addView(livestreamView)
    }

    /**
     * Shows the progress while the engine does not stream yet.
     */
    fun setProgressVisible(isVisible: Boolean) {
        progressBar.isVisible = isVisible
    }

    /**
     * Sets the text to display the debug information.
     * Set to null if no info should be displayed
     */
    fun setDebugText(infoText: String?) {
        // Hiding on null keeps an empty debug line from taking space; an empty string still shows
        // the view.
        debugText.isVisible = infoText != null
        debugText.text = infoText
    }
}
