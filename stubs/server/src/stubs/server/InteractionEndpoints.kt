package stubs.server

import org.json.JSONObject
import stubs.server.StandInServer.Companion.error

/**
 * The poll and question endpoints, for requests with an access token the server issued (401 otherwise). Answers are
 * kept per interaction id, one per guest; the tally is counted from them:
 * `{"tally": {"<value>": <answers with that value>, ..., "total": <answers>}}`.
 *
 * - `POST /api/interactions/{id}/submit_response` with `{"guest_id": ..., "value": ...}` — stores the guest's answer
 *   and answers the tally; 422 when the guest has answered this interaction before
 * - `GET /api/interactions/{id}/tally` — the tally
 */
internal class InteractionEndpoints(private val server: StandInServer) {

    /** Answers by interaction id, each a map of guest id to value. */
    private val answers = HashMap<String, MutableMap<String, String>>()

    fun register() {
        server.route("POST", "/api/interactions/([^/]+)/submit_response") { request, match ->
            if (!server.authorized(request)) return@route error(401, "unauthorized")
            val body = JSONObject(request.body)
            synchronized(answers) {
                val interaction = answers.getOrPut(match.groupValues[1]) { LinkedHashMap() }
                val guestId = body.getString("guest_id")
                if (guestId in interaction) return@route error(422, "already answered")
                interaction[guestId] = body.getString("value")
                tally(interaction)
            }
        }
        server.route("GET", "/api/interactions/([^/]+)/tally") { request, match ->
            if (!server.authorized(request)) return@route error(401, "unauthorized")
            synchronized(answers) { tally(answers[match.groupValues[1]].orEmpty()) }
        }
    }

    private fun tally(interaction: Map<String, String>): StandInServer.Response {
        val tally = JSONObject()
        interaction.values.groupingBy { it }.eachCount().forEach { (value, count) -> tally.put(value, count) }
        tally.put("total", interaction.size)
        return StandInServer.Response(200, JSONObject().put("tally", tally).toString())
    }
}
