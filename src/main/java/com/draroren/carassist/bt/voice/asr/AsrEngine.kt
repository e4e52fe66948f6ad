/*
 * Wraps one speech and semantic engine as a process-wide VoiceListener and turns its JSON results
 * into callbacks on a single VoiceCallback. init configures the engine and hands it a
 * RecognitionListener; the engine reports the init status through onErrorCode, and only status 0
 * sets ready, which start, stop and feedAudio need before they do anything. onResult routes each
 * result by its eof flag: recognized text goes to onAsr or onResult, and the remaining results
 * become a Semanteme for onCommand. The Semanteme comes from SemanticParserRegistry or, when that
 * returns null, from parseSemantic, which maps skill and task names to action and intent codes and
 * then fills parameters from the slot array. navigateTo and setWakeupWords pass location and
 * contact data to the engine as JSON.
 */
package com.draroren.carassist.bt.voice.asr

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.lordaza.voice.R
import com.lordaza.voice.SemanticParserRegistry
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.engine2.VoiceCallback
import com.draroren.carassist.bt.voice.engine2.VoiceListener
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A singleton, so engine, listener, ready and sessionId are shared by every caller and by the
 * nested RecognitionListener, which writes ready and sessionId directly.
 */
object AsrEngine :VoiceListener{
    /**
     * Assigned only in init. navigateTo and setWakeupWords use it without checking ready, so they
     * must not run before init, or the lateinit access throws.
     */
    private lateinit var engine : com.quavador.semantic.SemanticEngine
    /**
     * Set by setCallback. While it is null, every notification below is skipped through the safe
     * calls.
     */
    private var listener : VoiceCallback ?= null
    /**
     * Becomes true only when onErrorCode receives status 0, and release does not clear it.
     */
    private var ready =false
    // 技能名 -> action 编码
    private val skillCodes= mapOf(
        ""  to 8,
        ""  to 11,
        ""  to 0,
        ""  to 0,
        ""  to 0,
        ""  to 0,
        ""  to 0,
        ""  to 0,
        ""  to 0,
        "" to  7,
        "天琴本地技能云端版" to  14,
        "" to  10020001,
    )

    // 任务名 -> intent 编码
    private val intentCodes= mapOf(
        "" to 22,
        "" to 24,
        "" to 6,
        "" to 6,
        "" to 6,
        "" to 6,
        "" to 6,
        "" to 6,
        "" to 6
    )
    /**
     * Overwritten by every onResult with that result's sessionId, and set to empty when init
     * reports a nonzero status.
     */
    private var sessionId : String ?= null

    /**
     * The Z pattern appends a numeric zone offset such as +0800. navigateTo removes the space, so
     * the output has the shape yyyy-MM-ddHH:mm:ss+0800.
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.CHINA)
    /**
     * ready is set only later, in onErrorCode, so this guard skips repeat calls only after a
     * successful init callback.
     */
    override fun init(context: Context) {
        if (ready){
            return
        }
        // All setters run on the new engine before initialize, which starts initialization with
        // these settings.
        engine =com.quavador.semantic.SemanticEngine.create()
        engine.setEnable(true)
        engine.setSaveResources(true)
        engine.setParamsEnable(true)
        engine.setResourceName("vad_aicar_v0.12.bin")
        engine.setPriority(800)
        engine.setUserId("" + context.getString(R.string.product_name))
        engine.setUploadOpt(false)
        engine.setIgnoreCheck(true)
        // The init outcome comes back asynchronously through RecognitionListener.onErrorCode, not
        // as a return value.
        engine.initialize(RecognitionListener())
    }

    override fun setCallback(callback: VoiceCallback) {
        listener = callback
    }

    /**
     * Before a successful init, the caller gets error -1008 and the engine is not touched.
     */
    override fun release() {
        if (!ready){
            listener?.onError(-1008)
            return
        }

        if (!TextUtils.isEmpty(sessionId)) {

        }
        // Cancels the engine but keeps the engine object and the ready flag, so start can still be
        // called afterwards.
        engine.cancel()
    }

    /**
     * Audio that arrives before init has succeeded is dropped without any notice.
     */
    override fun feedAudio(data: ByteArray) {
        if (!ready){
            return
        }
        engine.feedData(data)
    }


