/*
 * Runs the in-car voice assistant by routing microphone frames from a bound recording service
 * according to a status string. While asleep or speaking, frames go to the wakeup engine and into
 * a short replay buffer. While listening, they pass through a blocking queue and a worker thread
 * to the recognizer. A wakeup result schedules a WakeupTask that takes exclusive audio focus and
 * speaks a greeting; when speech ends, TtsEndWrapper either starts recognition or puts the
 * assistant to sleep. Engine callbacks are reposted to the main handler as small Runnables that
 * notify the registered listeners in list order and decide whether to keep listening or sleep.
 * init must run before anything else, and destroy undoes its service binding, registrations and
 * listeners.
 */
package com.draroren.carassist.bt.voice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import com.lordaza.voice.ActionDispatcher
import com.lordaza.voice.RecordService
import com.draroren.carassist.bt.contact.ContactInfo
import com.draroren.carassist.bt.contact.ContactsReader
import com.draroren.carassist.bt.voice.scene.Scene
import com.draroren.carassist.bt.voice.scene.SceneManager
import com.draroren.carassist.bt.voice.asr.AsrEngine
import com.draroren.carassist.bt.voice.asr.EngineProvider
import com.draroren.carassist.bt.voice.asr.TtsEngineImpl
import com.draroren.carassist.bt.voice.asr.WakeupEngineImpl
import com.draroren.carassist.bt.voice.common.WebviewActivity
import com.draroren.carassist.bt.voice.engine2.VoiceCallback
import com.draroren.carassist.bt.voice.engine2.VoiceListener
import com.draroren.carassist.bt.voice.engine.VoiceEngine
import com.draroren.carassist.bt.voice.recognition.VoiceResultListener
import com.draroren.carassist.bt.voice.recognition.SpeechRecognizer
import com.draroren.carassist.settings.SettingsUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.HashSet
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

/**
 * The fields below are plain vars shared by recording-service callbacks, engine callbacks and
 * main-handler Runnables; only the two listener lists and the audio queue are concurrent
 * collections.
 */
