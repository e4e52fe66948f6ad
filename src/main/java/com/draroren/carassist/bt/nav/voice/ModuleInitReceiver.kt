/*
 * On receiving its broadcast, registers two handlers with the voice library: a semantic parser and
 * an action handler. The parser turns a JSON recognition result into a Semanteme for map and
 * page-opening commands. It fills the key_chat and key_text parameters, then chooses action 8 and
 * an intent code from the skill, the task and the 对象 slot, returning null for anything it does not
 * recognise. The action handler reacts only to action 8. It enters SceneManager.NAV_SCENE,
 * broadcasts the semanteme to this app's own package and passes the parameters to
 * SceneManager.doThing, returning true only when it did so.
 */
package com.draroren.carassist.bt.nav.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lordaza.voice.ActionDispatcher
import com.lordaza.voice.SemanticParserRegistry
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.asr.AsrEngine
import com.draroren.carassist.bt.voice.scene.SceneManager

/**
 * 定义语音服务的功能模块初始化的广播接收器
 */
class ModuleInitReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, i: Intent) {
        // 语义解析器
        SemanticParserRegistry.addParser {
            // A missing nlu, skill or request gives null or empty values instead of exceptions, so
            // an incomplete result falls to an else branch and returns null.
            val nluObj = it.optJSONObject("nlu")
            val skill = nluObj?.optString("skill")
            val request = nluObj?.optJSONObject("semantics")?.optJSONObject("request")
            val task = request?.optString("task") ?: ""
            // Spaces are removed from the recognised text before it is stored as key_text.
            val text = it.optString("text")?.replace(" ", "")
            val slots = AsrEngine.parseSlots(request?.optJSONArray("slots"))
            val semanteme = Semanteme(-1, -1)
            // key_chat starts as the dm.nlg reply text, or "" when that is absent, and the action
            // handler may overwrite it later.
            val nlg = it.optJSONObject("dm")?.optString("nlg") ?: ""
            semanteme.parameters = hashMapOf("key_chat" to nlg)
            semanteme.parameters?.put("key_text", text ?: "")
            // Worked example: skill 地图, task 导航 and slot 对象 = 家 give action 8 and intent 105001.
            // The same input with 公司 gives 105002, and any other or missing 对象 returns null.
            when (skill) {
                "地图" -> {
                    when (task) {
                        "回家" -> {
                            semanteme.action = 8
                            semanteme.intent = 20
                        }
                        "导航" -> {
                            val target = slots["对象"] ?: return@addParser null
                            when (target) {
                                "公司" -> {
                                    semanteme.action = 8
                                    semanteme.intent = 105002
                                }
                                "家" -> {
                                    semanteme.action = 8
                                    semanteme.intent = 105001
                                }
                                else -> {
                                    return@addParser null
                                }
                            }
                        }
                        "常用地址" -> {
                            // Takes the same targets as 导航 but maps them to 104001 and 104002, the
                            // codes that the 打开页面 tasks 设置家庭地址 and 设置公司地址 also produce.
                            val target = slots["对象"] ?: return@addParser null
                            when (target) {
                                "公司" -> {
                                    semanteme.action = 8
                                    semanteme.intent = 104002
                                }
                                "家" -> {
                                    semanteme.action = 8
                                    semanteme.intent = 104001
                                }
                                else -> {
                                    return@addParser null
                                }
                            }
                        }
                        "导航去公司" -> {
                            semanteme.action = 8
                            semanteme.intent = 21
                        }
                        else -> {
                            return@addParser null
                        }
                    }
                }
                "打开页面" -> {
                    when (task) {
                        "设置家庭地址" -> {
                            semanteme.action = 8
                            semanteme.intent = 104001
                        }
                        "设置公司地址" -> {
                            semanteme.action = 8
                            semanteme.intent = 104002
                        }
                        else -> {
                            return@addParser null
                        }
                    }
                }
                else -> {
                    return@addParser null
                }

            }
            semanteme
        }
        ActionDispatcher.addAction {
            var result = false
            // Only action 8 is handled here, and any other action returns false.
            if (it.action == 8) {
                // Intent -1 gets a 当前场景不支持 reply in key_chat and still returns false.
                if (it.intent == -1) {
                    //不支持的命令，在这里回话
                    it.parameters?.put("key_chat", "当前场景不支持")
                } else {
                    // Outside the navigation scene, only the seven listed intents are accepted. A
                    // semanteme whose key_by_off_line is true is declined with false before any
                    // scene change.
                    if (SceneManager.getTopScene() != SceneManager.NAV_SCENE) {
                        // A missing key_by_off_line reads as null and is treated like false.
                        if ((it.parameters?.get("key_by_off_line") as Boolean?) == true) {
                            return@addAction result
                        }
                        when (it.intent) {
                            22,
                            104001,
                            104002,
                            105001,
                            105002,
                            20,
                            21 -> {
                                SceneManager.enter(SceneManager.NAV_SCENE)
                                // setPackage limits delivery to receivers in this app's package,
                                // and the semanteme travels under the semanteme.result extra.
                                val subIntent = Intent("com.draroren.carassist.bt.voice.NAV.action")
                                subIntent.putExtra("semanteme.result", it)
                                subIntent.setPackage(context.packageName)
                                context.sendBroadcast(subIntent)
                                it.parameters?.let { params -> SceneManager.doThing(params) }
                                result = true
                            }
                            else -> {
                                // Any other intent outside the navigation scene gets the
                                // unsupported reply and returns false.
                                it.parameters?.put("key_chat", "当前场景不支持")
                            }
                        }
                    } else {
                        // When the navigation scene is already on top, every intent except -1 is
                        // forwarded, with neither the list check nor the key_by_off_line check.
                        SceneManager.enter(SceneManager.NAV_SCENE)
                        val subIntent = Intent("com.draroren.carassist.bt.voice.NAV.action")
                        subIntent.putExtra("semanteme.result", it)
                        subIntent.setPackage(context.packageName)
                        context.sendBroadcast(subIntent)
                        it.parameters?.let { params -> SceneManager.doThing(params) }
                        result = true
                    }
                }
            }
            // True only when the semanteme was broadcast and handed to SceneManager.doThing.
            result
        }
    }
}
