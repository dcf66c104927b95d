package com.zendevia.player.player.state

internal class StartEventStateContainer {

    /**
     * Keys are playable ids, suffixed when IMA is used; only key presence matters, the value is
     * always true.
     */
    private val startReportedPlayables: MutableMap<String, Boolean> = mutableMapOf()

    private fun makeValidId(useIma: Boolean, id: String): String {
        // Keeps IMA and non-IMA starts separate: id "42" becomes "42_ima" with IMA and stays "42"
        // without, so each can be reported once.
        return if (useIma) "${id}_ima" else id
    }

    /**
     * Determines whether a start event can be sent for a given playable.
     *
     * @param playableId The identifier of the playable item.
     * @param useIma A boolean flag indicating whether IMA is used.
     * @return True if the start event can be sent for the playable, false otherwise.
     *
     * This function checks whether a start event can be sent for the playable item as follows:
     * - If the playable item has already been marked as having a start event reported, the function returns false.
     * - If the playable item has not been marked as having a start event reported, the function returns true.
     */
    fun canSendStartEvent(playableId: String, useIma: Boolean): Boolean {
        val validId = makeValidId(useIma, playableId)

        if (startReportedPlayables.containsKey(validId)) return false
        return true
    }

    /**
     * Marks the start event as reported for a given playable.
     *
     * @param playableId The identifier of the playable item.
     * @param useIma A boolean flag indicating whether IMA is used.
     *
     * This function marks the start event as reported for a given playable item.
     * It adds the playable item's validId to the startReportedPlayables map, indicating that a start event
     * has been reported for this item.
     * If a start event has already been reported for the playable item, the function does nothing.
     */
    fun onStartEventReported(playableId: String, useIma: Boolean) {
        val validId = makeValidId(useIma, playableId)

        if (startReportedPlayables.containsKey(validId)) return

        startReportedPlayables[validId] = true
    }
}
