// Part of the QQ Music stand-in (not an SDK class): the QQ Music app's API service as one
// connection (from callerPackage) sees it; it answers the OpenAPI commands from the app's state.
// execute answers on the calling thread; executeAsync answers on the main looper.
//
// Commands and their Bundle parameters -> answer ("code" always; codes in QQMusicApp):
//   hi (sdkVersionCode, platformType) -> 5 unverified caller, 7 nobody logged in, else 0
//   getLoginState -> data int: 1 logged in, 0 not
//   requestAuth (encryptString) -> encryptString: {openId, openToken, expireTime, nonce, sign} for the caller's key
//   getFolderList (folderId, folderType, page) -> data: JSON [FolderInfo], hasMore
//   getSongList (folderId, folderType, page) -> data: JSON [Song], hasMore (我喜欢 needs a login)
//   getUserSongList (openId, openToken, folderId, folderType, page) -> as getSongList, needs a grant
//   isFavouriteMid (midList) -> data: boolean[]; addToFavourite / removeFromFavourite (midList); need a grant
//   search (keyword, searchType 0 = songs, firstPage) -> data: JSON [Song], hasMore; firstPage=false gives the next page
//   getPlayList -> data: JSON [Song] of the queue; playSongMidAtIndex (midList, index)
//   getCurrentSong -> data: JSON Song (absent when nothing is loaded); getPlaybackState -> data int
//   getCurrTime / getTotalTime -> data long (ms); seekForward / seekBack (time, ms)
//   playMusic, pauseMusic, resumeMusic, stopMusic, skipToNext, skipToPrevious
//   getPlayMode -> data int; setPlayMode (playMode: 0 list loop, 1 single loop, 2 shuffle)
// Every command except hi needs a verified caller (5); registerEventListener from an unverified
// caller is ignored.
package com.tencent.qqmusic.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.tencent.qqmusic.third.api.contract.Data;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.util.ArrayList;
import java.util.List;

final class QQMusicApiBinder extends IQQMusicApi.Stub {
    private final QQMusicApp app;
    private final String callerPackage;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private String searchKeyword;
    private int searchNextPage;

    QQMusicApiBinder(QQMusicApp app, String callerPackage) {
        this.app = app;
        this.callerPackage = callerPackage;
    }

    @Override
    public Bundle execute(String action, Bundle params) {
        Bundle in = params == null ? new Bundle() : params;
        Bundle out = new Bundle();
        out.putInt("code", answer(action == null ? "" : action, in, out));
        return out;
    }