object VoiceManager : AudioManager.OnAudioFocusChangeListener, RecordService.AudioDataListener,
    VoiceCallback, VoiceResultListener {
    private const val TAG = "RecordManager"
    /**
     * Makes a second init return at once; destroy clears it so init can run again.
     */
    private var initialized: Boolean = false
    /**
     * The application context, null until init; several public methods silently do nothing while
     * it is null.
     */
    private var appContext: Context? = null
    private var audioManager: AudioManager? = null
    private var recordService: RecordService? = null
    /**
     * True only between onServiceConnected and a disconnect or destroy; destroy unbinds only when
     * it is set.
     */
    private var serviceBound: Boolean = false

    // 识别开始时是否回放缓存的录音数据
    private var pendingRecognize: Boolean = false

    // TTS结束后是否继续识别
    private var continueListening: Boolean = false

    /**
     * onFrame routes audio by status, and STATUS_NONE, held before init and after destroy, matches
     * no branch, so frames are dropped.
     */
    private const val STATUS_NONE = "STATUS_NONE"
    private const val STATUS_SLEEP = "STATUS_SLEEP"

    // TTS播放中，需要继续唤醒但不识别
    private const val STATUS_TTS = "STATUS_TTS"
    private const val STATUS_LISTENING = "STATUS_LISTENING"

    /**
     * Changed only through setStatus.
     */
    private var status = STATUS_NONE
    private var wakeupEngine: SpeechRecognizer? = null
    private var asrEngine: VoiceListener? = null
    private var ttsEngine: VoiceEngine? = null

    /**
     * Loop condition for AudioQueueThread; set true only when engine init succeeds with enabled
     * set, and false in stopRecognition.
     */
    private var running = false

    // 唤醒后持有独占音频焦点
    private var listeningFlag = false

    // TTS播放中
    private var ttsPending = false

    // TTS播放时持有可降低音量的音频焦点
    private var ttsActive = false
    /**
     * Read only when engine initialization reports success, so setting it afterwards does not
     * start the recognizer or its feeding thread.
     */
    private var enabled = false

    // 来电通话中
    private var inCall = false
    private var telephonyManager: TelephonyManager? = null
    /**
     * Raised by onSleep2 and reset by enterSleep and RawResultNotifier; AsrExitNotifier sleeps
     * once it passes 6 (always-wakeup scene) or 3 (error exit).
     */
    private var noSoundCount = 0

    /**
     * Copy-on-write lists let the main-thread notifiers iterate while listeners are added or
     * removed, without a ConcurrentModificationException.
     */
    private val nlpResultListeners: MutableList<OnNlpResultListener> = CopyOnWriteArrayList()
    private val wakeupListeners: MutableList<OnWakeupListener> = CopyOnWriteArrayList()

    /**
     * Only onNlpResult must be implemented; the other hooks default to doing nothing, and all of
     * them are called from Runnables posted to the main handler.
     */
    abstract class OnNlpResultListener {
        /**
         * NLU result callback
         * @param semanteme NLU result
         * @return true stop event dispatch, false continue
         */
        abstract fun onNlpResult(semanteme: Semanteme): Boolean

        open fun onAsrStart() {
        }

        open fun onAsrMiddleResult(asr: String) {
        }

        // Called when onWakeup2 fires.
        open fun onAsrReady() {
        }

        open fun onAsrError(error: Int) {
        }

        // Called before AsrExitNotifier decides whether to sleep or restart recognition.
        open fun onAsrExit() {
        }

        open fun onAsrEnd() {
        }

        // isFinal is passed through unchanged from the engine's integer flag.
        open fun onRawResult(result: String, isFinal: Int) {
        }
    }

    /**
     * Passed to playTts; it runs when speech ends, or at once, synchronously, when there is
     * nothing to speak.
     */
    abstract class OnTtsResultListener {
        abstract fun onTtsEnd()
    }

    abstract class OnWakeupListener {
        /**
         * sleep callback
         */
        abstract fun onSleep()

        /**
         * wakeup callback
         * @return hello words, null or empty to use default
         */
        abstract fun onWakeup(): String?
    }

    /**
     * Used after the startup greeting: when the voice wakeup setting is on, it calls the EventBus
     * handler directly with enable=true, which runs startWakeup.
     */
    class WakeupOnTtsEndListener : OnTtsResultListener() {
        override fun onTtsEnd() {
            if (SettingsUtil.voiceWakeup) {
                onScreenOnChanged(SettingsUtil.EnableWakeMessageEvent(true))
            }
        }
    }

    /**
     * Used after a chat answer, so the assistant sleeps instead of listening again.
     */
    class SleepOnTtsEndListener : OnTtsResultListener() {
        override fun onTtsEnd() {
            enterSleep()
        }
    }

    /**
     * Wraps the caller's listener: it clears the TTS flags at once, on whatever thread the engine
     * calls it, then posts the caller's listener and the next step to the main thread.
     */
    private class TtsEndWrapper(private val listener: OnTtsResultListener?) :
        OnTtsResultListener() {
        override fun onTtsEnd() {
            ttsPending = false
            // Releases only the ducking focus that playTts took; while exclusive focus is held,
            // playTts never requested ducking, so nothing is abandoned here.
            if (ttsActive) {
                ttsActive = false
                abandonAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            }
            mainHandler.post {
                if (listener != null) {
                    listener.onTtsEnd()
                }
                // continueListening is set by WakeupTask and cleared by enterSleep. The caller's
                // listener runs first, so a SleepOnTtsEndListener's enterSleep clears the flag and
                // this branch then sleeps again instead of listening. The startup greeting, never
                // started by WakeupTask, also ends in sleep.
                if (continueListening) {
                    // false means the buffered pre-wakeup audio is not replayed into the
                    // recognizer.
                    startRecognitionAfterDelay(false)
                } else {
                    enterSleep()
                }
            }
        }
    }

    /**
     * All notifiers and delayed starts are serialized on the main looper; speakDelayed removes
     * everything queued here, including pending notifiers and a scheduled recognition start.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs one wakeup on the main thread. The greeting comes from the wakeup listeners unless
     * playForTts is set; in that case hello is spoken as given. Focus and the continue flag are
     * set before speech starts.
     */
    private class WakeupTask(
        private val hello: String,
        private val playForTts: Boolean,
        private val listener: OnTtsResultListener?
    ) : Runnable {
        override fun run() {
            /* 按优先级选择唤醒词，run for every wakeup */
            var word = hello
            // A later non-blank word overrides an earlier one. addWakeupListener inserts at index
            // 0, so after adding A and then B the list is [B, A], and A's word is used when both
            // return one.
            for (listener in wakeupListeners) {
                val w = listener.onWakeup()
                if (w != null && w.isNotBlank()) {
                    word = w
                }
            }
            continueListening = true
            // Exclusive focus is requested once per wake session; enterSleep abandons it and
            // clears the flag.
            if (!listeningFlag) {
                listeningFlag = true
                requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
            }
            // Stops any speech in progress so the new prompt is not queued behind it.
            cancelTts()

            // 最后才执行语音交互
            playTts(if (playForTts) hello else word, listener)
        }
    }

    /**
     * Replay buffer of frames heard while asleep or speaking, capped at 26 frames by onFrame, so
     * speech right after the wake word can be fed to the recognizer.
     */
    private val recentAudio: Queue<ByteArray> = LinkedList()

    /**
     * Unbounded, so put in onFrame never blocks the recording callback.
     */
    private val audioQueue = LinkedBlockingQueue<ByteArray>()
    private var audioThread: AudioQueueThread? = null

    /**
     * One instance is started per successful engine init with enabled set; it feeds frames in
     * arrival order until running is false or it is interrupted.
     */
    private class AudioQueueThread : Thread() {
        override fun run() {
            // take() blocks while the queue is empty; stopRecognition interrupts the thread so
            // the loop ends without waiting for another frame.
            while (running) {
                val raw = try {
                    audioQueue.take()
                } catch (e: InterruptedException) {
                    break
                }
                asrEngine?.feedAudio(raw)
            }
        }
    }

    /**
     * A fixed reference, so startRecognitionAfterDelay can cancel an earlier scheduled start with
     * removeCallbacks before posting a new one.
     */
    private val recognizeRunnable: Runnable = object : Runnable {
        override fun run() {
            StartListeningTask.run()
        }
    }

    /**
     * Starts the recognizer, optionally swaps in the replay buffer, and only then switches the
     * status, so onFrame keeps buffering for the wakeup engine until listening begins.
     */
    private object StartListeningTask : Runnable {
        override fun run() {
            asrEngine?.start()
            if (pendingRecognize) {
                // Cleared first so frames left from an earlier listening session are not fed ahead
                // of, or mixed with, the buffered ones.
                audioQueue.clear()
                audioQueue.addAll(recentAudio)
            }
            // Cleared whether or not it was replayed, so a later session never replays stale
            // audio.
            recentAudio.clear()
            setStatus(STATUS_LISTENING)
        }
    }

    /**
     * Continues init once the engine provider reports back, implementing the same-package
     * VoiceResultListener rather than the imported one; a false result leaves recognizer and TTS
     * uninitialized.
     */
    private class EngineInitCallback(
        private val context: Context,
        private val greeting: String?
    ) : com.draroren.carassist.bt.voice.VoiceResultListener {
        override fun onResult(b: Boolean) {
            mainHandler.post {
                if (b) {
                    // The broadcast is limited to this app's own package.
                    context.sendBroadcast(Intent("com.draroren.module.INIT").apply {
                        setPackage(context.packageName)
                    })
                    if (enabled) {
                        asrEngine!!.init(context)
                        asrEngine!!.setCallback(VoiceManager)
                        running = true
                        audioThread = AudioQueueThread()
                        audioThread?.start()
                    }
                    // TTS is initialized whether or not enabled is set; only the recognizer and
                    // feeding thread depend on it.
                    ttsEngine!!.initialize(context, object : VoiceStateListener {
                        override fun onStateChanged(on: Boolean) {
                            if (on) {
                                // TTS初始化完成后才能播放欢迎语
                                val greetWord = if (SettingsUtil.autoHello) greeting else null
                                playTts(greetWord ?: "", WakeupOnTtsEndListener())
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * The local-binder cast only works while the service runs in this process; registering the
     * data listener is what starts onFrame calls.
     */
    private val recordServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder: RecordService.LocalBinder = service as RecordService.LocalBinder
            recordService = binder.getService()
            serviceBound = true
            if (recordService != null) {
                recordService!!.setDataListener(this@VoiceManager)
            }
        }

        // Clears the reference so isRecording checks in onResult and speakDelayed fail and no
        // wakeup is scheduled.
        override fun onServiceDisconnected(arg0: ComponentName) {
            serviceBound = false
            recordService = null
        }
    }

    /**
     * 语音服务初始化
     *
     * @param context  Context
     * @param greeting 欢迎语，可为空
     */
    fun init(context: Context, greeting: String?) {
        Log.d(TAG, "init status $initialized with greeting:${greeting}")
        // A repeated call returns here, so its greeting is ignored.
        if (initialized) {
            return
        }
        audioManager =
            context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        initialized = true
        appContext = context.applicationContext

        // Started as well as bound, so the recording service's lifetime is not tied only to this
        // binding; destroy stops it explicitly.
        context.startService(Intent(context, RecordService::class.java))
        // Bind service
        context.bindService(
            Intent(context, RecordService::class.java),
            recordServiceConnection, Context.BIND_AUTO_CREATE
        )
        registerCallListener()
        // Sleep status makes the first frames from the service go to the wakeup engine.
        setStatus(STATUS_SLEEP)

        wakeupEngine = WakeupEngineImpl
        asrEngine = AsrEngine
        ttsEngine = TtsEngineImpl

        // Initialization continues asynchronously in EngineInitCallback.
        EngineProvider().getEngine().init(context, EngineInitCallback(context, greeting))

        // 订阅打开关闭语音唤醒的消息
        EventBus.getDefault().register(this)
    }

    /**
     * If initialize returns false, no listener or callback is registered and wakeup results never
     * arrive.
     */
    fun startWakeup() {
        if (appContext != null) {
            if (wakeupEngine!!.initialize(appContext!!)) {
                wakeupEngine!!.setListener(this)
                // Routes the wakeup engine's results and commands into the same main-thread
                // posting path as the recognizer's.
                wakeupEngine!!.setCallback(AsrCallbackForwarder())
            }
        }
    }

    fun stopWakeup() {
        wakeupEngine?.start()
    }

    /**
     * Also called directly, outside EventBus, by WakeupOnTtsEndListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenOnChanged(message: SettingsUtil.EnableWakeMessageEvent) {
        if (message.enable) {
            startWakeup()
        } else {
            stopWakeup()
        }
    }

    /**
     * Only takes effect at the next successful engine init.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * running is cleared before the interrupt, so the worker exits whether it is blocked in take
     * or between frames; no new worker starts until the engine initializes again.
     */
    fun stopRecognition() {
        running = false
        audioThread?.interrupt()
        audioThread = null
        audioQueue.clear()
        // 注意，此接口用于中断唤醒后语音识别，不是结束录音！
        asrEngine?.release()
    }

    /**
     * Returns to the wakeup state: resets the silence count, stops speech, releases exclusive
     * focus and stops the recognizer if it was listening. Repeated calls abandon focus only once
     * because listeningFlag gates it.
     */
    fun enterSleep() {
        Log.d("Speech-asr", "sleep!no sound count reset to 0")
        noSoundCount = 0
        cancelTts()
        continueListening = false
        if (listeningFlag) {
            listeningFlag = false
            abandonAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
        }
        if (STATUS_LISTENING == status) {
            stopAsr()
        }
        setStatus(STATUS_SLEEP)
        // Posted so wakeup listeners always hear onSleep on the main thread, after this call
        // returns.
        mainHandler.post(SleepNotifier)
    }

    private fun registerCallListener() {
        telephonyManager?.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unregisterCallListener() {
        telephonyManager?.listen(callStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * Ringing only sleeps; off-hook also marks a call and stops recording; idle clears the mark
     * and asks the service to resume.
     */
    private val callStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            Log.d(TAG, "phoneNumber:$incomingNumber , state:$state")
            when (state) {
                // 空闲状态
                TelephonyManager.CALL_STATE_IDLE -> {
                    inCall = false
                    resumeRecording()
                }
                // 响铃状态
                TelephonyManager.CALL_STATE_RINGING ->
                    enterSleep()
                // 摘机状态
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    inCall = true
                    stopAndSleep()
                }
            }
        }
    }

    /**
     * Uses the inCall flag kept by callStateListener, so recording is not resumed during a call.
     */
    fun resumeRecording() {
        // check if in call, does not use recordService!.isRecording()
        if (!inCall) {
            recordService?.scheduleRecordCheck()
        }
    }

    fun stopAndSleep() {
        recordService?.requestStop()
        enterSleep()
    }


    /**
     * Audio data callback
     * @param raw Audio raw data
     */
    override fun onFrame(raw: ByteArray) {
        when (status) {
            STATUS_LISTENING -> audioQueue.put(raw.clone())
            STATUS_SLEEP, STATUS_TTS -> {
                wakeupEngine?.feedAudio(raw)
                // 记录过去的数据，以便流程修改
                if (recentAudio.size >= 10 + 16) {
                    recentAudio.poll()
                }
                recentAudio.offer(raw.clone())
            }
        }
    }

    /**
     * Handles a wakeup result only while recording: a last result starts recognition with buffered
     * audio replayed, and any other result schedules the default greeting.
     */
    override fun onResult(word: String, isLast: Boolean) {
        if (recordService != null && recordService!!.isRecording()) {
            if (isLast) {
                startRecognitionAfterDelay(true)
            } else {
                speakDelayed()
            }
        }
    }

    /**
     * 发起一次定位请求
     */
    fun requestLocation() {
        // Implicit service intent restricted to this app's package.
        appContext?.startService(Intent().apply {
            action = "com.lordaza.location.GET"
            `package` = appContext?.packageName
        })
    }

    /**
     * Returns false and schedules nothing when not recording. Otherwise it clears every pending
     * main-handler callback, including queued notifiers and any scheduled recognition start, then
     * posts a WakeupTask after delay milliseconds.
     */
    @JvmOverloads
    fun speakDelayed(
        hello: String = "我在呢",
        listener: OnTtsResultListener? = null,
            playForTts: Boolean = false,
        delay: Long = 0
    ): Boolean {
        if (recordService != null && recordService!!.isRecording()) {
            // 发起一次定位请求
            requestLocation()
            // 清除消息队列
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed(WakeupTask(hello, playForTts, listener), delay)
            return true
        }
        return false
    }

    override fun onWakeup2() {
        mainHandler.post(object : Runnable {
            override fun run() {
                for (listener in nlpResultListeners) {
                    listener.onAsrReady()
                }
            }
        })
    }

    /**
     * Waits 300 ms when a Bluetooth headset profile is connected and 0 ms otherwise. Only the
     * latest call's start runs, and pendingRecognize is shared, so the last call's pending value
     * wins.
     */
    @JvmOverloads
    fun startRecognitionAfterDelay(pending: Boolean = false) {
        var delay: Long = 0
        if (BluetoothProfile.STATE_CONNECTED ==
            BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
        ) {
            delay = 300
        }
        Log.i(TAG, "Recognition delay $delay ms")
        pendingRecognize = pending
        mainHandler.removeCallbacks(recognizeRunnable)
        mainHandler.postDelayed(recognizeRunnable, delay.toLong())
    }

    fun stopAsr() {
        asrEngine?.stop()
    }

    /**
     * onStart and onStop are posted so listeners see them on the main thread, in order with the
     * other notifiers.
     */
    override fun onStart() {
        mainHandler.post(AsrStartNotifier)
    }

    override fun onStop() {
        mainHandler.post(AsrEndNotifier)
    }

    /**
     * Each report counts as a silent period; AsrExitNotifier uses the total to decide when to give
     * up and sleep.
     */
    override fun onSleep2() {
        noSoundCount++
        Log.d("Speech-asr", "no sound count set to $noSoundCount")
    }

    override fun onAsr(asr: String) {
        super.onAsr(asr)
        mainHandler.post(AsrMiddleResultNotifier(asr))
    }

    override fun onError(error: Int) {
        mainHandler.post(AsrErrorNotifier(error))
    }

    override fun onResult(asr: String, isLast: Int) {
        mainHandler.post(RawResultNotifier(asr, isLast))
    }

    override fun onCommand(result: Semanteme) {
        mainHandler.post(NluResultDispatcher(result))
    }

    /**
     * Each volume report is posted as an AsrExitNotifier, with the volume as its code.
     */
    override fun onVolumeChanged(volume: Int) {
        mainHandler.post(AsrExitNotifier(volume))
    }

    /**
     * With no engine or no text, the listener runs at once and the status is unchanged. Otherwise
     * the recognizer is stopped and the status becomes TTS, so frames go back to the wakeup engine
     * while speaking. Ducking focus is taken only if neither exclusive nor ducking focus is
     * already held.
     */
    @JvmOverloads
    fun playTts(content: String?, listener: OnTtsResultListener? = null) {
        if (ttsEngine == null || content.isNullOrEmpty()) {
            listener?.onTtsEnd()
            return
        }
        if (STATUS_LISTENING == status) {
            Log.i(TAG, "Is listening, cancel first!")
            stopAsr()
        }
        setStatus(STATUS_TTS)
        if (!listeningFlag && !ttsActive) {
            ttsActive = true
            requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        }
        ttsPending = true
        ttsEngine?.speak(content, TtsEndWrapper(listener))
    }

    /**
     * Stops the engine only while a speak call is outstanding; TtsEndWrapper clears ttsPending.
     */
    fun cancelTts() {
        if (ttsPending) {
            ttsEngine?.stop()
        }
    }

    /**
     * Speaks without a listener; TtsEndWrapper still listens or sleeps according to
     * continueListening.
     */
    fun speakNow(content: String?) {
        playTts(content)
    }

    fun navigateTo(
        latitude: Double,
        longitude: Double,
        address: String,
        city: String,
        priority: Long
    ) {
        asrEngine?.navigateTo(latitude, longitude, address, city, priority)
    }

    /**
     * The HashSet drops duplicate names, so two contacts with the same name send one word;
     * continuous is passed as true.
     */
    fun uploadContacts() {
        if (appContext != null) {
            val contacts: List<ContactInfo> = ContactsReader.readContacts(
                appContext!!
            )
            val contactNames = HashSet<String>()
            for (info in contacts) {
                // A contact without a name is read as "", which is no word to listen for.
                if (info.name.isNotEmpty()) {
                    contactNames.add(info.name)
                }
            }
            setWakeupWords(true, contactNames)
        }
    }

    /**
     * Sent to the recognizer, not the wakeup engine; nothing happens before init.
     */
    fun setWakeupWords(continuous: Boolean, words: Set<String>) {
        if (appContext != null) {
            asrEngine?.setWakeupWords(continuous, words)
        }
    }

    /**
     * Inserts at the front, so the most recently added listener receives NLU results first and can
     * stop the dispatch.
     */
    fun addNlpResultListener(listener: OnNlpResultListener) {
        insertNlpResultListener(0, listener)
    }

    fun appendNlpResultListener(listener: OnNlpResultListener) {
        insertNlpResultListener(nlpResultListeners.size, listener)
    }

    /**
     * A listener already present is left where it is; an index outside 0..size throws from the
     * list's add.
     */
    fun insertNlpResultListener(index: Int, listener: OnNlpResultListener) {
        if (nlpResultListeners.contains(listener)) {
            Log.w(TAG, "$listener already exist!")
        } else {
            Log.d(TAG, "addOnNlpResultListener$listener@$index")
            nlpResultListeners.add(index, listener)
        }
    }

    fun removeNlpResultListener(listener: OnNlpResultListener) {
        Log.d(TAG, "removeOnNlpResultListener$listener")
        nlpResultListeners.remove(listener)
    }

    /**
     * Inserts at the front, which puts earlier-added listeners last in WakeupTask's override loop.
     */
    fun addWakeupListener(listener: OnWakeupListener) {
        insertWakeupListener(0, listener)
    }

    fun insertWakeupListener(index: Int, listener: OnWakeupListener) {
        if (wakeupListeners.contains(listener)) {
            Log.w(TAG, "$listener already exist!")
        } else {
            Log.d(TAG, "addOnNlpResultListener$listener@$index")
            wakeupListeners.add(index, listener)
        }
    }

    fun removeWakeupListener(listener: OnWakeupListener) {
        Log.d(TAG, "removeOnWakeupListener$listener")
        wakeupListeners.remove(listener)
    }

    /**
     * Only logs, so losing focus does not change status or stop speech.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        Log.d(TAG, "audio focus change to $focusChange")
    }

    /**
     * Decides what follows a recognizer exit. With an always-wakeup top scene, more than 6 silent
     * reports sleep, and otherwise listening restarts. Code 0 sleeps unless speech is playing. Any
     * other code sleeps after more than 3 silent reports. Example: a count of 4 with code 5
     * sleeps, while a count of 4 under an always-wakeup scene restarts.
     */
    private class AsrExitNotifier(private val mErrorCode: Int) : Runnable {
        override fun run() {
            for (listener in nlpResultListeners) {
                listener.onAsrExit()
            }
            val scene: Scene? = SceneManager.getTopScene()
            if (scene != null && scene.alwaysWakeup) {
                Log.d("Speech-asr", "no sound count is $noSoundCount")
                if (noSoundCount > 6) {
                    enterSleep()
                } else if (STATUS_LISTENING == status) {
                    startRecognitionAfterDelay()
                }
            } else if (mErrorCode == 0) {
                if (STATUS_TTS == status) {
                    // 停止TTS时出发的onExit，不再次识别
                    continueListening = false
                } else {
                    enterSleep()
                }
            } else {
                if (noSoundCount > 3) {
                    enterSleep()
                } else if (STATUS_LISTENING == status) {
                    startRecognitionAfterDelay(false)
                }
            }
        }
    }

    /**
     * Posted by enterSleep; destroy clears the list first, so a sleep during destroy notifies
     * nobody.
     */
    private object SleepNotifier : Runnable {
        override fun run() {
            for (listener in wakeupListeners) {
                listener.onSleep()
            }
        }
    }

    private object AsrStartNotifier : Runnable {
        override fun run() {
            for (listener in nlpResultListeners) {
                listener.onAsrStart()
            }
        }
    }

    private object AsrEndNotifier : Runnable {
        override fun run() {
            for (listener in nlpResultListeners) {
                listener.onAsrEnd()
            }
        }
    }

    private class AsrMiddleResultNotifier(private val mAsr: String) : Runnable {
        override fun run() {
            for (listener in nlpResultListeners) {
                listener.onAsrMiddleResult(mAsr)
            }
        }
    }

    /**
     * Listeners see every code first; only -1008 also forces sleep.
     */
    private class AsrErrorNotifier(private val mErrorCode: Int) : Runnable {
        override fun run() {
            for (listener in nlpResultListeners) {
                listener.onAsrError(mErrorCode)
            }
            if (mErrorCode == -1008) {
                enterSleep()
            }
        }
    }

    /**
     * Any raw result counts as heard speech, so the silence count restarts from 0.
     */
    private class RawResultNotifier(private val mAsr: String, private val mIsLast: Int) : Runnable {
        override fun run() {
            Log.d("Speech-asr", "no sound count reset to 0")
            noSoundCount = 0
            for (listener in nlpResultListeners) {
                listener.onRawResult(mAsr, mIsLast)
            }
        }
    }

    /**
     * The first listener returning true ends the dispatch. Otherwise ActionDispatcher gets the
     * result, and only if it declines does the built-in handling run: a broadcast or action per
     * domain and intent, followed by SceneManager with the parameters.
     */
    private class NluResultDispatcher(private val mSemanteme: Semanteme) : Runnable {
        override fun run() {
            /* 外部解析 */
            for (listener in nlpResultListeners) {
                if (listener.onNlpResult(mSemanteme)) {
                    return
                }
            }
            /* 默认处理，发广播 */
            val domain: Int = mSemanteme.action
            val intent: Int = mSemanteme.intent
            Log.d("VoiceManager", "[onNluResult] domain=$domain intent=$intent")
            if (!ActionDispatcher.dispatch(mSemanteme)) {
                when (domain) {
                    // chat
                    -20180001 -> {
                        val answer = mSemanteme.parameters?.get("key_chat")?.toString()
                        // A missing answer gives null, so playTts calls SleepOnTtsEndListener at
                        // once and the assistant sleeps.
                        playTts(answer, SleepOnTtsEndListener())
                    }
                    // multimedia
                    7 -> {
                        val broadcast = Intent("com.draroren.carassist.bt.voice.MULTIMEDIA.action")
                        broadcast.putExtra("semanteme.result", mSemanteme as Parcelable)
                        broadcast.setPackage(appContext?.packageName)
                        appContext?.sendBroadcast(broadcast)
                    }
                    // sound
                    14 -> {
                        when (intent) {
                            10438 -> {
                                val broadcast = Intent("com.voice.VOLUME_NUMBER.ACTION")
                                broadcast.setPackage(appContext?.packageName)
                                val volume = mSemanteme.parameters
                                    ?.get("VALUE_VOICE_VOLUME_NUMBER") as Int?
                                broadcast.putExtra("VALUE_VOICE_VOLUME_NUMBER", volume ?: 0)
                                appContext?.sendBroadcast(broadcast)
                            }
                            36 -> {
                                val broadcast = Intent("com.voice.VOLUME_UP.ACTION")
                                broadcast.setPackage(appContext?.packageName)
                                appContext?.sendBroadcast(broadcast)
                            }
                            37 -> {
                                val broadcast = Intent("com.voice.VOLUME_DOWN.ACTION")
                                broadcast.setPackage(appContext?.packageName)
                                appContext?.sendBroadcast(broadcast)
                            }
                            38 -> {
                                val broadcast = Intent("com.voice.VOLUME_MUTE.ACTION")
                                broadcast.setPackage(appContext?.packageName)
                                appContext?.sendBroadcast(broadcast)
                            }
                            39 -> {
                                val broadcast = Intent("com.voice.VOLUME_UNMUTE.ACTION")
                                broadcast.setPackage(appContext?.packageName)
                                appContext?.sendBroadcast(broadcast)
                            }
                        }
                    }
                    // skill page
                    10020001 -> {
                        val context = appContext
                        if (context != null) {
                            val url = mSemanteme.parameters?.get("key_html_url") as String?
                            WebviewActivity.launch(context, url ?: "", "技能")
                        }
                    }
                    // phone
                    11 -> {
                        when (intent) {
                            24 -> {
                                val caller = mSemanteme.parameters?.get("key_call") as String?
                                val broadcast = Intent("com.voice.Contacts")
                                broadcast.setPackage(appContext?.packageName)
                                broadcast.putExtra("value_caller", caller)
                                broadcast.putExtra(
                                    "value_extra",
                                    mSemanteme.parameters as Serializable?
                                )
                                appContext?.sendBroadcast(broadcast)
                            }
                            110 -> {
                                val broadcast = Intent("com.voice.openpage")
                                broadcast.putExtra("page", "phonebook")
                                broadcast.setPackage(appContext?.packageName)
                                appContext?.sendBroadcast(broadcast)
                            }
                            115 -> {
                                val broadcast = Intent("com.voice.openpage")
                                broadcast.putExtra("page", "callhistory")
                                broadcast.setPackage(appContext?.packageName)
                                appContext?.sendBroadcast(broadcast)
                            }
                        }
                    }
                    // weather
                    12 -> {
                        // Only intent 18 is handled in this domain; any other weather intent sends
                        // nothing.
                        if (intent == 18) {
                            val city = mSemanteme.parameters?.get("key_weather_city") as String?
                            val time = mSemanteme.parameters?.get("key_weather_time") as Long?
                            val broadcast = Intent("com.draroren.carassist.bt.voice.WEATHER")
                            broadcast.setPackage(appContext?.packageName)
                            broadcast.putExtra("value_weather_city", city)
                            broadcast.putExtra("value_weather_date", time as Serializable?)
                            appContext?.sendBroadcast(broadcast)
                        }
                    }
                }
                // Runs after the domain switch for every domain, including unmatched ones,
                // whenever parameters are present.
                val parameters = mSemanteme.parameters
                parameters?.let { SceneManager.doThing(it) }
            }
        }

    }

    /**
     * Teardown order matters: listeners are cleared before enterSleep, so its SleepNotifier
     * notifies nobody. Status NONE makes onFrame drop frames before the service is unbound. The
     * engines are stopped before the recording service is stopped.
     */
    fun destroy() {
        Log.d(TAG, "destroy")
        // 解注册，消息不再接收
        EventBus.getDefault().unregister(this)
        nlpResultListeners.clear()
        wakeupListeners.clear()
        initialized = false
        noSoundCount = 0
        // For example, when called while listening, this stops the recognizer and releases
        // exclusive focus before status becomes NONE.
        if (status != STATUS_SLEEP) {
            enterSleep()
        }
        setStatus(STATUS_NONE)
        ttsEngine?.release()
        stopWakeup()
        stopRecognition()
        if (serviceBound) {
            // The recorder may still deliver the read it was in; that audio must not reach the
            // next session.
            recordService?.setDataListener(null)
            appContext?.unbindService(recordServiceConnection)
            serviceBound = false
            recordService = null
        }
        unregisterCallListener()
        if (appContext != null) {
            appContext!!.stopService(Intent(appContext, RecordService::class.java))
        }
    }

    /**
     * From Android O a focus request object is built for the given gain type; older versions use
     * the deprecated call on the music stream.
     */
    private fun requestAudioFocus(usage: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val result: Int? = audioManager?.requestAudioFocus(
                AudioFocusRequest.Builder(usage).setOnAudioFocusChangeListener(this).build()
            )
            Log.d(TAG, "request focus ${if (usage != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) "EXCLUSIVE" else "MAY_DUCK"}->$result")
        } else {
            val result: Int? = audioManager?.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC, usage
            )
            Log.d(TAG, "request focus ${if (usage != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) "EXCLUSIVE" else "MAY_DUCK"}->$result")
        }
    }

    /**
     * Before Android O focus is abandoned by listener alone, so usage only affects the log label.
     */
    private fun abandonAudioFocus(usage: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val result: Int? = audioManager?.abandonAudioFocusRequest(
                AudioFocusRequest.Builder(usage).setOnAudioFocusChangeListener(this).build()
            )
            Log.d(TAG, "abandon focus ${if (usage != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) "EXCLUSIVE" else "MAY_DUCK"}->$result")
        } else {
            val result: Int? = audioManager?.abandonAudioFocus(this)
            Log.d(TAG, "abandon focus ${if (usage != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) "EXCLUSIVE" else "MAY_DUCK"}->$result")
        }

    }

    private fun setStatus(status1: String) {
        status = status1
    }

    /**
     * Forwards only results and commands, so those two wakeup-engine callbacks reach the same
     * main-thread posting path as the recognizer's.
     */
    private class AsrCallbackForwarder : VoiceCallback {
        override fun onResult(asr: String, isLast: Int) {
            VoiceManager.onResult(asr, isLast)
        }

        override fun onCommand(result: Semanteme) {
            VoiceManager.onCommand(result)
        }
    }
}
