/*
 * TokenResult holds the fields of a token response and works out values from them on demand, each
 * time they are asked for. The expiry getters turn a lifetime in seconds into an absolute time in
 * milliseconds, but return the stored value unchanged when it already looks like an absolute time.
 * getMoreInfo decodes the id token's payload to read the two encoded ids. toJson writes the
 * absolute expiry times, so a result rebuilt from that JSON keeps the same expiry instead of
 * adding the lifetime to the current time again.
 */
package com.zendevia.authentication.internal

import android.util.Base64
import android.util.Log
import com.zendevia.json.Ignore
import com.zendevia.json.SerializedName
import java.nio.charset.Charset
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

internal data class TokenResult(
    @SerializedName(name = "access_token", order = 0)
    val accessToken: String,
    @SerializedName(name = "id_token", order = 1)
    val idToken: String,
    @SerializedName(name = "refresh_token", order = 2)
    val refreshToken: String,
    @SerializedName(name = "refresh_token_expires_in", order = 3)
    val refreshTokenExpiresIn: Long,
    @SerializedName(name = "token_expires_in", order = 4)
    val tokenExpiresIn: Long,
) {

    private companion object {

        const val UTF_8_CHARSET = "UTF-8"
        const val JWT_LOG_TAG = "JWT_DECODED"
        const val JWT_HEADER = "Header: "
        const val ONE_SECOND_IN_MILLIS = 1000
        const val ONE_MINUTE_IN_SECONDS = 60
        const val TIMESTAMP_YEAR_BUFFER = 10
        const val SPLIT_REGEX = "\\."
    }

    /**
     * Each id getter calls getMoreInfo, so building this string decodes the id token twice and
     * logs its header twice.
     */
    override fun toString(): String {
        return ("TokenResult(accessToken='" + accessToken
                + "', refreshToken='" + refreshToken
                + "', idToken='" + idToken
                + "', encodedUserId='" + getEncodedUserId()
                + "', encodedClientId='" + getEncodedClientId()
                + "', accessTokenExpireTimeStamp=" + getAccessTokenExpireTimeStamp()
                + ", refreshTokenExpireTimeStamp=" + getRefreshTokenExpireTimeStamp()
                + ")")
    }

    /**
     * Decodes one segment of the id token with the URL-safe Base64 alphabet and reads the bytes as
     * UTF-8 text.
     */
    private fun getJson(encoded: String): String {
        val decodedBytes: ByteArray = Base64.decode(encoded, Base64.URL_SAFE)
        return String(decodedBytes, Charset.forName(UTF_8_CHARSET))
    }

    @Ignore
    private fun getMoreInfo(): MoreInfo? {
        // The string is used as a regex, so it splits on literal dots; a token with fewer than two
        // segments has no payload and gives null.
        val tokens = idToken.split(SPLIT_REGEX.toRegex()).toTypedArray()
        if (tokens.size <= 1) return null

        val header = getJson(tokens[0])
        Log.d(JWT_LOG_TAG, JWT_HEADER + header)

        val payload: String = getJson(tokens[1])
        // A missing key gives null below, but a payload that is not valid JSON makes this
        // constructor throw, and nothing here catches that.
        val payloadJson = JSONObject(payload)
        val encodedUserId = try {
            payloadJson.getString("encoded_user_id")
        } catch (_: JSONException) {
            return null
        }

        val encodedClientId = try {
            payloadJson.getString("oaid")
        } catch (_: JSONException) {
            return null
        }

        return MoreInfo(encodedClientId = encodedClientId, encodedUserId = encodedUserId)
    }

    /**
     * A value counts as an absolute millisecond time only if it is later than this moment ten
     * years ago, which any lifetime counted in seconds is far below.
     */
    private fun isValidTimestamp(timestamp: Long): Boolean {
        val minimumUnixTimestamp: Calendar = Calendar.getInstance()
        minimumUnixTimestamp.set(
            Calendar.YEAR,
            minimumUnixTimestamp.get(Calendar.YEAR) - TIMESTAMP_YEAR_BUFFER
        )
        return timestamp > minimumUnixTimestamp.time.time
    }

    @Ignore
    fun getEncodedUserId(): String? {
        return getMoreInfo()?.encodedUserId
    }

    @Ignore
    fun getEncodedClientId(): String? {
        return getMoreInfo()?.encodedClientId
    }

    @Ignore
    fun getAccessTokenExpireTimeStamp(): Long {
        if (isValidTimestamp(tokenExpiresIn)) {
            return tokenExpiresIn
        }
        // One minute is taken off first, so 3600 seconds gives (3600 - 60) * 1000 = 3,540,000 ms
        // from now; the refresh expiry below has no such margin.
        val millisTillExpire: Long =
            (tokenExpiresIn - ONE_MINUTE_IN_SECONDS) * ONE_SECOND_IN_MILLIS
        val afterExpireTime: Calendar = Calendar.getInstance()
        afterExpireTime.timeInMillis = afterExpireTime.timeInMillis + millisTillExpire
        return afterExpireTime.time.time
    }

    @Ignore
    fun getRefreshTokenExpireTimeStamp(): Long {
        if (isValidTimestamp(refreshTokenExpiresIn)) {
            return refreshTokenExpiresIn
        }
        val millisTillExpire: Long = refreshTokenExpiresIn * ONE_SECOND_IN_MILLIS
        val afterExpireTime: Calendar = Calendar.getInstance()
        afterExpireTime.timeInMillis = afterExpireTime.timeInMillis + millisTillExpire
        return afterExpireTime.time.time
    }

    fun toJson(): String {
        val json = JSONObject()
        json.put("token_expires_in", getAccessTokenExpireTimeStamp())
        json.put("refresh_token", refreshToken)
        json.put("access_token", accessToken)
        json.put("refresh_token_expires_in", getRefreshTokenExpireTimeStamp())
        json.put("id_token", idToken)
        return json.toString()
    }

    private data class MoreInfo(
        val encodedClientId: String,
        val encodedUserId: String,
    )
}
