/*
 * Connects voice recognition results to media playback in two stages. On the INIT broadcast it
 * registers SemantemeParser, which turns the recognizer's JSON into a Semanteme carrying an
 * action, an intent and a parameter map whose key_chat entry holds the reply text. It also
 * registers a dispatcher action that runs semantemes with action 0 through FavoriteService,
 * PlayerProxy or a song-list broadcast. On the MULTIMEDIA broadcast it reads a Semanteme from the
 * extras and maps its intent onto a PlayerProxy call. The parser's action 7 control semantemes use
 * the intent numbers the MULTIMEDIA branch handles, and replies are passed on by handing the
 * parameter map to SceneManager.doThing.
 */
package com.draroren.multimedia

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import com.lordaza.voice.ActionDispatcher
import com.lordaza.voice.SemanticParserRegistry
import com.draroren.ag35.remotekey.multimedia.service.FavoriteService
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.asr.AsrEngine
import com.draroren.carassist.bt.voice.common.Song
import com.draroren.carassist.bt.voice.scene.SceneManager
import org.json.JSONObject

class MultimediaPlayReceiver : BroadcastReceiver() {
    /**
     * Used only for the delayed pause of intent 12. The no-argument Handler constructor binds it
     * to the looper of the thread that creates the receiver.
     */
    private val handler: Handler = Handler()

    companion object {}

