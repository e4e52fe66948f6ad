/*
 * Turns voice commands into calls on the music SDK and returns spoken or on-screen feedback.
 * attach must run first, because it fills the service fields; until then every command that goes
 * through them does nothing. playTracks, search and playRandom start playback. The pause, skip,
 * stop, seek and collect commands also return early when there is no current track. Results from
 * search and collect come back through the callback objects: search failures become a toast on the
 * main thread, and collect results are spoken through VoiceManager.
 */
package com.draroren.multimedia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.draroren.ag35.remotekey.multimedia.MusicSdkManager
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.ag35.remotekey.multimedia.service.FavoriteService
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.SceneManager
import java.util.Random

object PlayerProxy {
    private const val TAG = "PlayerProxy"
    private const val TOUCH_TYPE_VOICE = "TOUCH_TYPE_VOICE"

    private var musicService: MusicPlayManager? = null
    private var player: FavoriteService? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the Activity passed to attach, not its application context; playTrack uses it to start
     * the player screen and the search toast reads its application context.
     */
    private var appContext: Context? = null;

    /**
     * Read from MusicPlayManager itself rather than from musicService, so this value exists even
     * before attach; most transport commands use it as their guard.
     */
    val currentTrack: CommTrackBean? get() = MusicPlayManager.currentTrack
    val playlist: List<CommTrackBean>? get() = musicService?.playlist
    // a playing status of 1 means playback is running
    val isPlaying
        get() = musicService?.let {
            it.playingStatus == 1
        } ?: false

    /**
     * Attaches the application to the SDK and initialises it before the play manager and
     * FavoriteService are created from the application context.
     */
    fun attach(activity: Activity) {
        appContext = activity;
        MusicSdkManager.getInstance().attachApp(activity.application)
        MusicSdkManager.getInstance().initSdk()
        musicService = MusicPlayManager.getInstance(activity.applicationContext)
        player = FavoriteService(activity.applicationContext)

    }

    /**
     * With a null or empty list, FavoriteService plays a shuffled album. Otherwise the whole list
     * is queued and the first item is played; for [a, b, c], the queue uses c's type and source
     * and a starts. When noAutoLaunch is set, the player screen is never opened.
     */
    fun playTracks(tracks: List<CommTrackBean>? = null, showUI: Boolean = true) {
        if (tracks.isNullOrEmpty()) {
            Log.d(TAG, "")
            player?.playShuffledAlbum(showUI)
        } else {
            val track = tracks.last()
            musicService?.playListAt(tracks, track.type, track.source, "", TOUCH_TYPE_VOICE)
            if (FavoriteService.noAutoLaunch) {
                playTrack(tracks[0], false)
            } else {
                playTrack(tracks[0], showUI)
            }
        }
    }

    /**
     * The player screen opens with the track as its "item" extra unless the top scene is named
     * SCENE_NAME_NAV; a null top scene also opens it.
     */
    private fun playTrack(track: CommTrackBean, showUI: Boolean) {
        musicService?.play(track, track.type, track.source)
        if (showUI) {
            val top = SceneManager.getTopScene()
            if (top?.name != "SCENE_NAME_NAV") {
                val intent = Intent(appContext, MusicPlayerActivity3::class.java)
                intent.putExtra("item", track)
                appContext?.startActivity(intent)
            }
        }
    }

    /**
     * The outcome arrives later in SearchCallback.
     */
    fun search(key: String, type: String, showUI: Boolean = true) {
        Log.d(TAG, "search key:$key")
        player?.playByType(key, type, SearchCallback, showUI)
    }

    fun pause() {
        currentTrack ?: return
        musicService?.pauseWithSource(TOUCH_TYPE_VOICE)
    }

    fun resume() {
        currentTrack ?: return
        musicService?.resumeWithSource(TOUCH_TYPE_VOICE)
    }

    fun previous() {
        currentTrack ?: return
        // An offset of -1 steps back and +1 (in next) steps forward, both tagged as
        // voice-initiated.
        musicService?.skipTrackFrom(-1, TOUCH_TYPE_VOICE)
    }

    fun next() {
        currentTrack ?: return
        musicService?.skipTrackFrom(1, TOUCH_TYPE_VOICE)
    }

    /**
     * Picks an index in [0, size) of the current playlist, so a size of 5 gives 0 to 4; a missing
     * or empty playlist plays nothing.
     */
    fun playRandom() {
        val list = playlist
        val max = list?.size ?: 0
        if (max > 0) {
            val index = Random().nextInt(max)
            player?.playItemAt(index)
        }
    }

    fun stop() {
        currentTrack ?: return
        musicService?.stop()
    }

    fun playFirst() {
        currentTrack ?: return
        // Passes position "0" to seekTo for the current track.
        musicService?.seekTo("0", TOUCH_TYPE_VOICE)
    }

    fun collectCurrent() {
        currentTrack ?: return
        // true collects and false (in uncollectCurrent) uncollects; the reply is spoken by the
        // matching callback.
        player?.collectCurrent(true, CollectCallback)
    }

    fun uncollectCurrent() {
        currentTrack ?: return
        player?.collectCurrent(false, UncollectCallback)
    }

    fun setPlayMode(mode: Int) {
        musicService?.setLoopMode(mode)
    }

    fun release() {
        MusicSdkManager.getInstance().release()
    }

    private object SearchCallback : FavoriteService.ResultCallback {
        override fun onResult(code: Int, result: String?) {
            Log.d(TAG, "Search-> $result @$code")
            // Posting to mainHandler shows the toast on the main looper whatever thread delivers
            // the result; a message of exactly "success" shows no toast.
            mainHandler.post(SearchToastRunnable(result))
        }

        private class SearchToastRunnable(val message: String?) : Runnable {
            override fun run() {
                if (message != "success") {
                    Toast.makeText(appContext?.applicationContext, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private object CollectCallback : FavoriteService.ResultCallback {
        override fun onResult(code: Int, result: String?) {
            Log.d(TAG, "collect $result with code $code")
            // Code 1 plays a fixed prompt; any other code reads the returned text aloud.
            if (code != 1) {
                VoiceManager.playTts(result)
            } else {
                VoiceManager.playTts("")
            }
        }
    }

    private object UncollectCallback : FavoriteService.ResultCallback {
        override fun onResult(code: Int, result: String?) {
            Log.d(TAG, "collect $result with code $code")
            if (code != 1) {
                VoiceManager.playTts(result)
            } else {
                VoiceManager.playTts("")
            }
        }
    }

    fun isServiceBound(): Boolean {
        // Returns false until attach has created the FavoriteService.
        return player?.isAppInstalled(appContext, "") ?: false
    }
}
