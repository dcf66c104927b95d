package com.zendevia.player.common.widget

/**
 * A player widget that changes how it shows itself while TalkBack is on.
 */
interface TalkbackSupport {
    /**
     * False restores the widget's usual look.
     */
    fun setTalkbackMode(isEnabled: Boolean)
}
