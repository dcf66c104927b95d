package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

/**
 * Settings of a heart view; it has none yet.
 */
class HeartParams
