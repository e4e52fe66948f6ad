/*
 * Turns a voice broadcast into playback through PlayerProxy, so PlayerProxy must already be
 * attached. If the broadcast carries a non-empty Song list, each song is mapped to a CommTrackBean
 * and the whole list is played. Otherwise the text fields are used: if all are empty, a shuffled
 * album plays, and if any is set, they are joined into one search key.
 */
package com.draroren.multimedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.carassist.bt.voice.common.Song

class VoiceSongReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val songs = intent.getParcelableArrayListExtra<Song>("value_extra")
        // A missing extra becomes an empty string, so absent and blank fields are treated the
        // same.
        val song = intent.getStringExtra("key_song") ?: ""
        val singer = intent.getStringExtra("key_singer") ?: ""
        val language = intent.getStringExtra("key_language") ?: ""
        val type = intent.getStringExtra("key_type") ?: ""
        val style = intent.getStringExtra("key_style") ?: ""
        val album = intent.getStringExtra("key_album") ?: ""
        val gender = intent.getStringExtra("key_gender") ?: ""
        val theme = intent.getStringExtra("key_theme") ?: ""

        if (songs == null || songs.isEmpty()) {
            if (song.isEmpty() && singer.isEmpty() && language.isEmpty()
                && type.isEmpty() && style.isEmpty() && album.isEmpty()
                && gender.isEmpty() && theme.isEmpty()
            ) {
                PlayerProxy.playTracks()
            } else {
                // Empty fields leave gaps. For singer "A", theme "C" and the rest empty, the key
                // becomes " A  C     ", which trims to "A  C" with a double space inside.
                val key = "$album $singer $song $theme $style $type $language $gender"
                PlayerProxy.search(key.trim(), "")
            }
            return
        }

        val tracks = songs.map { s ->
            val track = CommTrackBean()
            track.id = PathHasher.hash(s.path).toString()
            // A null path takes the else branch and is tagged "search".
            if (s.path?.startsWith("") == true) {
                track.type = ""
                track.albumId = "radioSearch"
            } else {
                track.type = ""
                track.albumId = "search"
            }
            track.source = ""
            track.trackTitle = s.title ?: ""
            track.tackWebUrl = s.path ?: ""
            track.announcerName = s.singer ?: ""
            track.trackCoverUrlSmall = s.cover ?: ""
            track.albumCoverUrlSmall = ""
            track.albumTitle = s.subTitle ?: ""
            track.userId = DataManager.getInstance(context).userId
            // Joins the user id and the path hash, so user "u1" and id "42" give "u1|42".
            track.userandTrackId = "${track.userId}|${track.id}"
            track
        }
        PlayerProxy.playTracks(tracks)
    }

}
