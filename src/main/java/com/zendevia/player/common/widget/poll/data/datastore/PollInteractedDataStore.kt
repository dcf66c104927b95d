/*
 * Remembers which option was picked in each poll, by poll id, across restarts. The constructor
 * reads a stored JSON list into an in-memory set, and lookups read only that set. Each store call
 * adds to the set and then writes the whole set back.
 */
package com.zendevia.player.common.widget.poll.data.datastore

import com.zendevia.json.FwJson
import com.zendevia.logger.Logger
import com.zendevia.player.common.widget.poll.data.model.PollInteracted
import com.zendevia.player.common.widget.poll.data.model.PollsInteracted
import com.zendevia.storage.KeyValueStorage
import org.json.JSONException

internal class PollInteractedDataStore(
    private val storage: KeyValueStorage,
    private val fwJson: FwJson,
    private val logger: Logger,
) {

    /**
     * Membership follows PollInteracted equality, which compares only id, so the set holds at most
     * one entry per poll.
     */
    private val pollsInteracted: MutableSet<PollInteracted> = mutableSetOf()

    init {
        loadPolls()?.let {
            pollsInteracted.addAll(it.polls)
        }
    }

    private fun loadPolls(): PollsInteracted? {
        val polls = storage.getString(POLLS_INTERACTED_KEY)
        return if (polls.isNullOrEmpty()) {
            logger.d("No stored polls interacted")
            null
        } else {
            try {
                fwJson.fromJson(polls, PollsInteracted::class.java)
            } catch (e: JSONException) {
                logger.w("Error parsing stored polls interacted", e)
                // Unparseable data is removed so the next start begins empty rather than failing
                // again.
                storage.clearValue(POLLS_INTERACTED_KEY)
                null
            }
        }
    }

    private fun storePolls(polls: Set<PollInteracted>) {
        storage.setValue(POLLS_INTERACTED_KEY, fwJson.toJson(PollsInteracted(polls.toList())))
    }

    fun getPollSelectedOption(id: String): String? {
        return pollsInteracted.find { it.id == id }?.selectedOption
    }

    fun storePollSelectedOption(id: String, selectedOption: String) {
        // If this id is already present, add leaves the earlier option in place; the set is still
        // rewritten below.
        pollsInteracted.add(
            PollInteracted(
                id = id,
                selectedOption = selectedOption,
            ),
        )

        storePolls(pollsInteracted)
    }

    companion object {
        private const val POLLS_INTERACTED_KEY = "polls_interacted"
    }
}
