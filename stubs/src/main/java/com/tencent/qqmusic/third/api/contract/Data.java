// Stand-in for the QQ Music OpenAPI: com.tencent.qqmusic.third.api.contract.Data, the shapes of the
// JSON the API returns in "data" (a list of FolderInfo for getFolderList, of Song for getSongList,
// getUserSongList, search and getPlayList; one Song for getCurrentSong). Serialised with Gson, so
// the field names are the JSON keys.
package com.tencent.qqmusic.third.api.contract;

public class Data {

    public static class Singer {
        public long id;
        public String mid;
        public String title;
    }

    public static class Album {
        public long id;
        public String mid;
        public String title;
        public String coverUri;
    }

    public static class Song {
        public long id;
        public String mid;
        public String title;
        public Singer singer;
        public Album album;
    }

    public static class FolderInfo {
        public String id;
        public String mainTitle;
        public String subTitle;
        public String picUrl;
        public boolean isSongFolder;
        public int type;
    }
}