    /**
     * Builds one JSON object with every field stored as a string and passes it to the engine's
     * parameter update, after the interface's default navigateTo has run.
     */
    override fun navigateTo(
        latitude: Double,
        longitude: Double,
        address: String,
        city: String,
        time: Long
    ) {
        super.navigateTo(latitude, longitude, address, city, time)
        val locObj = JSONObject()
        // The epoch milliseconds are formatted in the device time zone.
        val timeStr = timeFormat.format(Date(time)).replace(" ", "")


            locObj.put("time", timeStr)
            // Double.toString is used, so a longitude of 116.4 is stored as the string "116.4".
            locObj.put("longitude", longitude.toString())
            locObj.put("latitude", latitude.toString())
            locObj.put("address", address)
            locObj.put("city", city)
            Log.d( "Speech-AsrEngine", "Update location:${locObj}")
           engine.updateParams(locObj)
    }

    /**
     * Copies the contacts into a JSONArray in the set's iteration order and passes it to the
     * engine together with the add flag. An empty set still sends an empty array.
     */
    override fun setWakeupWords(add: Boolean,contacts: Set<String>) {
        val arrayContacts =JSONArray()
        for (ctc in contacts) {
            arrayContacts.put(ctc)
        }
        Log.d( "Speech-AsrEngine", "update contacts:${add}-->${arrayContacts}")
        engine.setVadTimeouts(add,arrayContacts)
    }

    /**
     * Like stop and feedAudio, this does nothing until init has reported success.
     */
    override fun start() {
        if (!ready){
            return
        }
       engine.start()
    }

    override fun stop() {
        if (!ready){
            return
        }
        engine.stop()
    }



    /**
     * Nested in the object, so it can assign AsrEngine's private ready and sessionId. Most of its
     * callbacks pass straight through to the current listener.
     */
    private class RecognitionListener :com.quavador.wakeup.callback.WakeupListener{
        /**
         * Serves as the init result. Status 0 marks the engine ready and then asks VoiceManager
         * for the location and the contact upload. Any other status leaves ready false.
         */
        override fun onErrorCode(status: Int) {
            Log.d( "Speech-AsrEngine", "onInit status:$status")
            if (status == 0){
                ready =true
                VoiceManager.requestLocation()
                VoiceManager.uploadContacts()
            }else{
                sessionId = ""
            }
        }

        override fun onReadyForSpeech() {
            Log.d( "Speech-AsrEngine", "onReadyForSpeech")
            listener?.onStart()
        }

        override fun onStop() {

            listener?.onStop()
            Log.d( "Speech-AsrEngine", "onBeginningOfSpeech")
        }

        override fun onRmsChanged(rmsdB: Float) {
        }


        /**
         * Error code 70904 goes to onSleep2 instead of onError. Both paths then report volume
         * state 1.
         */
        override fun onError(error: com.quavador.Result) {
            Log.e( "Speech-AsrEngine", "onError:$error")
            if (error.code == 70904) {
                listener?.onSleep2()
            } else {
                listener?.onError(error.code)
            }
            listener?.onVolumeChanged(1)
        }

        /**
         * The end of input is reported to the callback as onWakeup2.
         */
        override fun onEnd() {
            Log.d( "Speech-AsrEngine", "onEndOfSpeech")
            listener?.onWakeup2()
        }

