/*
 * Each call builds a new SimpleDateFormat, so no formatter is shared between threads. Locale.US
 * keeps the digits ASCII whatever the device locale.
 */
package com.zendevia.utility.internal

import com.zendevia.utility.TimeHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * ISO 8601 with milliseconds: UTC ends in "Z", local time ends in its offset, e.g. "+02:00".
 */
internal class TimeHelperImpl : TimeHelper {

    override fun getNowTimeISO(): String =
        SimpleDateFormat(ISO_PATTERN_UTC, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())

    override fun getNowTimeISOLocal(): String = SimpleDateFormat(ISO_PATTERN_LOCAL, Locale.US).format(Date())

    companion object {
        // 'Z' is quoted text rather than a zone field, so the output is right only because the UTC
        // zone is set above.
        private const val ISO_PATTERN_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        private const val ISO_PATTERN_LOCAL = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    }
}
