/*
 * Interaction models that can be Java-serialized: a question with a prompt, or a poll holding
 * options with selection state and tallies.
 */
package com.zendevia.common

import java.io.Serializable

interface Interaction : Serializable {
    val id: String

    data class Question(
        override val id: String,
        val prompt: String
    ) : Interaction {
        /**
         * A fixed serialVersionUID keeps serialized forms compatible across builds as long as the
         * fields stay unchanged.
         */
        companion object {
            const val serialVersionUID = 1L
        }
    }

    data class Poll(
        override val id: String,
        val prompt: String,
        val options: List<PollOption>,
        val total: Int
    ) : Interaction {
        data class PollOption(
            val text: String,
            val isSelected: Boolean,
            val tally: Int
        ) : Serializable {
            companion object {
                const val serialVersionUID = 1L
            }
        }

        companion object {
            const val serialVersionUID = 1L
        }
    }

    companion object {
        const val serialVersionUID = 1L
    }
}
