package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

/**
 * A listener of the viewer count view; the view tells it nothing yet.
 */
internal interface ViewerCountListener
