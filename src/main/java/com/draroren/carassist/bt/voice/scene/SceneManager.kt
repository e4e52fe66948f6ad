/*
 * Keeps a stack of voice scenes whose top is the current scene, and notifies listeners when the
 * top changes. enter pushes a scene, exit and exitAny remove one, and doThing runs the top scene's
 * things with the caller's parameters. Scene equality compares only names, so every comparison,
 * removal and lookup here works by name. The init block puts CHAT_SCENE at the bottom on first
 * use.
 */
package com.draroren.carassist.bt.voice.scene

import android.text.TextUtils
import android.util.Log
import com.draroren.carassist.bt.voice.VoiceManager
import java.util.Stack

/**
 * 场景管理者
 */
object SceneManager {

    @JvmField
    val NAV_SCENE: Scene = Scene("SCENE_NAME_NAV", true, false)

    @JvmField
    val WECHAT_MESSAGE_SCENE: Scene = Scene("WECHAT_MESSAGE", true, false, true)
    /**
     * Speaks the non-empty text under "key_chat" and always reports true.
     */
    val wechatMessageSendScene: Scene =
        Scene("SCENE_NAME_WECHAT_MESSAGE_SEND", true, false, things = {
            val chat = it["key_chat"] as String?
            if (!TextUtils.isEmpty(chat)) {
                VoiceManager.playTts(chat!!)
            }
            true
        })

    /**
     * This is the base scene that init and clearAll push. Unlike the other scenes, it has
     * alwaysWakeup false and keeps the default tips.
     */
    private val CHAT_SCENE: Scene = Scene("SCENE_NAME_CHAT", false, things = {
        val chat = it["key_chat"] as String?
        if (!TextUtils.isEmpty(chat)) {
            VoiceManager.playTts(chat!!)
        }
        true
    })
    /**
     * newScene is null when exit pops the last scene, and oldScene is null in the clearAll notice.
     */
    interface SceneListener {
        fun onSceneChanged(
            oldScene: Scene?,
            newScene: Scene?
        )
    }

    // 场景栈
    private val scenes = Stack<Scene>()

    // 场景监听器
    private var listeners = mutableListOf<SceneListener>()
    init {
        // 初始化时进入聊天场景
        enter(CHAT_SCENE)
    }
    /**
     * 进入场景
     *
     * @param scene 场景
     */
    fun enter(
        scene: Scene
    ) {
    val oldScene = getTopScene()
        // Pushing onto an empty stack notifies no listeners, which is why clearAll sends its own
        // notice.
        if (oldScene == null) {
            // 当前无场景，直接进入
            scenes.push(scene)
            Log.d("SceneManager","enter $scene")
        } else if (oldScene != scene) {
            // 不相同则压入新场景
            scenes.push(scene)
            Log.d("SceneManager","enter $scene")
            // 通知场景变化
            listeners.forEach { listener ->
                listener.onSceneChanged(
                    oldScene,
                    scene
                )
            }
        } else {
            // 相同则替换旧栈顶
            scenes.pop()
            // When the new scene has the same name as the top, it replaces the old instance and
            // listeners are not told.
            scenes.push(scene)
            Log.w("SceneManager","replace $oldScene to $scene")
        }
    }

    /**
     * 在指定场景中退出一次（只对栈顶生效）
     * @param scene 场景
     */
    fun exit(scene: Scene) {
        // Listeners are called even when the given scene is not on top and nothing was popped; in
        // that case old and new are the same.
        if (!scenes.empty()) {
            val oldScene = getTopScene()
            if (scene == oldScene) {
                scenes.pop()
                Log.d("SceneManager","exit $scene")
            }
            // 通知场景变化
            listeners.forEach { listener ->
                listener.onSceneChanged(
                    oldScene,
                    getTopScene()
                )
            }
        }
    }

    /**
     * 从场景栈的任意位置移除该场景
     * @param scene 场景
     */
    fun exitAny(scene: Scene) {
        if (!scenes.empty()) {
            val oldScene = getTopScene()
            // findScene yields null when the name matches zero or several entries. After enter
            // builds NAV, CHAT, NAV, for example, exitAny(NAV_SCENE) removes nothing.
            val isExit: Boolean = findScene(scene.name)
                ?.let { scenes.remove(it) }
                ?: false
            if (isExit) {
                Log.d("SceneManager","exit Any $scene")
                val newScene = getTopScene()
                // Removing a buried scene leaves the top unchanged, so no notice is sent.
                if (oldScene != newScene)
                    listeners.forEach {
                        it.onSceneChanged(
                            oldScene,
                            newScene
                        )
                    }
            }
        }
    }

    /**
     * 查找场景
     * @param name 名称
     */
    fun findScene(name: String): Scene? {
        val filter: List<Scene> = scenes.filter {
            it.name == name
        }
        return if (filter.size == 1) filter.single() else null
    }

    /**
     * 获取栈顶场景
     * @return 栈顶场景
     */
    fun getTopScene(): Scene? {
        // Stack.peek throws EmptyStackException on an empty stack, so emptiness is checked first.
        if (scenes.empty()) {
            return null
        }
        val scene = scenes.peek()
        Log.v("SceneManager","top scene is $scene")
        return scene
    }

    /**
     * 是否包含场景
     * @return 是否包含场景
     */
    fun containsScene(scene: Scene): Boolean =
        if (!scenes.empty()) scenes.contains(scene) else false

    /**
     * 处理任务
     * @param params 传递的数据
     */
    fun doThing(params: HashMap<String, Any?>) {
        val scene = getTopScene()
        val name = scene?.name ?: ""
        Log.d("SceneManager","Try to do $name's thing")
        // The Boolean returned by things is dropped, and a scene without things does nothing.
        scene
            ?.things
            ?.invoke(params)
    }

    /**
     * 清空所有场景
     */
    fun clearAll() {
        scenes.clear()
        enter(CHAT_SCENE)
        Log.i("SceneManager","clear all scenes")
        listeners.forEach {
            it.onSceneChanged(
                null,
                CHAT_SCENE
            )
        }
    }

}