        /**
         * results.data is parsed as JSON, so data that is not a valid JSON object throws
         * JSONException here.
         */
        override fun onResult(results: com.quavador.ErrorInfo) {
            val json =JSONObject(results.data.toString())
            Log.v( "Speech-AsrEngine", "onResults->$json")
            sessionId = json.optString("sessionId")
            // eof 0 with a var field is sent to onAsr. A missing eof reads as -1 and so falls
            // through to the last branch.
            if(json.has("var") && json.optInt("eof",-1) == 0){
                val Final = json.optString("var").replace(" ", "")
                // Needs at least two characters after spaces are removed: "打 开" becomes "打开" and
                // passes, while a single character is dropped with no callback.
                if(!TextUtils.isEmpty(Final) && Final.length > 1) {
                    listener?.onAsr(Final)
                }
                return
            }else if (json.has("text") && json.optInt("eof",-1) == 1){
                val text = json.optString("text").replace(" ", "")
                if (!TextUtils.isEmpty(text) && text.length > 1) {
                    listener?.onResult(text, 0)
                }
                return
            }else{
                val text = json.optString("text").replace(" ", "")
                // Text shorter than two characters, empty included, ends here with onSleep2 and
                // volume state 1, and no command is sent.
                if (text.length < 2) {
                    listener?.onSleep2()
                    Log.w( "Speech-AsrEngine", "" + text + "")
                    listener?.onVolumeChanged(1)
                    return
                }
                val resultJSONObject = json.optJSONObject("")
                // A missing object or flag counts as false.
                val shouldEndSession = resultJSONObject?.optBoolean("shouldEndSession")?:false
                // The registry parser has priority. parseSemantic runs only when the registry
                // returns null.
                var semanteme = SemanticParserRegistry.parse(json)
                if (semanteme ==null) {
                    semanteme = parseSemantic(json)
                }
                // Sets shouldEndSession to 1 or 0 from the result, replacing whatever the parser
                // put there.
                if (shouldEndSession) {
                    semanteme.shouldEndSession =1
                }else{
                    semanteme.shouldEndSession =0
                }
                // A command is reported with volume state 0, while the error and short-text paths
                // report 1.
                listener?.onCommand(semanteme)
                listener?.onVolumeChanged(0)
            }

        }


        override fun onAudioData(data: ByteArray?, offset: Int) {

        }

        override fun onAudioFeedback(data: ByteArray?, offset: Int) {
        }
    }

    /**
     * Returns the value of the first slot whose name equals slotName. A null array, an empty
     * slotName or no match all give "", so callers cannot tell a missing slot from an empty value.
     */
    private fun findSlotValue( slots: JSONArray?,slotName: String) :String {
        if (slots !=null && !TextUtils.isEmpty(slotName)) {
            for (i in 0 until slots.length()) {
                val slot = slots.getJSONObject(i)
                val name = slot.optString("name", "")
                val value = slot.optString("value", "")
                if (name.equals(slotName)) {
                    return value
                }
            }
        }
        return ""
    }

    /**
     * Builds a name-to-value map. When names repeat, later slots overwrite earlier ones, unlike
     * findSlotValue, where the first match wins. A null array gives an empty map.
     */
    fun parseSlots( slots: JSONArray?): Map<String, String> {
        val map = HashMap<String, String>()
        val len = slots?.length() ?: 0
        for (i in 0 until len) {
            val slot = slots?.getJSONObject(i)
            val name = slot?.optString("name", "")
            val value = slot?.optString("value", "")
            if (name != null && value != null) {
                map[name] = value
            }
        }
        return map
    }


