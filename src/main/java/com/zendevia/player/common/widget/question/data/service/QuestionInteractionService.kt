/*
 * Sends a guest's answer to a question to the server and turns the HTTP outcome into a
 * QuestionInteractionResult. submitInteraction refreshes the token first and returns Failed
 * without sending any request if that token is not valid. Otherwise it builds JSON headers, a body
 * holding the guest id and the answer value, and a POST to the question's submit endpoint. A
 * success hands the question back, while errors are split by status code.
 */
package com.zendevia.player.common.widget.question.data.service

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.common.Interaction
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import org.json.JSONObject

internal class QuestionInteractionService(
    private val guestId: String,
    private val authenticator: Authenticator,
    private val httpClient: HttpClient
) {

    suspend fun submitInteraction(question: Interaction.Question, value: String): QuestionInteractionResult {
        val token: Token = authenticator.getRefreshedToken()
        if (!token.isValid) {
            return QuestionInteractionResult.Failed(Throwable("invalid Token"))
        }
        val headers = token.buildHeaders(
            extraHeaders = mapOf(KEY_CONTENT_TYPE to VALUE_CONTENT_TYPE_JSON)
        )

        val postBody = JSONObject().apply {
            put(KEY_GUEST_ID, guestId )
            put(KEY_VALUE, value)
        }

        // Caching is turned off so every submission reaches the server rather than a stored
        // response.
        val request = HttpRequest.Builder(buildEndpoint(question.id))
            .headers(headers)
            .body(postBody.toString())
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()

        return when (val response = httpClient.execute(request)) {
            is RequestState.Success -> QuestionInteractionResult.Success(question)
            is RequestState.Error -> {
                // A 422 maps to AlreadyAnswered instead of Failed, so callers can tell a repeated
                // answer from other errors.
                if (response.code == HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY) {
                    QuestionInteractionResult.AlreadyAnswered
                } else {
                    QuestionInteractionResult.Failed(response.e)
                }
            }
        }
    }

    private companion object {
        const val HTTP_ERROR_CODE_UNPROCESSABLE_ENTITY = 422
        const val KEY_CONTENT_TYPE = "Content-Type"
        const val KEY_GUEST_ID = "guest_id"
        const val KEY_VALUE = "value"
        const val VALUE_CONTENT_TYPE_JSON = "application/json"

        /**
         * For id "42" this gives /api/interactions/42/submit_response, with the id inserted
         * unencoded.
         */
        private fun buildEndpoint(id: String) = "/api/interactions/$id/submit_response"
    }
}
