/*
 * Turns an NLU JSON result into a Semanteme for the FM-setting action when the skill is "FM调节",
 * and returns null for any other skill. The raw text is kept under key_text with spaces removed.
 * The FM slot is range-checked, and a spoken reply is stored under key_chat.
 */
package com.draroren.carassist.bt.profile.frequency

import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.asr.AsrEngine
import org.json.JSONObject

internal object SemanteParser {
    fun parse(nlpIntent: JSONObject): Semanteme? {
        val skill = nlpIntent.optJSONObject("nlu")?.optString("skill")
        val request = nlpIntent.optJSONObject("nlu")
            ?.optJSONObject("semantics")
            ?.optJSONObject("request")
        var rawText = nlpIntent.optString("text")
        rawText = rawText?.replace(" ", "")
        // 1048000 is the FM frequency setting action
        val semanteme = Semanteme(1048000, -1)
        var parameters = hashMapOf<String, Any?>("key_text" to rawText)
        semanteme.parameters = parameters
        when (skill) {
            "FM调节" -> {
                val slots = AsrEngine.parseSlots(request?.optJSONArray("slots"))
                // A missing slot becomes 0f, which falls below the range and is rejected.
                var fm = slots["收音机FM频道"]?.toFloat() ?: 0f
                // The accepted range is 87 to 108.9 inclusive, so 108.9 passes and 109 fails. On
                // failure the action becomes -1, so FmSetHandler returns false for it, and only
                // the explanatory key_chat is stored.
                if (fm < 87 || fm > 108.9f) {
                    semanteme.action = -1
                    semanteme.parameters?.put("key_chat", "调频仅支持87到108.9之间哦")
                } else {
                    semanteme.parameters?.put("KEY_FM", fm)
                    semanteme.parameters?.put("key_chat", "好的，调频到${fm}")
                }
            }
            else -> return null
        }
        // The semanteme is returned even when the action was set to -1.
        return semanteme
    }
}
