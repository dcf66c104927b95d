/*
 * Supplies request credentials built from a backend token kept in key-value storage. Under one
 * mutex, getRefreshedToken reads the stored token and either reuses it, asks for a refresh-token
 * grant or asks for a client-credentials grant. Both grants go through requestToken, which posts
 * to the token endpoint, stores the answer and reads it back through loadTokenResult. The storage
 * entry is the only state that outlives a call, and failures become null inside and
 * Token.invalidToken outside.
 */
package com.zendevia.authentication.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.Token
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.json.FwJson
import com.zendevia.logger.Logger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.storage.KeyValueStorage
import com.zendevia.useragent.UserAgentConfigProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject

/**
 * Gets a token from the backend's token endpoint and keeps it, as a [TokenResult] in storage, until its access token
 * expires; then it asks for the next one with the refresh token while that is valid, else, or when the refresh is
 * refused, for a new one. A failed request gives [Token.invalidToken].
 */
internal class DefaultAuthenticator(
    private val configProvider: AuthenticatorConfigProvider,
    private val httpClient: HttpClient,
    private val storage: KeyValueStorage,
    private val fwJson: FwJson,
    private val userAgentConfigProvider: UserAgentConfigProvider,
    private val sessionManager: SessionManager,
    private val localeWrapper: LocaleWrapper,
    private val logger: Logger,
) : Authenticator {

    /**
     * Held for the whole of getRefreshedToken, so concurrent callers run one at a time and the
     * second one reads the token the first just stored instead of requesting its own.
     */
    private val mutex = Mutex()

    override suspend fun getRefreshedToken(): Token = mutex.withLock {
        val stored = loadTokenResult()
        val now = System.currentTimeMillis()
        val tokenResult = when {
            // Expiry stamps are compared with System.currentTimeMillis, so they must be epoch
            // milliseconds; a stamp equal to now already counts as expired.
            stored != null && now < stored.getAccessTokenExpireTimeStamp() -> stored
            // When the access token has expired but the refresh token is still valid, a refused or
            // failed refresh (null) falls back to a client-credentials request, costing one extra
            // round trip rather than failing the call.
            stored != null && now < stored.getRefreshTokenExpireTimeStamp() ->
                requestToken(JSONObject().put(KEY_GRANT_TYPE, GRANT_REFRESH_TOKEN).put(KEY_REFRESH_TOKEN, stored.refreshToken))
                    ?: requestNewToken()
            else -> requestNewToken()
        } ?: return Token.invalidToken

        // userId prefers the id encoded in the token result and falls back to the configured guest
        // id when that is null.
        Token(
            authToken = BEARER_PREFIX + tokenResult.accessToken,
            userAgent = userAgentConfigProvider.userAgent,
            sessionId = sessionManager.session,
            userId = tokenResult.getEncodedUserId() ?: configProvider.internalUserId,
            locale = localeWrapper.locale.toLanguageTag(),
        )
    }

    private suspend fun requestNewToken(): TokenResult? = requestToken(
        JSONObject()
            .put(KEY_GRANT_TYPE, GRANT_CLIENT_CREDENTIALS)
            .put(KEY_CLIENT_ID, configProvider.organizationId)
            .put(KEY_GUEST_ID, configProvider.internalUserId)
            .put(KEY_USER_ID, configProvider.integratorUserId)
            .put(KEY_UNIQUE_USER_ID, configProvider.uniqueUserId)
    )

    /**
     * Posts [body] to the token endpoint and stores the answer with absolute expiry times; null when that fails.
     */
    private suspend fun requestToken(body: JSONObject): TokenResult? {
        // Caching is off, so a repeated identical body, such as the same refresh token, is never
        // answered with an old token.
        val request = HttpRequest.Builder(TOKEN_ENDPOINT)
            .headers(
                mapOf(
                    KEY_CONTENT_TYPE to VALUE_CONTENT_TYPE_JSON,
                    KEY_USER_AGENT to userAgentConfigProvider.userAgent,
                )
            )
            .body(body.toString())
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .build()
        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> {
                logger.w("Token request failed with ${state.code}", state.e)
                null
            }
            is RequestState.Success -> try {
                // The parsed answer is written back with toJson and then reloaded, so the caller
                // gets the same stored form later calls will read. Only JSONException is caught
                // here; any other exception reaches the caller of getRefreshedToken.
                storage.setValue(TOKEN_RESULT_KEY, fwJson.fromJson(state.value, TokenResult::class.java).toJson())
                loadTokenResult()
            } catch (e: JSONException) {
                logger.w("Token answer not readable", e)
                null
            }
        }
    }

    private fun loadTokenResult(): TokenResult? {
        val json = storage.getString(TOKEN_RESULT_KEY)
        // A missing or empty entry means no token yet, which sends getRefreshedToken down the
        // client-credentials branch.
        if (json.isNullOrEmpty()) return null
        return try {
            fwJson.fromJson(json, TokenResult::class.java)
        } catch (e: JSONException) {
            logger.w("Stored token not readable", e)
            // Removing the unreadable entry makes the next call start a fresh client-credentials
            // request rather than failing to parse it again.
            storage.clearValue(TOKEN_RESULT_KEY)
            null
        }
    }

    private companion object {
        const val TOKEN_ENDPOINT = "/oauth/token"
        const val TOKEN_RESULT_KEY = "auth_token_result"
        const val BEARER_PREFIX = "Bearer "
        const val KEY_CONTENT_TYPE = "Content-Type"
        const val VALUE_CONTENT_TYPE_JSON = "application/json"
        const val KEY_USER_AGENT = "User-Agent"
        const val KEY_GRANT_TYPE = "grant_type"
        const val GRANT_CLIENT_CREDENTIALS = "client_credentials"
        /**
         * This is the value of grant_type for a refresh, while KEY_REFRESH_TOKEN is the body key
         * holding the token; both are the same string.
         */
        const val GRANT_REFRESH_TOKEN = "refresh_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_CLIENT_ID = "client_id"
        const val KEY_GUEST_ID = "guest_id"
        const val KEY_USER_ID = "user_id"
        const val KEY_UNIQUE_USER_ID = "unique_user_id"
    }
}
