package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.view.ViewGroup

/**
 * Draws the paths the hearts of [parent] would float along, in debug mode; it adds itself to [parent].
 */
internal class DebugPathView(context: Context, parent: HeartView) : View(context) {

    /**
     * Only onDraw reads the list. Adding a path does not redraw until the view is invalidated.
     */
    val paths: MutableList<Path> = mutableListOf()

    private val paint = Paint().apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    init {
        // The view fills the heart view, so the paths are drawn in the heart view's coordinates.
        parent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDraw(canvas: Canvas) {
        paths.forEach { canvas.drawPath(it, paint) }
    }
}
