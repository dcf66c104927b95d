/*
 * Contract for turning VAST XML text into a VastModel. newInstance builds a fresh FwVastParserImpl
 * on each call.
 */
package com.zendevia.vastparser.internal

import com.zendevia.vastparser.vast.VastModel
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

interface FwVastParser {
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseVast(xml: String): VastModel?
    companion object {
        fun newInstance(): FwVastParser {
            return FwVastParserImpl()
        }
    }
}
