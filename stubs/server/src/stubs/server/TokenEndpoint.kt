package stubs.server

import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import stubs.server.StandInServer.Companion.error

/**
 * `POST /oauth/token` with a JSON body: `grant_type` `client_credentials` (with `client_id` and `guest_id`) issues a
 * token, `refresh_token` (with a `refresh_token` issued before, used once) issues the next one for the same client.
 * The answer carries the keys the SDK's TokenResult reads; the lifetimes come from `token.json` of the data folder,
 * the id token's claims (`oaid`, `encoded_user_id`) from the client and guest ids.
 */
internal class TokenEndpoint(private val server: StandInServer) {

    private val grants = ConcurrentHashMap<String, JSONObject>()

    fun register() {
        server.route("POST", PATH) { request, _ -> issue(JSONObject(request.body)) }
    }

    private fun issue(body: JSONObject): StandInServer.Response {
        val grant = when (body.optString("grant_type")) {
            "client_credentials" -> body
            "refresh_token" -> grants.remove(body.optString("refresh_token")) ?: return error(401, "invalid_grant")
            else -> return error(400, "unsupported_grant_type")
        }
        if (grant.optString("client_id").isEmpty() || grant.optString("guest_id").isEmpty()) {
            return error(401, "invalid_client")
        }
        val lifetimes = JSONObject(server.data("token.json"))
        val refreshToken = UUID.randomUUID().toString()
        grants[refreshToken] = grant
        val accessToken = UUID.randomUUID().toString()
        server.accessTokens.add(accessToken)
        val answer = JSONObject()
            .put("access_token", accessToken)
            .put("id_token", idToken(grant))
            .put("refresh_token", refreshToken)
            .put("token_expires_in", lifetimes.getLong("token_expires_in"))
            .put("refresh_token_expires_in", lifetimes.getLong("refresh_token_expires_in"))
        return StandInServer.Response(200, answer.toString())
    }

    /** An unsigned JWT (`header.payload.`); parts in unpadded base64url, the claim `encoded_user_id` in standard Base64. */
    private fun idToken(grant: JSONObject): String {
        val header = JSONObject().put("alg", "none").put("typ", "JWT")
        val claims = JSONObject()
            .put("oaid", grant.getString("client_id"))
            .put("encoded_user_id", encode(grant.getString("guest_id")))
        return urlEncode(header.toString()) + "." + urlEncode(claims.toString()) + "."
    }

    private fun encode(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private fun urlEncode(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    companion object {
        const val PATH = "/oauth/token"
    }
}
