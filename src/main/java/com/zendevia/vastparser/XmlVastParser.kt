/*
 * parse moves VAST parsing onto the Default dispatcher and passes the XML to one FwVastParser held
 * per instance. It returns null for empty input or for any exception, which it logs as a warning.
 */
package com.zendevia.vastparser

import com.zendevia.logger.Logger
import com.zendevia.vastparser.internal.FwVastParser
import com.zendevia.vastparser.vast.VastModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class XmlVastParser(
    private val logger: Logger
) {
    private val fwVastParser: FwVastParser = FwVastParser.newInstance()

    public suspend fun parse(input: String): VastModel? {
        return withContext(Dispatchers.Default) {
            if (input.isEmpty()) {
                return@withContext null
            }

            try {
                fwVastParser.parseVast(xml = input)
            } catch (e: Exception) {
                logger.w("Error parsing config file", e)
                null
            }
        }
    }

    public companion object {
        public fun newInstance(
            logger: Logger
        ): XmlVastParser {
            return XmlVastParser(logger = logger)
        }
    }
}