    /**
     * Dispatches on the broadcast action, and any other action is ignored. The INIT branch only
     * registers callbacks, so its work happens later, when voice results arrive.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.draroren.module.INIT" -> {
                // Registers SemantemeParser so that raw recognizer JSON can become a Semanteme;
                // the parser returns null for results it does not recognize.
                SemanticParserRegistry.addParser(SemantemeParser)
                // Executes the semantemes produced by the parser; returns true when handled here
                ActionDispatcher.addAction {
                    // Only action 0 is handled, and within it only intents 6, 104016, 20180001 and
                    // 20180006. Every other combination reaches the return false at the end,
                    // including the parser's action 7 controls and its action -1 answers.
                    when {
                        it.action == 0 ->
                            when (it.intent) {
                                6 ->
                                    it.run {
                                        // The parser puts KEY_MULTIMEDIA only with a non-empty
                                        // Song list; the 天琴音乐 path returns intent 6 without it,
                                        // which leads to the else branch.
                                        val multimedia = it.parameters?.get("KEY_MULTIMEDIA")
                                                as ArrayList<Song>?
                                        if (multimedia != null && multimedia.size > 0 && multimedia[0].type == "电台") {
                                            // Radio path, taken only when the first Song has type
                                            // 电台, which the parser sets for resType m3u8. The
                                            // reply is chosen inside the callback, so doThing
                                            // waits for FavoriteService while this action already
                                            // returns true. The last argument is true only when
                                            // the top scene is not SCENE_NAME_NAV and
                                            // FavoriteService.noAutoLaunch is false.
                                            FavoriteService(context.applicationContext).playByType(multimedia[0].title + "", multimedia[0].type, object : FavoriteService.ResultCallback {
                                                override fun onResult(code: Int, msg: String?) {
                                                    // Code 0 and code -1 each get their own reply, with
                                                    // -1 passing the service message through as it is.
                                                    // Any other code confirms with the title, so title X
                                                    // gives 好的，为您播放X.
                                                    when (code) {
                                                        0 -> it.parameters?.put("key_chat", "当前已在播放该电台")
                                                        -1 -> it.parameters?.put("key_chat", msg)
                                                        else -> it.parameters?.put("key_chat", "好的，为您播放" + multimedia[0].title)
                                                    }
                                                    // When the parameter map is null, the callback
                                                    // returns without calling doThing, so no reply is
                                                    // passed on.
                                                    SceneManager.doThing(it.parameters ?: return)
                                                }
                                            }, SceneManager.getTopScene()?.name != "SCENE_NAME_NAV" && !FavoriteService.noAutoLaunch)
                                            return@addAction true
                                        } else {
                                            // These are slot values copied by the parser. The
                                            // widget path stores empty strings for missing ones,
                                            // while the 天琴音乐 path may store null.
                                            val singer = it.parameters?.get("key_singer") as String?
                                            val song = it.parameters?.get("key_song") as String?
                                            if ((singer?.length ?: 0) <= 1 && (song?.length ?: 0) <= 1) {
                                                // The broadcast is limited to this app's package. It
                                                // carries the Song list, which can be null here,
                                                // plus every filter slot the 天琴音乐 path copies.
                                                context.sendBroadcast(Intent("com.hase.voiceSongList").apply {
                                                    `package` = context.packageName
                                                    putParcelableArrayListExtra("value_extra", multimedia)
                                                    putExtra("key_song", it.parameters?.get("key_song") as String?)
                                                    putExtra("key_singer", it.parameters?.get("key_singer") as String?)
                                                    putExtra("key_language", it.parameters?.get("key_language") as String?)
                                                    putExtra("key_type", it.parameters?.get("key_type") as String?)
                                                    putExtra("key_style", it.parameters?.get("key_style") as String?)
                                                    putExtra("key_album", it.parameters?.get("key_album") as String?)
                                                    putExtra("key_gender", it.parameters?.get("key_gender") as String?)
                                                    putExtra("key_theme", it.parameters?.get("key_theme") as String?)
                                                })
                                                // VoiceManager.enterSleep runs before doThing, and
                                                // on this path the parser's key_chat reply goes out
                                                // unchanged.
                                                VoiceManager.enterSleep()
                                                it.parameters?.let { params -> SceneManager.doThing(params) }
                                                return@addAction true
                                            } else {
                                                // The search text is singer and song joined by one
                                                // space. For example, singer "A" and song "B" give
                                                // "A B"; a missing one is left out.
                                                FavoriteService(context.applicationContext).
                                                        playByType(listOfNotNull(singer, song).joinToString(" "), "音乐", object : FavoriteService.ResultCallback {
                                                    override fun onResult(code: Int, msg: String?) {
                                                        // the reply is set below, the result is not used
                                                    }
                                                }, SceneManager.getTopScene()?.name != "SCENE_NAME_NAV" && !FavoriteService.noAutoLaunch)
                                                // Unlike the radio path, the reply here is fixed and
                                                // doThing runs at once, without waiting for the
                                                // search result.
                                                VoiceManager.enterSleep()
                                                it.parameters?.put("key_chat", "好的，好听的音乐马上就来")
                                                it.parameters?.let { params -> SceneManager.doThing(params) }
                                                return@addAction true
                                            }
                                        }
                                    }
                                // The parser builds 104016 for the 切换 intent of the 播放控制 skill and
                                // for the 灵活技能 skill. There is no reply step here.
                                104016 -> {
                                    PlayerProxy.playRandom()
                                    return@addAction true
                                }
                                // Follows the same reply pattern as the radio path, but the last
                                // argument checks only the top scene, not
                                // FavoriteService.noAutoLaunch.
                                20180001 -> {
                                    FavoriteService(context.applicationContext).playFavoriteList(object : FavoriteService.ResultCallback {
                                        override fun onResult(code: Int, msg: String?) {
                                            when (code) {
                                                0 -> it.parameters?.put("key_chat", "当前已在播放收藏列表")
                                                -1 -> it.parameters?.put("key_chat", msg)
                                                else ->
                                                    it.parameters?.put("key_chat", "好的，请稍后")
                                            }
                                            SceneManager.doThing(it.parameters ?: return)
                                        }
                                    }, SceneManager.getTopScene()?.name != "SCENE_NAME_NAV")
                                    return@addAction true
                                }
                                // With action 0, this intent comes from the parser's 播放历史 skill
                                // and plays the history list. The same number under the MULTIMEDIA
                                // broadcast calls PlayerProxy.playFirst instead.
                                20180006 -> {
                                    FavoriteService(context.applicationContext).playHistoryList(object : FavoriteService.ResultCallback {
                                        override fun onResult(code: Int, msg: String?) {
                                            when (code) {
                                                0 -> it.parameters?.put("key_chat", "当前已在播放历史列表")
                                                -1 -> it.parameters?.put("key_chat", msg)
                                                else ->
                                                    it.parameters?.put("key_chat", "好的，请稍后")
                                            }
                                            SceneManager.doThing(it.parameters ?: return)
                                        }
                                    }, SceneManager.getTopScene()?.name != "SCENE_NAME_NAV")
                                    return@addAction true
                                }
                            }
                        else -> {}
                    }
                    return@addAction false
                }
            }
            "com.draroren.carassist.bt.voice.MULTIMEDIA.action" -> {
                // The semanteme.result extra must be present, since !! throws a
                // NullPointerException otherwise. Intents not listed below are ignored.
                val semantic = intent.getParcelableExtra<Semanteme>("semanteme.result")!!
                when (semantic.intent) {
                    12 -> {
                        // The pause runs 500 ms later on the handler's looper, after onReceive has
                        // returned, while every other command here runs at once.
                        handler.postDelayed({ PlayerProxy.pause() }, 500L)
                    }
                    13 -> {
                        PlayerProxy.resume()
                    }
                    14 -> {
                        PlayerProxy.stop()
                    }
                    // The parser builds this from the 退出 and 关闭 operations and from a dm command
                    // action of 退出 or 关闭.
                    10040015 -> {
                        // The confirmation dialog appears only when from is 1, something is
                        // playing and overlays are allowed. Otherwise playback stops and the quit
                        // broadcast goes out without asking.
                        if (semantic.from == 1 &&
                                PlayerProxy.isPlaying &&
                                (Build.VERSION.SDK_INT < 23 || android.provider.Settings.canDrawOverlays(context))) {
                            // The dialog is built from the receiver's context rather than an
                            // activity, so its window type is switched before show:
                            // TYPE_APPLICATION_OVERLAY from API 26, and TYPE_SYSTEM_ALERT below
                            // that.
                            val builder = AlertDialog.Builder(context)
                            builder.setTitle("确定要退出音乐吗")
                            // Only OK stops playback and sends the quit broadcast, which is
                            // restricted to this package; Cancel just dismisses the dialog.
                            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                                PlayerProxy.stop()
                                context.sendBroadcast(Intent("com.profile.MULTIMEDIA__QUIT.ACTION").apply {
                                    `package` = context.packageName
                                })
                            }
                            builder.setNegativeButton(android.R.string.cancel, null)
                            val dialog = builder.create()
                            if (Build.VERSION.SDK_INT >= 26) {
                                dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                            } else {
                                dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                            }
                            dialog.show()
                        }else{
                                // Without the dialog, the quit happens at once with the same two
                                // steps as the OK button.
                                PlayerProxy.stop()
                                context.sendBroadcast(Intent("com.profile.MULTIMEDIA__QUIT.ACTION").apply {
                                    `package` = context.packageName
                                })
                        }
                    }
                    // Intents 10 and 11 come from the parser's previous and next operations, which
                    // set the reply 好的，请稍后.
                    10 ->
                        PlayerProxy.previous()
                    11 ->
                        PlayerProxy.next()
                    // Each play-mode branch passes its own code to setPlayMode and then speaks the
                    // mode name through VoiceManager.playTts.
                    20180003 ->//单曲循环
                        PlayerProxy.setPlayMode(2003).also {
                            VoiceManager.playTts("单曲循环模式")
                        }
                    20180004 ->//顺序播放
                        PlayerProxy.setPlayMode(2002).also {
                            VoiceManager.playTts("顺序播放模式")
                        }
                    20180005 ->//随机播放
                        PlayerProxy.setPlayMode(2001).also {
                            VoiceManager.playTts("随机播放模式")
                        }
                    // Collect and uncollect act on the current track; the parser clears key_chat
                    // for both.
                    20180002 ->//收藏歌曲
                        PlayerProxy.collectCurrent()
                    20180007 ->
                        PlayerProxy.uncollectCurrent()
                    20180006 -> {
                        PlayerProxy.playFirst()
                    }
                }
            }
        }
    }

    // Turns the raw voice result JSON into a Semanteme; null when the result is not for this module
    private object SemantemeParser : Function1<JSONObject, Semanteme?> {
        /**
         * Starts from one Semanteme(0, 6) and returns it, changed or not, or returns null. The
         * skill picks the branch and then the slots intent. Inner when blocks without a match fall
         * through instead of returning, so for the listed media skills an unmatched slot intent
         * ends in the dm widget parsing.
         */
        override fun invoke(json: JSONObject): Semanteme? {
            Log.d("Dev", "语音Json" + json.toString())
            val nluJson = json.optJSONObject("nlu")
            val skill = nluJson?.optString("skill")
            Log.d("Dev", "技能Json" + skill)
            val request = nluJson?.optJSONObject("semantics")?.optJSONObject("request")
            val task = request?.optString("task")
            // Spaces are removed before the text is stored as key_text, so "a b c" becomes "abc".
            val text = json.optString("text")?.replace(" ", "")
            var semanteme = Semanteme(0, 6)
            // The default reply is dm.nlg, or an empty string when dm is missing; branches that
            // set their own reply overwrite it.
            semanteme.parameters = hashMapOf<String, Any?>("key_chat" to (json.optJSONObject("dm")?.optString("nlg") ?: ""))
            semanteme.parameters?.put("key_text", text)
            // When nlu, semantics or request is missing, a null array is passed to parseSlots.
            val slots = AsrEngine.parseSlots(request?.optJSONArray("slots"))
            when (skill) {
                "儿歌", "故事", "新闻", "曲艺", "电台", "笑话", "诗词", "音乐", "央广电台" -> {
                    when (slots["intent"]) {
                        "查询故事信息", "查询音乐信息" -> {
                            when (slots["__tgt__"]) {
                                "主播名" -> {
                                    // Questions about the current track use action -1 and intent
                                    // -1 and answer only through key_chat. The answer is built
                                    // from PlayerProxy.currentTrack at parse time, and a blank
                                    // field gives the 这个问题难倒我了 fallback.
                                    semanteme.action = -1
                                    semanteme.intent = -1
                                    if (PlayerProxy.currentTrack == null){
                                        semanteme.parameters?.put("key_chat","您当前没有在听故事哦")
                                    }else{
                                        val track = PlayerProxy.currentTrack
                                        if (track?.announcerName.isNullOrBlank()){
                                            semanteme.parameters?.put("key_chat","这个问题难倒我了")
                                        }else{
                                            semanteme.parameters?.put("key_chat","这个故事是"+track?.announcerName+"讲的")
                                        }
                                    }
                                    return semanteme
                                }
                                "专辑名" -> {
                                    semanteme.action = -1
                                    semanteme.intent = -1
                                    if (PlayerProxy.currentTrack == null){
                                        semanteme.parameters?.put("key_chat","您当前没有在播放的歌曲")
                                    }else{
                                        val track = PlayerProxy.currentTrack
                                        if (track?.albumTitle.isNullOrBlank()){
                                            semanteme.parameters?.put("key_chat","这个问题难倒我了")
                                        }else{
                                            semanteme.parameters?.put("key_chat","这首歌属于专辑"+track?.albumTitle)
                                        }
                                    }
                                    return semanteme
                                }
                                "故事名" -> {
                                    semanteme.action = -1
                                    semanteme.intent = -1
                                    if (PlayerProxy.currentTrack == null){
                                        semanteme.parameters?.put("key_chat","您当前没有在听故事哦")
                                    }else{
                                        val track = PlayerProxy.currentTrack
                                        if (track?.trackTitle.isNullOrBlank()){
                                            semanteme.parameters?.put("key_chat","这个问题难倒我了")
                                        }else{
                                            semanteme.parameters?.put("key_chat","这个故事叫"+track?.trackTitle)
                                        }
                                    }
                                    return semanteme
                                }
                                "歌手名" -> {
                                    // 歌手名 answers from announcerName, the same field 主播名 uses,
                                    // with wording for a song.
                                    semanteme.action = -1
                                    semanteme.intent = -1
                                    if (PlayerProxy.currentTrack == null){
                                        semanteme.parameters?.put("key_chat","您当前没有在播放的歌曲")
                                    }else{
                                        val track = PlayerProxy.currentTrack
                                        if (track?.announcerName.isNullOrBlank()){
                                            semanteme.parameters?.put("key_chat","这个问题难倒我了")
                                        }else{
                                            semanteme.parameters?.put("key_chat","这首歌是"+track?.announcerName+"唱的")
                                        }
                                    }
                                    return semanteme
                                }
                            }
                        }
                        "播放控制" ->
                            when (slots["操作"]) {
                                "暂停" -> return semanteme.apply{
                                    // Control operations use action 7 with the intent numbers the
                                    // MULTIMEDIA branch handles. Most of them clear key_chat;
                                    // previous and next set 好的，请稍后.
                                    action = 7
                                    intent = 12
                                    parameters?.put("key_chat", "")
                                }
                                "收藏" -> {
                                    return semanteme.apply{
                                        action = 7
                                        intent = 20180002
                                        parameters?.put("key_chat", "")
                                    }
                                }
                                "退出" -> return semanteme.apply{
                                    action = 7
                                    intent = 10040015
                                    parameters?.put("key_chat", "")
                                }
                                "上一个", "上一首" -> return semanteme.apply{
                                    action = 7
                                    intent = 10
                                    parameters?.put("key_chat", "好的，请稍后")
                                }
                                "下一个", "下一首" -> return semanteme.apply{
                                    action = 7
                                    intent = 11
                                    parameters?.put("key_chat", "好的，请稍后")
                                }
                                "取消收藏" -> {
                                    return semanteme.apply{
                                        action = 7
                                        intent = 20180007
                                        parameters?.put("key_chat", "")
                                    }
                                }
                                "循环播放" -> {//循环播放
                                    return semanteme.apply{
                                        action = 7
                                        intent = 20180003
                                        parameters?.put("key_chat", "")
                                    }
                                }
                                "重新播放" -> {
                                    return semanteme.apply{
                                        action = 7
                                        intent = 20180006
                                        parameters?.put("key_chat", "")
                                    }
                                }
                            }
                        "播放音乐" ->
                            if (slots["对象"] == "收藏列表") {
                                // Only the 收藏列表 object gives the favorite-list semanteme; any
                                // other object falls through to the dm parsing.
                                return semanteme.apply{
                                    action = 0
                                    intent = 20180001
                                }
                            }
                        "曲艺查询" ->
                            if (slots["tgt"] == "艺人") {
                                // Answers from announcerName and names the kind of content with
                                // the 对象 slot, so announcer A and object X give 这是A的X.
                                semanteme.action = -1
                                semanteme.intent = -1
                                if (PlayerProxy.currentTrack == null){
                                    semanteme.parameters?.put("key_chat","您当前没有在听"+slots["对象"]+"哦")
                                }else{
                                    val track = PlayerProxy.currentTrack
                                    if (track?.announcerName.isNullOrBlank()){
                                        semanteme.parameters?.put("key_chat","这个问题难倒我了")
                                    }else{
                                        semanteme.parameters?.put("key_chat","这是"+track?.announcerName+"的"+slots["对象"])
                                    }
                                }
                                return semanteme
                            }
                    }
                    //解析内容进行展示
                    val dm = json.optJSONObject("dm")
                    // Reached when no slot branch returned. A dm command action of 退出 or 关闭 takes
                    // priority over widget content and keeps the nlg reply.
                    val act = dm?.optJSONObject("command")?.optJSONObject("param")?.optString("action")
                    if(act=="退出"||act=="关闭"){
                        semanteme.action = 7
                        semanteme.intent = 10040015
                        return semanteme
                    }else{
                        // Each content item becomes one Song. With no content array, or an empty
                        // one, nothing is returned here and the method ends with null.
                        val array = dm?.optJSONObject("widget")?.optJSONArray("content")
                        if(array != null) {
                            val length = array.length()
                            val list = ArrayList<Song>()
                            var type = ""
                            for (i in 0 until length) {
                                val `object` = array.getJSONObject(i)
                                val extra = `object`.optJSONObject("extra")
                                // type is recomputed for each item: resType m3u8 becomes 电台 and
                                // anything else becomes "". An item without parameters also ends
                                // up "", because the carried value, 电台 or "", is never m3u8.
                                if (!`object`.isNull("parameters"))
                                    type = `object`.optJSONObject("parameters").optString("resType")
                                type = if (type == "m3u8") "电台" else ""
                                // Song receives title, linkUrl, extra.origintitle or null,
                                // subTitle, the mapped type, null and imageUrl, in that order.
                                list.add(Song(`object`.optString("title"), `object`.optString("linkUrl"),
                                        if (extra != null) extra.optString("origintitle") else null,
                                        `object`.optString("subTitle"), type, null
                                        , `object`.optString("imageUrl")))
                            }
                            if (type != "m3u8") {
                                val singer = slots["歌手名"] as String?
                                val song = slots["歌曲名"] as String?
                                Log.d("Dev key", singer + "~~~" + song)
                                // Missing singer and song slots are stored as empty strings, so
                                // the dispatcher's length check sees 0 for them.
                                semanteme.parameters?.put("key_song", song.let { it } ?: "")
                                semanteme.parameters?.put("key_singer", singer.let { it } ?: "")
                            }
                            Log.d("Dev","语音Json结果"+json.toString())
                            // The reply names the first item. An empty singer gives 请欣赏 plus the
                            // title; an empty title with singer A gives 请欣赏A的作品; singer A with
                            // title B gives 请欣赏A的B.
                            if (list.isNotEmpty()) {
                                val item = list.first()
                                if (TextUtils.isEmpty(item.singer)) {
                                    semanteme.parameters?.put("key_chat", "请欣赏"+item.title)
                                } else if (TextUtils.isEmpty(item.title)) {
                                    semanteme.parameters?.put("key_chat", "请欣赏"+item.singer+"的作品")
                                } else {
                                    semanteme.parameters?.put("key_chat", "请欣赏"+item.singer+"的"+item.title)
                                }

                                // The semanteme keeps the action and intent it was constructed
                                // with, and the list travels under KEY_MULTIMEDIA.
                                semanteme.parameters?.put("KEY_MULTIMEDIA", list)
                                return semanteme
                            }
                        }
                    }
                }
                "天琴音乐" -> {
                    // Favorites and three control operations return early. Any other intent or
                    // operation, including a null operation, falls through to copying the music
                    // filter slots.
                    when (slots["intent"]) {
                        "播放收藏音乐" -> {
                            return semanteme.apply{
                                action = 0
                                intent = 20180001
                            }
                        }
                        "播放控制" -> {
                            val operation = slots["操作"] as String?
                            if(operation != null)
                                when (operation) {
                                    "关闭", "退出" ->
                                        return semanteme.apply{
                                            action = 7
                                            intent = 10040015
                                            parameters?.put("key_chat", "")
                                        }
                                    "收藏" ->
                                        return semanteme.apply{
                                            action = 7
                                            intent = 20180002
                                            parameters?.put("key_chat", "")
                                        }
                                    "取消收藏" ->
                                        return semanteme.apply{
                                            action = 7
                                            intent = 20180007
                                            parameters?.put("key_chat", "")
                                        }
                                }
                        }
                    }
                    // Slots are copied as they are, null included. These are the keys the
                    // dispatcher's song-list broadcast forwards, and it picks that broadcast when
                    // neither singer nor song has two or more characters.
                    semanteme.parameters?.put("key_song", slots["歌曲名"])
                    semanteme.parameters?.put("key_singer", slots["歌手名"])
                    semanteme.parameters?.put("key_language", slots["语种"])
                    semanteme.parameters?.put("key_type", slots["音乐类型"])
                    semanteme.parameters?.put("key_style", slots["音乐风格"])
                    semanteme.parameters?.put("key_album", slots["专辑名"])
                    semanteme.parameters?.put("key_gender", slots["歌手性别"])
                    semanteme.parameters?.put("key_theme", slots["主题"])
                    return semanteme
                }
                "播放历史" -> return semanteme.apply {
                    // Only the intent changes; the action stays as constructed, and the dispatcher
                    // plays the history list only for action 0.
                    intent = 20180006
                }
                "播放控制" ->{
                    // Only the 切换 intent is mapped. Every other intent returns null instead of the
                    // default semanteme.
                    when (slots["intent"]) {
                        "切换" -> {
                            return semanteme.apply{
                                intent = 104016
                            }
                        }else -> return null
                    }
                }
                "灵活技能" ->{
                    // Maps to 104016 whatever the slots hold.
                    return semanteme.apply{
                        intent = 104016
                    }
                }
                else -> return null
            }
            // Reached when a listed media skill made no early return, for example when there is no
            // exit command and no widget content.
            return null
        }

    }
}
