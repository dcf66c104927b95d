/*
 * Holds a poll option's text only, with no id of its own.
 */
package com.zendevia.channelconn.interaction

data class PollOption(val text: String,)
