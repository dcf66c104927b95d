/*
 * Fetches and submits poll responses over HTTP, returning the given poll with the server's vote
 * counts merged in. Both public suspend methods follow the same path: refresh the token, return
 * Failed if it is invalid, add a JSON content-type header, run an uncached request, then turn the
 * RequestState into a result. Every successful response goes through deserializeTally, which reads
 * the nested "tally" object and copies the poll with a count for each option and a total.
 */
package com.zendevia.player.common.widget.poll.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.common.Interaction
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.common.widget.poll.data.model.PollSubmitResult
import com.zendevia.player.common.widget.poll.data.model.PollTallyFetchResult
import org.json.JSONObject

internal class PollInteractionService(
    private val guestId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient
) {
    suspend fun fetchTally(poll: Interaction.Poll): PollTallyFetchResult {
        val token = authenticator.getRefreshedToken()

        // An invalid token ends the call here, before any network request is made.
        if (!token.isValid) {
            return PollTallyFetchResult.Failed(
                throwable = Throwable("invalid Token")
            )
        }

        val headers = token.buildHeaders(
            mapOf(KEY_CONTENT_TYPE to VALUE_CONTENT_TYPE_JSON)
        )

        val request = HttpRequest.Builder(buildFetchEndpoint(pollId = poll.id))
            .headers(headers)
            .useCache(false)
            .method(HttpRequest.Method.GET)
            .build()

        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> {
                PollTallyFetchResult.Failed(state.e)
            }
            is RequestState.Success -> {
                // The JSONObject constructor throws JSONException on a body that is not a JSON
                // object, and this propagates out of the method instead of becoming Failed.
                PollTallyFetchResult.Success(
                    deserializeTally(json = JSONObject(state.value), poll = poll)
                )
            }
        }
    }

    suspend fun submitInteraction(poll: Interaction.Poll, value: String): PollSubmitResult {
        val token = authenticator.getRefreshedToken()

        if (!token.isValid) {
            return PollSubmitResult.Failed(throwable = Throwable("invalid Token"))
        }

        val headers = token.buildHeaders(mapOf(KEY_CONTENT_TYPE to VALUE_CONTENT_TYPE_JSON))

        // The request body looks like {"guest_id":"g1","value":"Yes"}, with the guest id coming
        // from the constructor.
        val body = JSONObject()
        body.put(KEY_GUEST_ID, guestId)
        body.put(KEY_VALUE, value)

        val request = HttpRequest.Builder(buildSubmitEndpoint(pollId = poll.id))
            .headers(headers)
            .body(body = body.toString())
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()

        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> {
                // A 422 response is treated as the guest having already answered, while any other
                // error code gives Failed.
                if (state.code == HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY) {
                    PollSubmitResult.AlreadyAnswered
                } else {
                    PollSubmitResult.Failed(state.e)
                }
            }

            is RequestState.Success -> {
                PollSubmitResult.Success(
                    deserializeTally(JSONObject(state.value), poll)
                )
            }
        }
    }

    private fun deserializeTally(json: JSONObject, poll: Interaction.Poll): Interaction.Poll {
        // getJSONObject throws if "tally" is missing or is not an object, so a success body
        // without it fails outright.
        val tallyJson = json.getJSONObject(KEY_TALLY)
        return poll.copy(
            options = deserializeOptionsTally(json = tallyJson, poll = poll),
            total = deserializeTotal(tallyJson)
        )
    }

    private fun deserializeOptionsTally(json: JSONObject, poll: Interaction.Poll) =
        poll.options.map {
            // Counts are keyed by option text. For example, {"Yes":3,"total":5} gives Yes a tally
            // of 3 and No a tally of 0, because missing keys default to 0.
            it.copy(tally = json.optInt(it.text, 0))
        }

    /**
     * The total is read from inside the tally object, not from the top level, and is 0 when
     * absent.
     */
    private fun deserializeTotal(json: JSONObject) = json.optInt("total", 0)

    private fun buildFetchEndpoint(pollId: String) = "/api/interactions/$pollId/tally"

    private fun buildSubmitEndpoint(pollId: String) = "/api/interactions/$pollId/submit_response"

    companion object {
        private const val KEY_CONTENT_TYPE = "Content-Type"
        private const val KEY_GUEST_ID = "guest_id"
        private const val KEY_VALUE = "value"
        private const val KEY_TALLY = "tally"
        private const val VALUE_CONTENT_TYPE_JSON = "application/json"
        private const val HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY = 422
    }
}