    @Override
    public void executeAsync(final String action, final Bundle params, final IQQMusicApiCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Bundle out = execute(action, params);
                if (callback == null) return;
                try {
                    callback.onReturn(out);
                } catch (RemoteException ignored) {
                    // The caller is gone.
                }
            }
        });
    }

    @Override
    public void registerEventListener(List<String> events, IQQMusicApiEventListener listener) {
        if (app.isVerified(callerPackage)) app.player().register(events, listener);
    }

    @Override
    public void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) {
        app.player().unregister(events, listener);
    }

    /** Fills out and returns the code. */
    private int answer(String action, Bundle in, Bundle out) {
        if (action.equals("hi")) {
            if (!app.isVerified(callerPackage)) return QQMusicApp.ERROR_CALLER_NOT_VERIFIED;
            return app.account() == null ? QQMusicApp.ERROR_NOT_LOGGED_IN : QQMusicApp.OK;
        }
        if (!app.isVerified(callerPackage)) return QQMusicApp.ERROR_CALLER_NOT_VERIFIED;
        QQMusicPlayer player = app.player();
        QQMusicLibrary library = app.library();
        switch (action) {
            case "getLoginState":
                out.putInt("data", app.account() != null ? 1 : 0);
                return QQMusicApp.OK;
            case "requestAuth": {
                Bundle answer = app.authorise(callerPackage, in.getString("encryptString"));
                out.putAll(answer);
                return answer.getInt("code");
            }
            case "getFolderList": {
                int type = in.getInt("folderType");
                if (type == QQMusicLibrary.TYPE_FAVOURITE && app.account() == null) return QQMusicApp.ERROR_NOT_LOGGED_IN;
                List<Data.FolderInfo> folders = library.rootFolders(in.getString("folderId"), type);
                if (folders == null) return QQMusicApp.ERROR_BAD_PARAMETER;
                return page(folders, in.getInt("page"), out);
            }
            case "getSongList": {
                int type = in.getInt("folderType");
                if (type == QQMusicLibrary.TYPE_FAVOURITE && app.account() == null) return QQMusicApp.ERROR_NOT_LOGGED_IN;
                return songPage(library.folderSongs(in.getString("folderId"), type, app.account(), System.currentTimeMillis()), in.getInt("page"), out);
            }
            case "getUserSongList": {
                if (app.account() == null) return QQMusicApp.ERROR_NOT_LOGGED_IN;
                if (!app.isAuthorised(callerPackage, in.getString("openId"), in.getString("openToken"), true)) return QQMusicApp.ERROR_NOT_AUTHORISED;
                int type = in.getInt("folderType");
                if (type != QQMusicLibrary.TYPE_FAVOURITE) return QQMusicApp.ERROR_BAD_PARAMETER;
                return songPage(library.folderSongs(in.getString("folderId"), type, app.account(), System.currentTimeMillis()), in.getInt("page"), out);
            }
            case "isFavouriteMid":
            case "addToFavourite":
            case "removeFromFavourite": {
                if (app.account() == null) return QQMusicApp.ERROR_NOT_LOGGED_IN;
                if (!app.isAuthorised(callerPackage, null, null, false)) return QQMusicApp.ERROR_NOT_AUTHORISED;
                List<String> mids = in.getStringArrayList("midList");
                if (mids == null || mids.isEmpty()) return QQMusicApp.ERROR_BAD_PARAMETER;
                for (String mid : mids) if (library.song(mid) == null) return QQMusicApp.ERROR_BAD_PARAMETER;
                if (action.equals("isFavouriteMid")) {
                    boolean[] favourite = new boolean[mids.size()];
                    for (int i = 0; i < mids.size(); i++) favourite[i] = library.isFavourite(app.account(), mids.get(i));
                    out.putBooleanArray("data", favourite);
                } else {
                    for (String mid : mids) library.setFavourite(app.account(), mid, action.equals("addToFavourite"));
                }
                return QQMusicApp.OK;
            }
            case "search": {
                String keyword = in.getString("keyword");
                if (keyword == null || keyword.trim().isEmpty() || in.getInt("searchType") != 0) return QQMusicApp.ERROR_BAD_PARAMETER;
                if (in.getBoolean("firstPage", true) || !keyword.equals(searchKeyword)) {
                    searchKeyword = keyword;
                    searchNextPage = 0;
                }
                int code = songPage(library.search(keyword), searchNextPage, out);
                searchNextPage++;
                return code;
            }
            case "getPlayList": {
                List<QQMusicLibrary.SongEntry> queue = new ArrayList<>();
                for (String mid : player.getQueue()) queue.add(library.song(mid));
                out.putString("data", gson.toJson(songs(queue)));
                out.putBoolean("hasMore", false);
                return QQMusicApp.OK;
            }
            case "playSongMidAtIndex":
                return player.playMids(in.getStringArrayList("midList"), in.getInt("index"));
            case "getCurrentSong": {
                String mid = player.getCurrentMid();
                if (mid != null) out.putString("data", gson.toJson(library.toSong(library.song(mid))));
                return QQMusicApp.OK;
            }
            case "getPlaybackState":
                out.putInt("data", player.getState());
                return QQMusicApp.OK;
            case "getCurrTime":
                out.putLong("data", player.getPositionMs());
                return QQMusicApp.OK;
            case "getTotalTime":
                out.putLong("data", player.getDurationMs());
                return QQMusicApp.OK;
            case "seekForward":
                return player.seekBy(Math.abs(in.getLong("time")));
            case "seekBack":
                return player.seekBy(-Math.abs(in.getLong("time")));
            case "playMusic":
                return player.play();
            case "pauseMusic":
                return player.pause();
            case "resumeMusic":
                return player.resume();
            case "stopMusic":
                return player.stop();
            case "skipToNext":
                return player.skip(1);
            case "skipToPrevious":
                return player.skip(-1);
            case "getPlayMode":
                out.putInt("data", player.getMode());
                return QQMusicApp.OK;
            case "setPlayMode":
                return player.setMode(in.getInt("playMode", -1));
            default:
                return QQMusicApp.ERROR_BAD_PARAMETER;
        }
    }

    private int songPage(List<QQMusicLibrary.SongEntry> all, int page, Bundle out) {
        if (all == null) return QQMusicApp.ERROR_BAD_PARAMETER;
        return page(songs(all), page, out);
    }

    private List<Data.Song> songs(List<QQMusicLibrary.SongEntry> entries) {
        List<Data.Song> list = new ArrayList<>();
        for (QQMusicLibrary.SongEntry e : entries) list.add(app.library().toSong(e));
        return list;
    }

    private <T> int page(List<T> all, int page, Bundle out) {
        if (page < 0) return QQMusicApp.ERROR_BAD_PARAMETER;
        int from = Math.min(all.size(), page * QQMusicLibrary.PAGE_SIZE);
        int to = Math.min(all.size(), from + QQMusicLibrary.PAGE_SIZE);
        out.putString("data", gson.toJson(new ArrayList<>(all.subList(from, to))));
        out.putBoolean("hasMore", to < all.size());
        return QQMusicApp.OK;
    }
}
