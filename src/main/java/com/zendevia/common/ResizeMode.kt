package com.zendevia.common

/**
 * How a video is scaled in its view: fitted inside it or zoomed to fill it.
 */
enum class ResizeMode {
    /**
     * The whole video stays inside the view.
     */
    FIT,
    /**
     * The video is scaled up until it fills the view.
     */
    ZOOM
}
