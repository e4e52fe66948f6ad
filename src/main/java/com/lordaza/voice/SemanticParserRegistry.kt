/*
 * Holds parsers in the order they were registered. It returns the first non-null semanteme a
 * parser builds from the JSON object, or null when every parser declines.
 */
package com.lordaza.voice

import com.draroren.carassist.bt.voice.Semanteme
import org.json.JSONObject

object SemanticParserRegistry {
    private val parsers = ArrayList<(JSONObject) -> Semanteme?>()

    fun addParser(parser: (JSONObject) -> Semanteme?) {
        parsers.add(parser)
    }

    fun parse(json: JSONObject): Semanteme? {
        for (parser in parsers) {
            val semanteme = parser.invoke(json)
            if (semanteme != null) return semanteme
        }
        return null
    }
}
