/*
 * Tracks which question ids have been answered in a set held in memory. The set is loaded once at
 * construction from a single comma-joined string in key-value storage. Each newly stored id
 * rewrites that whole string.
 */
package com.zendevia.player.common.widget.question.data.datastore

import com.zendevia.storage.KeyValueStorage

class QuestionAnsweredDataStore(private val storage: KeyValueStorage) {

    companion object {
        private const val QUESTION_ANSWERED_IDS_KEY = "question_answered_ids"
    }

    private val questionAnsweredIds = mutableSetOf<String>()

    init {
        // A missing or blank stored value yields an empty set.
        questionAnsweredIds.addAll(loadQuestions().orEmpty())
    }

    private fun loadQuestions(): List<String>? {
        return storage.getString(QUESTION_ANSWERED_IDS_KEY)
            ?.takeIf { it.isNotBlank() }
            ?.split(",")
    }

    private fun storeQuestions(ids: Set<String>) {
        // For example, the ids {"a","b"} are saved as "a,b".
        val value = ids.joinToString(",")
        storage.setValue(QUESTION_ANSWERED_IDS_KEY, value)
    }

    fun isQuestionAnswered(id: String) = questionAnsweredIds.contains(id)

    /**
     * Adding an id that is already present leaves the set unchanged, but storage is still
     * rewritten.
     */
    fun storeQuestionAnswered(id: String) {
        questionAnsweredIds.add(id)
        storeQuestions(questionAnsweredIds)
    }
}
