package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.text.Spannable
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Opens the link of [text] under a tap on its text view; a touch elsewhere goes on to the view's parent, which expands
 * or collapses the message.
 */
internal class SpannableTouchListener(private val text: Spannable) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val textView = view as TextView
        // Before layout there is nothing to hit-test, so the touch is passed on.
        val layout = textView.layout ?: return false
        // The touch is moved into layout coordinates: subtract the padding, add the scroll. For
        // example, y = 50 with top padding 10 and no scroll gives 40.
        val line = layout.getLineForVertical(event.y.toInt() - textView.totalPaddingTop + textView.scrollY)
        val offset = layout.getOffsetForHorizontal(line, event.x - textView.totalPaddingLeft + textView.scrollX)
        // A touch with no link under it returns false, so the parent handles it.
        val link = text.getSpans(offset, offset, URLSpan::class.java).firstOrNull() ?: return false
        // Every event of a gesture on a link is consumed, so the parent never toggles. The link
        // opens only on ACTION_UP.
        if (event.action == MotionEvent.ACTION_UP) link.onClick(textView)
        return true
    }
}
