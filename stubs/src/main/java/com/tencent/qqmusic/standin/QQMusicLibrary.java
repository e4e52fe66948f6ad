// Part of the QQ Music stand-in (not an SDK class): the QQ Music app's music library. Twenty songs,
// the folders the OpenAPI shows them in and each account's favourites ("我喜欢"). Folder contents
// are computed: the charts rank the songs by plays, by a popularity index (plays weighted towards
// recent releases) and by release date; a recommendation list picks the songs of its genres, and
// "今日私享" takes eight songs starting at a place that moves with the day of the year.
//
// Folders (folderId, folderType): root ("", 2) lists the charts "4|10005" 流行指数榜,
// "26|10005" 热歌榜 and "427|10005" 新歌榜 (type 102); root ("", 3) lists the recommendation
// lists "7277724029|10014" 今日私享, "7277724030|10014" 轻松午后, "7277724031|10014" 活力节拍
// (type 103; ("", 103) means 今日私享); root ("", 101) lists "201|1" 我喜欢 (type 101), the
// logged-in account's favourites, newest first. Pages hold PAGE_SIZE entries and start at 0.
package com.tencent.qqmusic.standin;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class QQMusicLibrary {
    public static final int PAGE_SIZE = 10;

    public static final int TYPE_CHART_ROOT = 2;
    public static final int TYPE_RECOMMEND_ROOT = 3;
    public static final int TYPE_FAVOURITE = 101;
    public static final int TYPE_CHART = 102;
    public static final int TYPE_RECOMMEND = 103;

    public static final String FAVOURITE_FOLDER_ID = "201|1";

    private static final String IMG = "https://y.qq-standin.invalid";
    /** The catalogue's "today" for release dates: day numbers count back from it. */
    private static final int CATALOGUE_DAY = 2000;

    static final class SongEntry {
        long id; String mid; String title; long singerId; String singer; long albumId; String album;
        String genre; int seconds; long plays; int releaseDay;
    }

    static final class FolderEntry {
        String id; String title; String subTitle; int type; int rootType; List<String> genres;
    }

    private final List<SongEntry> songs = new ArrayList<>();
    private final List<FolderEntry> folders = new ArrayList<>();
    private final Map<String, List<String>> favourites = new HashMap<>();

    QQMusicLibrary() {
        song("林语", "晚风的信", "晚风专辑", "流行", 246, 8200000, 1990);
        song("林语", "城南旧事", "晚风专辑", "流行", 231, 5100000, 1990);
        song("林语", "纸飞机", "城市边缘", "流行", 219, 12400000, 1700);
        song("北岸乐队", "出发吧", "北岸", "摇滚", 254, 6600000, 1400);
        song("北岸乐队", "灯塔", "北岸", "摇滚", 278, 3900000, 1400);
        song("北岸乐队", "夜车", "夜车", "摇滚", 301, 2300000, 1996);
        song("Stella", "Blue Window", "Window", "欧美", 203, 9700000, 1850);
        song("Stella", "Paper Moon", "Window", "欧美", 187, 7400000, 1850);
        song("Stella", "Runaway Light", "Runaway", "欧美", 214, 1800000, 1998);
        song("陈默", "一个人的旅行", "旅行", "民谣", 265, 4500000, 1200);
        song("陈默", "南方的雨", "旅行", "民谣", 242, 6900000, 1200);
        song("陈默", "小镇", "小镇", "民谣", 233, 1200000, 1994);
        song("Echo Lane", "Neon Pulse", "Pulse", "电子", 196, 5300000, 1600);
        song("Echo Lane", "Skyline", "Pulse", "电子", 222, 4100000, 1600);
        song("Echo Lane", "Midnight Drive", "Drive", "电子", 238, 2600000, 1999);
        song("小河", "清晨的钢琴", "安静时光", "轻音乐", 180, 3500000, 1500);
        song("小河", "雨后", "安静时光", "轻音乐", 192, 2900000, 1500);
        song("小河", "星空下", "星空", "轻音乐", 205, 1500000, 1997);
        song("周小满", "奔跑", "奔跑", "流行", 211, 10100000, 1950);
        song("周小满", "我们的夏天", "奔跑", "流行", 226, 7800000, 1950);

        folder("4|10005", "流行指数榜", "播放与新鲜度综合排名", TYPE_CHART, TYPE_CHART_ROOT);
        folder("26|10005", "热歌榜", "播放量排名", TYPE_CHART, TYPE_CHART_ROOT);
        folder("427|10005", "新歌榜", "最新发行", TYPE_CHART, TYPE_CHART_ROOT);
        folder("7277724029|10014", "今日私享", "每日更新", TYPE_RECOMMEND, TYPE_RECOMMEND_ROOT);
        folder("7277724030|10014", "轻松午后", "民谣与轻音乐", TYPE_RECOMMEND, TYPE_RECOMMEND_ROOT, "民谣", "轻音乐");
        folder("7277724031|10014", "活力节拍", "摇滚与电子", TYPE_RECOMMEND, TYPE_RECOMMEND_ROOT, "摇滚", "电子");
        folder(FAVOURITE_FOLDER_ID, "我喜欢", "我收藏的歌曲", TYPE_FAVOURITE, TYPE_FAVOURITE);
    }

    private void song(String singer, String title, String album, String genre, int seconds, long plays, int releaseDay) {
        SongEntry s = new SongEntry();
        s.id = 300000 + songs.size() + 1;
        s.mid = String.format(Locale.US, "qsm%05d", s.id - 300000);
        s.title = title; s.singer = singer; s.album = album; s.genre = genre;
        s.seconds = seconds; s.plays = plays; s.releaseDay = releaseDay;
        s.singerId = 4000 + Math.abs(singer.hashCode() % 1000);
        s.albumId = 5000 + Math.abs(album.hashCode() % 1000);
        songs.add(s);
    }

    private void folder(String id, String title, String subTitle, int type, int rootType, String... genres) {
        FolderEntry f = new FolderEntry();
        f.id = id; f.title = title; f.subTitle = subTitle; f.type = type; f.rootType = rootType; f.genres = Arrays.asList(genres);
        folders.add(f);
    }

    // ------------------------------------------------------------------ look-ups

    synchronized SongEntry song(String mid) {
        for (SongEntry s : songs) if (s.mid.equals(mid)) return s;
        return null;
    }

    /** The sub-folders of a root, or null when (folderId, folderType) is no root. */
    synchronized List<Data.FolderInfo> rootFolders(String folderId, int folderType) {
        if (folderId != null && !folderId.isEmpty()) return null;
        List<Data.FolderInfo> list = new ArrayList<>();
        for (FolderEntry f : folders) {
            if (f.rootType == folderType && f.type != folderType) list.add(toFolder(f));
            if (folderType == TYPE_FAVOURITE && f.type == TYPE_FAVOURITE) list.add(toFolder(f));
        }
        return list.isEmpty() ? null : list;
    }

    /** The songs of a song folder, or null when there is no such folder. account is needed for 我喜欢. */
    synchronized List<SongEntry> folderSongs(String folderId, int folderType, String account, long todayMillis) {
        FolderEntry folder = null;
        for (FolderEntry f : folders) {
            if (f.type != folderType) continue;
            boolean byId = f.id.equals(folderId);
            boolean first = (folderId == null || folderId.isEmpty()) && folder == null;
            if (byId || first) folder = f;
            if (byId) break;
        }
        if (folder == null) return null;
        List<SongEntry> list = new ArrayList<>(songs);
        switch (folder.id) {
            case "26|10005":
                Collections.sort(list, byPlays());
                return list;
            case "4|10005":
                Collections.sort(list, new Comparator<SongEntry>() {
                    @Override
                    public int compare(SongEntry x, SongEntry y) { return Double.compare(popularity(y), popularity(x)); }
                });
                return list;
            case "427|10005":
                Collections.sort(list, new Comparator<SongEntry>() {
                    @Override
                    public int compare(SongEntry x, SongEntry y) {
                        return x.releaseDay != y.releaseDay ? y.releaseDay - x.releaseDay : Long.compare(y.plays, x.plays);
                    }
                });
                return new ArrayList<>(list.subList(0, PAGE_SIZE));
            case "7277724029|10014": {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(todayMillis);
                int start = (c.get(Calendar.DAY_OF_YEAR) * 7) % songs.size();
                List<SongEntry> picked = new ArrayList<>();
                for (int i = 0; i < 8; i++) picked.add(songs.get((start + i * 3) % songs.size()));
                return new ArrayList<>(new LinkedHashSet<>(picked));
            }
            case FAVOURITE_FOLDER_ID: {
                List<SongEntry> favoured = new ArrayList<>();
                for (String mid : favourites(account)) favoured.add(song(mid));
                return favoured;
            }
            default: {
                List<SongEntry> matching = new ArrayList<>();
                for (SongEntry s : songs) if (folder.genres.contains(s.genre)) matching.add(s);
                Collections.sort(matching, byPlays());
                return matching;
            }
        }
    }

    /** Songs whose title, singer or album contains the keyword, most played first. */
    synchronized List<SongEntry> search(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<SongEntry> hits = new ArrayList<>();
        for (SongEntry s : songs) {
            if (s.title.toLowerCase(Locale.ROOT).contains(k) || s.singer.toLowerCase(Locale.ROOT).contains(k)
                    || s.album.toLowerCase(Locale.ROOT).contains(k)) hits.add(s);
        }
        Collections.sort(hits, byPlays());
        return hits;
    }

    // ------------------------------------------------------------------ favourites

    /** The account's favourite mids, newest first. */
    synchronized List<String> favourites(String account) {
        List<String> list = favourites.get(account);
        if (list == null) {
            list = new ArrayList<>();
            favourites.put(account, list);
        }
        return list;
    }

    synchronized boolean isFavourite(String account, String mid) { return favourites(account).contains(mid); }

    synchronized void setFavourite(String account, String mid, boolean favourite) {
        List<String> list = favourites(account);
        list.remove(mid);
        if (favourite) list.add(0, mid);
    }

    // ------------------------------------------------------------------ JSON shapes

    Data.Song toSong(SongEntry s) {
        Data.Song song = new Data.Song();
        song.id = s.id;
        song.mid = s.mid;
        song.title = s.title;
        song.singer = new Data.Singer();
        song.singer.id = s.singerId;
        song.singer.mid = "qss" + s.singerId;
        song.singer.title = s.singer;
        song.album = new Data.Album();
        song.album.id = s.albumId;
        song.album.mid = "qsa" + s.albumId;
        song.album.title = s.album;
        song.album.coverUri = IMG + "/album/" + s.albumId + ".jpg";
        return song;
    }

    private static Data.FolderInfo toFolder(FolderEntry f) {
        Data.FolderInfo info = new Data.FolderInfo();
        info.id = f.id;
        info.mainTitle = f.title;
        info.subTitle = f.subTitle;
        info.picUrl = IMG + "/folder/" + f.id.replace("|", "_") + ".jpg";
        info.isSongFolder = true;
        info.type = f.type;
        return info;
    }

    private static Comparator<SongEntry> byPlays() {
        return new Comparator<SongEntry>() {
            @Override
            public int compare(SongEntry x, SongEntry y) { return Long.compare(y.plays, x.plays); }
        };
    }

    /** Plays weighted by release age: a song released today counts its plays in full. */
    private static double popularity(SongEntry s) {
        return s.plays * 60.0 / (60 + CATALOGUE_DAY - s.releaseDay);
    }
}