    /**
     * The fallback parser. It reads the skill and task names, takes codes from the tables, and
     * then adjusts intent, action and parameters in a per-skill branch.
     */
    private fun parseSemantic(resultJSONObject:JSONObject): Semanteme {
        val result =resultJSONObject.optJSONObject("")
        val service = result?.optString("skill")
        val semantics = result?.optJSONObject("semantics")
        val request = semantics?.optJSONObject("request")
        val operation = request?.optString("task")?: ""
        var result_text =  resultJSONObject.optString("text") // 原始的text
        val result_text_replaced =  result_text.replace(" ", "") // 消空格后的text
        // A skill or task name missing from its table, or null, gives -1, so an unknown skill
        // produces action -1.
        val action = skillCodes[service] ?: -1
        val intent = intentCodes[operation] ?: -1
        var semanteme = Semanteme(action,intent)

        val widget = resultJSONObject.optJSONObject("")
        // Without a widget the reply keeps the original text.
        val subTitle = widget?.optString("")

        subTitle?.let{
            result_text = subTitle.replace("","")
        }


        // From here on, parameters always holds key_chat and key_text, which is why the branches
        // below can use !! on it.
        semanteme.parameters = hashMapOf("key_chat" to result_text)
        semanteme.parameters?.put("key_text", result_text_replaced)

        Log.d("Speech-AsrEngine", "skill=${service} intent=${operation}" + "" + result_text)

        // Each matching branch returns, so the shouldEndSession check after this when applies only
        // to skills that no branch handles.
        when (service) {
            // 电话
            "" -> {
                // Copies every slot into parameters, and also stores the value of the matching
                // slot names under key_call.
                if (operation == "") {
                    val slots = request?.optJSONArray("slots")
                    for (i in 0 until (slots?.length() ?: 0)) {
                        val slot = slots?.getJSONObject(i)
                        val name = slot?.optString("name", "")
                        val value = slot?.optString("value", "")
                        if (name != null && value != null) {
                            semanteme.parameters?.put(name, value)
                        }
                        if (name == "" || name == "") {
                            semanteme.parameters?.put("key_call", value)
                        }
                    }
                }
                return semanteme
            }

            // 媒体播放控制
            "" -> {
                // The intent slot picks the media intent; for example "下一个" gives 11. Without that
                // slot, or with an unlisted value, the intent from the table is kept.
                val slots = request?.optJSONArray("slots")
                val params = parseSlots(slots)
                val contactType = params["intent"] ?: return semanteme
                when (contactType) {
                    "播放" -> semanteme.intent = 13
                    "上一个" -> semanteme.intent = 10
                    "下一个" -> semanteme.intent = 11
                    "停止播放" -> semanteme.intent = 14
                    "打开单曲循环" -> semanteme.intent = 20180003
                    "暂停播放"-> {
                        semanteme.intent = 12
                    }
                    "顺序播放" -> semanteme.intent = 20180004
                    "打开随机播放" -> semanteme.intent = 20180005
                }
                return semanteme
            }


            "天琴本地技能云端版" -> {
                val slots = request?.optJSONArray("slots")
                val params = parseSlots(slots)
                // Any other task returns with only the codes from the tables.
                if (operation != "") {
                    return semanteme
                }
                val contactType = params["intent"] ?: return semanteme


                val TYPE_REDUCE_VOLUME = "减小音量"
                val TYPE_ADD_VOLUME = "增大音量"
                val TYPE_CLOSE_VOICE = "关闭声音"
                val TYPE_OPEN_VOICE = "打开声音"
                val TYPE_VOLUME_CONTROL = "音量调节"
                when (contactType) {
                    TYPE_REDUCE_VOLUME -> {
                        semanteme.intent = 37

                        semanteme.parameters!!["key_chat"] = ""
                    }

                    TYPE_ADD_VOLUME -> {
                        semanteme.intent = 36


                        semanteme.parameters!!["key_chat"] = ""
                    }

                    TYPE_CLOSE_VOICE -> {
                        semanteme.intent = 38
                    }

                    TYPE_OPEN_VOICE -> {
                        semanteme.intent = 39
                    }

                    // A relative step slot takes precedence: "+" gives 36, "-" gives 37, and any
                    // other value returns with the intent unchanged.
                    TYPE_VOLUME_CONTROL -> {
                        // 相对调节：+ 增大，- 减小
                        if (params[""] != null) {
                            if (params[""] == "+") {
                                semanteme.intent = 36
                                semanteme.parameters!!["key_chat"] = ""
                            } else if (params[""] == "-") {
                                semanteme.intent = 37
                                semanteme.parameters!!["key_chat"] = ""
                            }
                            return semanteme
                        }
                        val volume = params[""]
                        try {
                            // "12" becomes 12 with intent 10438, and a missing slot becomes 0.
                            // Text that is not a number, such as "abc", throws and sets intent to
                            // -1.
                            val volumeNum = volume?.toInt() ?: 0
                            semanteme.intent = 10438
                            if (semanteme.parameters == null) {
                                semanteme.parameters = hashMapOf(
                                    "VALUE_VOICE_VOLUME_NUMBER" to volumeNum
                                )
                            } else {
                                semanteme.parameters?.put(
                                    "VALUE_VOICE_VOLUME_NUMBER",
                                    volumeNum
                                )
                            }

                            semanteme.parameters!!["key_chat"] = ""
                        } catch (e: NumberFormatException) {
                            semanteme.intent = -1
                        }
                    }

                    else -> {}
                }
                return semanteme
            }

            // 打开页面类指令
            "" -> {
                // Keyed by task rather than slots. For example "打开通讯录" sets action 11 and intent
                // 110, and an unlisted task keeps the table codes.
                when (operation) {
                    "打开通讯录" -> {
                        semanteme.action = 11
                        semanteme.intent = 110
                    }

                    "打开地图首页" -> {
                        semanteme.action = 8
                        semanteme.intent = 62
                    }

                    "打开技能介绍" -> {
                        // The skill-introduction page URL comes from command.api and is stored as
                        // key_html_url, or as "" when that field is absent.
                        val commandJsonObject = resultJSONObject.optJSONObject("")?.optJSONObject("command")
                        val htmlUrl = commandJsonObject?.optString("api")?:""
                        semanteme.parameters?.apply {
                            put("key_html_url",htmlUrl)
                        }
                    }
                    "打开通话记录" -> {
                        semanteme.action = 11
                        semanteme.intent = 115
                    }
                }
                return semanteme
            }
            // ------------------------------------------导航（地址等）------------------------------------------
            "" -> {
                val slots = request?.optJSONArray("slots")
                val params = parseSlots(slots)
                // All slots are merged into parameters first, and each task below adds to them or
                // overrides them.
                semanteme.parameters?.putAll(params)
                when (operation) {
                    "回家" -> semanteme.intent = 20

                    "导航" -> {
                        // Repeats the slot copy and also stores the matching slot's value under
                        // key_nav_destination.
                        for (i in 0 until (slots?.length() ?: 0)) {
                            val slot = slots?.getJSONObject(i)
                            val name = slot?.optString("name", "")
                            val value = slot?.optString("value", "")
                            if (name != null && value != null) {
                                semanteme.parameters?.put(name, value)
                            }
                            if (name == "") {
                                semanteme.parameters?.put("key_nav_destination", value)
                            }
                        }
                    }

                    "周边搜索" -> {
                        Log.d("Speech-AsrEngine", "[nearby] resultJSONObject=$resultJSONObject")
                        val primaryValue = findSlotValue(slots, "")
                        val input = result?.optString("input")
                        val secondaryValue = findSlotValue(slots, "")
                        val requestType = findSlotValue(slots, "")
                        val poiDecor = findSlotValue(slots, "")
                        // A nearby search is always intent 81, with the slot values and the
                        // recognized input passed on as parameters.
                        semanteme.intent = 81
                        semanteme.parameters!!.put("", primaryValue)
                        semanteme.parameters!!.put("", secondaryValue)
                        semanteme.parameters!!.put("requestType", requestType)
                        semanteme.parameters!!.put("poiDecor", poiDecor)
                        semanteme.parameters!!.put("input", input)
                    }

                    "常用地址" -> {
                        // The value of the address slot selects intent 20 or 21. Any other value
                        // keeps the intent from the table.
                        for (i in 0 until (slots?.length() ?: 0)) {
                            val slot = slots?.getJSONObject(i)
                            val name = slot?.optString("name", "")
                            val value = slot?.optString("value", "")
                            if (name != null && value != null) {
                                semanteme.parameters?.put(name, value)
                            }
                            if (name == "") {
                                if (value == "") {
                                    semanteme.intent = 20
                                } else if (value == "") {
                                    semanteme.intent = 21
                                }
                            }
                        }
                    }

                    "查询路程" -> {
                        // The distance slot selects intent 74 or 73. Any other value keeps the
                        // intent from the table.
                        val distanceType = findSlotValue(slots, "")
                        if (distanceType == "") {
                            semanteme.intent = 74
                        } else if (distanceType == "") {
                            semanteme.intent = 73
                        }
                    }

                    "继续导航" -> {
                        semanteme.intent = 78
                        // Replaces key_chat with the slot's value, which is "" when the slot is
                        // absent.
                        val chat = findSlotValue(slots, "")
                        semanteme.parameters?.put("key_chat", chat)
                    }

                    "导航去公司" -> semanteme.intent = 21
                }
                return semanteme
            }

            // 以卡片副标题作为回复内容
            "" -> {
                // The reply text here comes from widget.subTitle, or from "" when the widget or
                // its subtitle is missing.
                val widgetObject = resultJSONObject.optJSONObject("")?.optJSONObject("widget")
                val subTitleText = widgetObject?.optString("subTitle") ?: ""
                val chat = subTitleText.replace("", "")
                semanteme.parameters?.put("key_chat", chat)
                return semanteme
            }
        }
        // Only skills with no branch above get this end-of-session action, -20180001. onResult
        // separately sets shouldEndSession on the same Semanteme.
        if (resultJSONObject.optJSONObject("")?.optBoolean("shouldEndSession") ?: false) {
            semanteme.action = -20180001
        }
        return semanteme
    }



}
