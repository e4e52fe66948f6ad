/*
 * Reads audio entries from the device's external MediaStore and turns them into CommTrackBean
 * objects marked as local music. loadTracks replaces the static tracks list on every call: it
 * splits each display name into artist and title and keeps only titles ending in ".mp3".
 * countTracks runs the same query but counts names ending in ".mp3" or ".aac", so its number can
 * differ from the size of tracks. Both methods write the same static scratch fields, which keep
 * the last row's values after a call.
 */
package com.draroren.ag35.remotekey.multimedia.ui.localmusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicScanner {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Holds the bean being filled for the current row; after loadTracks it refers to the last row
     * read, whether or not that row was added.
     */
    public static CommTrackBean currentTrack;

    /**
     * Replaced by a new list on each loadTracks call, so a caller holding the previous list keeps
     * the old contents.
     */
    public static List<CommTrackBean> tracks;


    /**
     * 获取本地歌曲
     */
    public static List<CommTrackBean> loadTracks(Context context) {

        tracks = new ArrayList<>();

        ContentResolver resolver = context.getContentResolver();
        // A null projection returns every column; rows come in MediaStore TITLE_KEY order, so the
        // list follows that key rather than the title parsed below.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        // 按标题排序
        if (cursor != null) {
            while (cursor.moveToNext()) {
                currentTrack = new CommTrackBean();
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
                // column.
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                trackId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));


                // A row with no display name or no artist is skipped completely.
                if (displayName != null && artist != null) {
                    // The MediaStore placeholder artist "<unknown>" is replaced before it is
                    // stored.
                    artist = artist.replace("<unknown>", "未知");
                    currentTrack.setAnnouncerName(artist);
                    currentTrack.setTackBufferAddress(filePath);
                    currentTrack.setDuration(duration);
                    // The MediaStore id is negated and stored as text, so id 42 becomes "-42" and
                    // userandTrackId becomes the user id followed by "|-42".
                    currentTrack.setId(trackId * -1 + "");
                    currentTrack.setAlbumId(albumId + "");
                    // The text before the first hyphen becomes the announcer, and the rest of the
                    // name becomes the title. For example, "Artist-Song.mp3" gives
                    // "Artist" and "Song.mp3". Spaces around the hyphen are kept.
                    if (displayName.contains("-")) {
//                        获取歌曲名
                        String temp[] = displayName.split("-", 2);
                        artist = temp[0];
                        currentTrack.setAnnouncerName(artist);
                        displayName = temp[1];
                        currentTrack.setTrackTitle(displayName);
                    } else {
                        currentTrack.setTrackTitle(displayName);
                    }

                    currentTrack.setAlbumTitle("本地");
                    currentTrack.setSource("本地");
                    currentTrack.setType("音乐");
                    currentTrack.setTapname("本地");
                    currentTrack.setUserId(DataManager.getInstance(context).getUserId());
                    currentTrack.setUserandTrackId(currentTrack.getUserId() + "|" + currentTrack.getId());

//          判断歌曲结尾名是否符合,现在只添加MP3格式的音频
                    if (currentTrack.getTrackTitle().endsWith(".mp3")) {
                        tracks.add(currentTrack);
                    }
                }
            }

            cursor.close();
        }

        return tracks;

    }

    /**
     * Scratch fields shared by both methods; each row overwrites them.
     */
    private static String displayName;
    private static String artist;
    private static String filePath;
    private static int duration;
    private static long size;
    private static long trackId;
    private static long albumId;


    /**
     * Counts matching audio entries without building beans or changing tracks, though it still
     * overwrites displayName.
     */
    public static int countTracks(Context context) {
        int mTrackCount = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        // 按标题排序
        if (cursor != null) {
            while (cursor.moveToNext()) {
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
//          判断歌曲结尾名是否符合,现在只统计MP3,AAC格式的音频
                if (displayName != null && (displayName.endsWith(".mp3") || displayName.endsWith(".aac"))){
                    mTrackCount++;
                }

            }
            cursor.close();
        }
        return mTrackCount;

    }
}
