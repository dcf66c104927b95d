package com.zendevia.player.common

/**
 * Stringable enum that describes the trigger type describing the how the playment was started.
 *
 * @property value Stringable value of this trigger type.
 */
enum class PlayTriggerType(val value: String) {
    /**
     * The string values are what reports carry, so renaming a constant is fine but changing a
     * value is not.
     */
    CLICK_PLAY("clickplay"),
    PLAY_TRIGGER("play_trigger"),
    PLAY_URL("playurl"),
    AUTO_PLAY("autoplay"),
    SWIPE_PLAY("swipeplay"),
    LAUNCH_PLAY("launchplay");

    companion object {
        /**
         * Declared by hand and never read in this file.
         */
        const val serialVersionUID: Long = 1L
    }
}
