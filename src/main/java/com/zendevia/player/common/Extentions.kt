/*
 * Switches a video player view and its ConstraintLayout container between a fit layout and a
 * full-screen layout. setPlayerMode sets the resize mode, outline clipping and container layout
 * together, so the three stay consistent.
 */
package com.zendevia.player.common

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.player.common.videoPlayer.VideoPlayerView

fun ConstraintLayout.makeFitMode() {
    val params = (layoutParams as ConstraintLayout.LayoutParams)
    // Zero width and height mean match-constraints, so the size comes from the parent constraints
    // and the dimension ratio below.
    params.width = 0
    params.height = 0
    params.topToTop = PARENT_ID
    params.bottomToBottom = PARENT_ID
    params.endToEnd = PARENT_ID
    params.startToStart = PARENT_ID
    params.dimensionRatio = "H,9:16"
    // Assigning layoutParams back makes the view apply the changed values.
    layoutParams = params
}

fun ConstraintLayout.makeFullScreen() {
    val params = (layoutParams as ConstraintLayout.LayoutParams)
    params.width = MATCH_PARENT
    params.height = MATCH_PARENT
    // Only the size changes here, so constraints and ratio set by makeFitMode stay on the params.
    layoutParams = params
}

fun VideoPlayerView.setPlayerMode(
    mode: PlayerMode,
    playerContainer: ConstraintLayout
) {
    if (mode == PlayerMode.FIT_MODE) {
        setResizeMode(ResizeMode.FIT)
        playerContainer.clipToOutline = true
        playerContainer.makeFitMode()
    } else {
        setResizeMode(ResizeMode.ZOOM)
        playerContainer.clipToOutline = false
        playerContainer.makeFullScreen()
    }
}
