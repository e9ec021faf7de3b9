/*
 * Reads tire choices from an XML asset. readTireOptions opens the asset, hands it to a UTF-8 pull
 * parser, and lets parseOptions walk the events. The stream is closed once parsing returns. Each
 * dict element yields one TireOption when it has a len that parses as an integer and a non-blank
 * des.
 */
package im.xingzhe.util

import android.content.Context
import android.util.Xml

import org.xmlpull.v1.XmlPullParser

object TireOptionReader {
    /** 从 assets/tire.xml 读取可选轮胎规格 */
    fun readTireOptions(context: Context, assetName: String = "tire.xml"): List<TireOption> {
        context.assets.open(assetName).use { input ->
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setInput(input, Charsets.UTF_8.name())
            return parseOptions(parser)
        }
    }

    private fun parseOptions(parser: XmlPullParser): List<TireOption> {
        val result = mutableListOf<TireOption>()
        var inDict = false
        var currentLen: Int? = null
        var currentDes: String? = null

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> when (parser.name) {
                    "dict" -> {
                        // Clearing both fields here keeps values from an earlier dict from leaking
                        // into this one. len and des tags outside a dict are ignored.
                        inDict = true
                        currentLen = null
                        currentDes = null
                    }
                    "len" -> if (inDict) {
                        // nextText leaves the parser on the len end tag, and the loop's next()
                        // then moves past it. Text such as "26a" gives null.
                        currentLen = parser.nextText().trim().toIntOrNull()
                    }
                    "des" -> if (inDict) {
                        currentDes = parser.nextText().trim()
                    }
                }
                XmlPullParser.END_TAG -> if (parser.name == "dict" && inDict) {
                    inDict = false
                    // A dict that lacks a valid len or a non-blank des is skipped without error,
                    // so the list may come back empty.
                    if (currentLen != null && currentDes != null && currentDes!!.isNotBlank()) {
                        result.add(TireOption(currentLen!!, currentDes!!))
                    }
                }
            }
            eventType = parser.next()
        }
        return result
    }
}
