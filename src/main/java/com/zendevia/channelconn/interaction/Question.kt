/*
 * Holds a question's string id and its prompt text.
 */
package com.zendevia.channelconn.interaction

data class Question(
    val id: String,
    val prompt: String,
)
