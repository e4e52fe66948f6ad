// Part of the Ximalaya open SDK stand-in (not an SDK class): the in-memory content catalogue that
// CommonRequest queries in place of the Ximalaya servers. Three categories with their tags, eleven
// albums (one paid) with their tracks, thirteen radios (national, three of the four provinces,
// network) and each radio's day schedule, computed for the requested weekday from the clock. Every
// answer is a fresh set of model objects built from the catalogue and filtered, sorted and paged
// by the request's parameters, so a caller that edits a result does not change the catalogue.
package com.ximalaya.ting.android.opensdk.standin;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class XmCatalogue {
    /** CommonRequest.init was not called (or CommonRequest.release was called since). */
    public static final int ERROR_NOT_INITIALIZED = 1001;
    /** A required parameter is missing, or a parameter has a value the API does not take. */
    public static final int ERROR_BAD_PARAMETER = 1002;
    /** The album or radio named by the request does not exist. */
    public static final int ERROR_NOT_FOUND = 1003;

    public static final int RADIO_TYPE_NATIONAL = 1;
    public static final int RADIO_TYPE_PROVINCE = 2;
    public static final int RADIO_TYPE_NETWORK = 3;

    private static final int MAX_PAGE_SIZE = 200;
    private static final long DAY = 24L * 3600 * 1000;
    /** 2020-01-01T00:00Z: creation and update times of the catalogue are days after it. */
    private static final long EPOCH = 1577836800000L;
    /**
     * The audio, live and image addresses all sit under the reserved .invalid top-level domain,
     * which by standard never resolves, so none of the URLs built from these roots can be fetched
     * or played, unlike the real service's addresses.
     */
    private static final String AUDIO = "https://aod.xm-standin.invalid";
    private static final String LIVE = "https://live.xm-standin.invalid";
    private static final String IMG = "https://img.xm-standin.invalid";

    private static XmCatalogue instance;

    public static synchronized XmCatalogue get() {
        if (instance == null) instance = new XmCatalogue();
        return instance;
    }

    // ---------------------------------------------------------------- the catalogue's entries

    private static final class CategoryEntry {
        final long id; final String name;
        CategoryEntry(long id, String name) { this.id = id; this.name = name; }
    }

    private static final class AnnouncerEntry {
        final long id; final String nickname;
        AnnouncerEntry(long id, String nickname) { this.id = id; this.nickname = nickname; }
    }

    private static final class TrackEntry {
        long id; String title; int seconds; int order; long playCount; long createdAt;
    }

    private static final class AlbumEntry {
        long id; int categoryId; List<String> tags; String trackTag; String title; String intro; AnnouncerEntry announcer;
        String speakerIntro; int finished; boolean paid; String score; long playCount; long subscribeCount;
        long createdAt; long updatedAt; final List<TrackEntry> tracks = new ArrayList<>();
    }

    private static final class RadioEntry {
        long id; int type; long provinceCode; String name; String desc; long playCount; String[][] day;
    }

    private static final class ProvinceEntry {
        final long code; final String name;
        ProvinceEntry(long code, String name) { this.code = code; this.name = name; }
    }

    private final List<CategoryEntry> categories = new ArrayList<>();
    private final List<AlbumEntry> albums = new ArrayList<>();
    private final List<RadioEntry> radios = new ArrayList<>();
    private final List<ProvinceEntry> provinces = new ArrayList<>();

    // Day plans of the radios: {start "HH:mm", programme name}; each slot ends where the next begins.
    private static final String[][] NEWS_DAY = {{"00:00", "午夜新闻"}, {"06:00", "新闻和报纸摘要"}, {"07:00", "新闻纵横"},
            {"09:00", "新闻进行时"}, {"12:00", "午间新闻"}, {"14:00", "财经资讯"}, {"17:00", "新闻晚高峰"},
            {"19:00", "全国新闻联播"}, {"21:00", "今日观察"}, {"23:00", "夜间新闻"}};
    private static final String[][] TRAFFIC_DAY = {{"00:00", "夜行路况"}, {"06:30", "早安路况"}, {"09:00", "一路畅通"},
            {"12:00", "午间路况"}, {"16:30", "晚高峰直播"}, {"19:30", "汽车生活"}, {"22:00", "夜色车友会"}};
    private static final String[][] MUSIC_DAY = {{"00:00", "午夜音乐"}, {"07:00", "早安音乐"}, {"10:00", "经典流行"},
            {"13:00", "午后时光"}, {"16:00", "音乐排行榜"}, {"19:00", "乐坛新声"}, {"22:00", "夜色温柔"}};
    private static final String[][] LIGHT_MUSIC_DAY = {{"00:00", "轻音乐连播"}, {"08:00", "清晨钢琴"}, {"12:00", "午后爵士"},
            {"18:00", "黄昏吉他"}, {"21:00", "助眠白噪音"}};
    private static final String[][] AUDIOBOOK_DAY = {{"00:00", "有声书连播·上"}, {"06:00", "晨读经典"}, {"12:00", "午间故事会"},
            {"18:00", "有声书连播·下"}, {"22:00", "睡前故事"}};

    private XmCatalogue() {
        // The category list is fixed at these three entries, whereas the real Ximalaya service
        // returns its full, much longer category list.
        categories.add(new CategoryEntry(1, "资讯"));
        categories.add(new CategoryEntry(2, "音乐"));
        categories.add(new CategoryEntry(12, "相声评书"));

        provinces.add(new ProvinceEntry(110000, "北京"));
        provinces.add(new ProvinceEntry(310000, "上海"));
        provinces.add(new ProvinceEntry(320000, "江苏"));
        provinces.add(new ProvinceEntry(150000, "内蒙古"));

        AnnouncerEntry lin = new AnnouncerEntry(11, "音乐电台小林");
        AnnouncerEntry piano = new AnnouncerEntry(12, "钢琴师阿澜");
        AnnouncerEntry west = new AnnouncerEntry(13, "欧美音乐台");
        AnnouncerEntry crosstalk = new AnnouncerEntry(21, "相声俱乐部");
        AnnouncerEntry storyteller = new AnnouncerEntry(22, "评书老周");
        AnnouncerEntry news = new AnnouncerEntry(31, "早新闻编辑部");
        AnnouncerEntry tech = new AnnouncerEntry(32, "科技早知道");

        album(1001, 2, "精品,华语", "华语", "华语经典金曲", "传唱至今的华语老歌，主播逐首讲述创作背景。", lin,
                "十年电台音乐编辑。", 2, false, "9.2", 1860000, 5200, 400, 30,
                "月亮代表我的心", 215, "甜蜜蜜", 208, "童年", 276, "光阴的故事", 243, "外婆的澎湖湾", 198);
        album(1002, 2, "精品", "钢琴", "夜听钢琴曲", "睡前半小时的钢琴独奏。", piano,
                "钢琴演奏者，业余电台主播。", 1, false, "9.5", 980000, 8100, 300, 5,
                "月光奏鸣曲", 301, "梦中的婚礼", 254, "卡农", 322, "秋日私语", 236);
        album(1003, 2, "精品", "乐理", "乐理十二讲", "从音阶到和声的付费课程。", piano,
                "音乐学院讲师。", 2, true, "9.7", 120000, 2300, 200, 60,
                "第一讲 音阶", 1210, "第二讲 节奏", 1185, "第三讲 和弦", 1302);
        album(1004, 2, "欧美,新歌", "欧美流行", "欧美流行热单", "每周更新的欧美流行单曲。", west,
                "关注欧美榜单的音乐台。", 1, false, "8.9", 2400000, 12000, 150, 1,
                "Shape of Light", 233, "Blinding Nights", 201, "Levitate", 203, "Stay Here", 141, "Bad Habit Song", 231);
        album(1005, 2, "欧美", "摇滚", "欧美经典摇滚", "七八十年代的摇滚名曲。", west,
                "关注欧美榜单的音乐台。", 2, false, "9.0", 1350000, 6400, 500, 90,
                "Hotel Road", 390, "Stairway Song", 482, "Dream On Again", 268, "Bohemian Tale", 355);
        album(1006, 2, "新歌,华语", "华语", "本周新歌速递", "华语乐坛本周新歌。", lin,
                "十年电台音乐编辑。", 1, false, "8.6", 760000, 4100, 20, 0,
                "春风十里", 247, "夜航星", 262, "起风了", 325, "孤勇者", 256);
        album(2001, 12, "德云社", "相声", "德云社相声精选", "德云社经典相声段子。", crosstalk,
                "相声爱好者俱乐部。", 2, false, "9.6", 5200000, 31000, 700, 45,
                "口吐莲花", 1620, "学电台", 1510, "论捧逗", 1380, "大保镖", 1455, "八扇屏", 1702);
        album(2002, 12, "评书大全", "评书", "三国演义评书", "长篇评书《三国演义》。", storyteller,
                "评书艺人，说书三十年。", 2, false, "9.8", 8800000, 54000, 900, 200,
                "第一回 宴桃园", 1500, "第二回 鞭督邮", 1500, "第三回 议温明", 1500,
                "第四回 废汉帝", 1500, "第五回 发矫诏", 1500, "第六回 焚金阙", 1500);
        album(2003, 12, "小品大全", "小品", "春晚小品合集", "历年春晚小品音频版。", crosstalk,
                "相声爱好者俱乐部。", 1, false, "9.1", 3100000, 17000, 350, 12,
                "卖拐", 1020, "昨天今天明天", 1180, "不差钱", 1260);
        album(3001, 1, "今日热点", "新闻", "今日早新闻", "每天十分钟，听完昨夜今晨。", news,
                "早新闻编辑部。", 1, false, "8.7", 4300000, 26000, 600, 0,
                "早新闻·国内要闻", 612, "早新闻·国际速递", 580, "早新闻·财经快讯", 540);
        album(3002, 1, "科技数码", "科技", "科技早知道", "科技圈一周新闻与新品。", tech,
                "科技媒体编辑。", 1, false, "8.8", 2100000, 15000, 450, 3,
                "新手机发布会回顾", 1450, "芯片产业观察", 1620, "智能汽车的一周", 1510);

        radio(386, RADIO_TYPE_NATIONAL, 0, "中国之声", "全国新闻综合频率", 52000000, NEWS_DAY);
        radio(387, RADIO_TYPE_NATIONAL, 0, "经济之声", "全国财经频率", 18000000, NEWS_DAY);
        radio(388, RADIO_TYPE_NATIONAL, 0, "音乐之声", "全国流行音乐频率", 26000000, MUSIC_DAY);
        radio(389, RADIO_TYPE_NATIONAL, 0, "中国交通广播", "全国交通服务频率", 21000000, TRAFFIC_DAY);
        radio(1065, RADIO_TYPE_PROVINCE, 110000, "北京新闻广播", "北京人民广播电台新闻频率", 9800000, NEWS_DAY);
        radio(1066, RADIO_TYPE_PROVINCE, 110000, "北京交通广播", "北京人民广播电台交通频率", 15000000, TRAFFIC_DAY);
        radio(1067, RADIO_TYPE_PROVINCE, 110000, "北京音乐广播", "北京人民广播电台音乐频率", 7600000, MUSIC_DAY);
        radio(1201, RADIO_TYPE_PROVINCE, 310000, "上海新闻广播", "上海广播新闻频率", 8800000, NEWS_DAY);
        radio(1202, RADIO_TYPE_PROVINCE, 310000, "上海交通广播", "上海广播交通频率", 9100000, TRAFFIC_DAY);
        radio(1301, RADIO_TYPE_PROVINCE, 320000, "江苏新闻广播", "江苏广播新闻频率", 6100000, NEWS_DAY);
        radio(1302, RADIO_TYPE_PROVINCE, 320000, "江苏音乐广播", "江苏广播音乐频率", 5400000, MUSIC_DAY);
        radio(5001, RADIO_TYPE_NETWORK, 0, "网络台·轻音乐", "二十四小时轻音乐", 3300000, LIGHT_MUSIC_DAY);
        radio(5002, RADIO_TYPE_NETWORK, 0, "网络台·有声书", "二十四小时有声书", 2700000, AUDIOBOOK_DAY);
    }

    /** trackData: title, seconds, title, seconds, ... Plays are spread over the tracks, the first getting most. */
    private void album(long id, int categoryId, String tags, String trackTag, String title, String intro, AnnouncerEntry announcer,
                       String speakerIntro, int finished, boolean paid, String score, long playCount, long subscribeCount,
                       int createdDaysAfterEpoch, int daysBeforeUpdateEnd, Object... trackData) {
        AlbumEntry a = new AlbumEntry();
        a.id = id; a.categoryId = categoryId; a.tags = Arrays.asList(tags.split(",")); a.trackTag = trackTag; a.title = title; a.intro = intro;
        a.announcer = announcer; a.speakerIntro = speakerIntro; a.finished = finished; a.paid = paid; a.score = score;
        a.playCount = playCount; a.subscribeCount = subscribeCount;
        a.createdAt = EPOCH + createdDaysAfterEpoch * DAY;
        int n = trackData.length / 2;
        long weights = (long) n * (n + 1) / 2;
        for (int i = 0; i < n; i++) {
            TrackEntry t = new TrackEntry();
            t.id = id * 100 + i + 1;
            t.title = (String) trackData[2 * i];
            t.seconds = (Integer) trackData[2 * i + 1];
            t.order = i + 1;
            t.playCount = playCount * (n - i) / weights;
            // Released one week apart; the last release is daysBeforeUpdateEnd days before the
            // album's newest point (1000 days after the epoch).
            t.createdAt = EPOCH + (1000 - daysBeforeUpdateEnd - 7L * (n - 1 - i)) * DAY;
            a.tracks.add(t);
        }
        a.updatedAt = a.tracks.get(n - 1).createdAt;
        albums.add(a);
    }

    private void radio(long id, int type, long provinceCode, String name, String desc, long playCount, String[][] day) {
        RadioEntry r = new RadioEntry();
        r.id = id; r.type = type; r.provinceCode = provinceCode; r.name = name; r.desc = desc; r.playCount = playCount; r.day = day;
        radios.add(r);
    }

    // ---------------------------------------------------------------- queries

    public CategoryList categories() {
        List<Category> list = new ArrayList<>();
        for (CategoryEntry c : categories) {
            Category category = new Category();
            category.setId(c.id);
            category.setCategoryName(c.name);
            category.setCoverUrlSmall(IMG + "/category/" + c.id + ".jpg");
            list.add(category);
        }
        CategoryList result = new CategoryList();
        result.setCategories(list);
        return result;
    }

    /** category_id (required), type (required: 0 album tags, 1 track tags). */
    public TagList tags(Map<String, String> p) throws XmRequestException {
        int categoryId = category(p, true);
        int type = intParam(p, "type", -1, true);
        if (type != 0 && type != 1) throw bad("type must be 0 (album tags) or 1 (track tags)");
        Set<String> names = new LinkedHashSet<>();
        for (AlbumEntry a : albums) {
            if (a.categoryId != categoryId) continue;
            if (type == 0) names.addAll(a.tags);
            else if (!a.tracks.isEmpty()) names.add(a.trackTag);
        }
        List<Tag> list = new ArrayList<>();
        for (String name : names) {
            Tag tag = new Tag();
            tag.setTagName(name);
            list.add(tag);
        }
        TagList result = new TagList();
        result.setCategoryId(categoryId);
        result.setTagList(list);
        return result;
    }

    /**
     * category_id and calc_dimension (1 hottest, 2 newest, 3 most played) required; tag_name,
     * page, count optional.
     */
    public AlbumList albums(Map<String, String> p, int defaultPageSize) throws XmRequestException {
        final int categoryId = category(p, true);
        int dimension = intParam(p, "calc_dimension", -1, true);
        if (dimension < 1 || dimension > 3) throw bad("calc_dimension must be 1, 2 or 3");
        String tag = blankToNull(p.get("tag_name"));
        List<AlbumEntry> found = new ArrayList<>();
        for (AlbumEntry a : albums) {
            if (a.categoryId == categoryId && (tag == null || a.tags.contains(tag))) found.add(a);
        }
        Collections.sort(found, albumOrder(dimension));
        Page page = page(p, defaultPageSize, found.size());
        List<Album> list = new ArrayList<>();
        for (AlbumEntry a : page.of(found)) list.add(toAlbum(a));
        AlbumList result = new AlbumList();
        result.setCategoryId(categoryId);
        result.setTagName(tag);
        result.setAlbums(list);
        result.setTotalCount(found.size());
        result.setTotalPage(page.totalPages);
        result.setCurrentPage(page.number);
        return result;
    }

    /** album_id required; sort ("asc" default, "desc"), page, count optional. */
    public TrackList tracks(Map<String, String> p, int defaultPageSize) throws XmRequestException {
        long albumId = longParam(p, "album_id", true);
        AlbumEntry album = albumById(albumId);
        if (album == null) throw new XmRequestException(ERROR_NOT_FOUND, "album " + albumId + " does not exist");
        String sort = p.get("sort") == null ? "asc" : p.get("sort");
        if (!sort.equals("asc") && !sort.equals("desc")) throw bad("sort must be asc or desc");
        List<TrackEntry> ordered = new ArrayList<>(album.tracks);
        if (sort.equals("desc")) Collections.reverse(ordered);
        Page page = page(p, defaultPageSize, ordered.size());
        List<Track> list = new ArrayList<>();
        for (TrackEntry t : page.of(ordered)) list.add(toTrack(album, t));
        TrackList result = new TrackList();
        result.setAlbumId(album.id);
        result.setAlbumTitle(album.title);
        result.setAlbumIntro(album.intro);
        result.setCoverUrlMiddle(cover("album", album.id, "middle"));
        result.setTracks(list);
        result.setTotalCount(ordered.size());
        result.setTotalPage(page.totalPages);
        result.setCurrentPage(page.number);
        return result;
    }

    /**
     * q required (matched in track title, album title, album and track tags, host name); category_id,
     * calc_dimension (1 relevance, 2 newest, 3 most played), page, count optional.
     */
    public SearchTrackList searchTracks(Map<String, String> p, int defaultPageSize) throws XmRequestException {
        final String q = query(p);
        int categoryId = category(p, false);
        int dimension = intParam(p, "calc_dimension", 1, false);
        if (dimension < 1 || dimension > 3) throw bad("calc_dimension must be 1, 2 or 3");
        final List<Object[]> hits = new ArrayList<>(); // {AlbumEntry, TrackEntry, relevance}
        for (AlbumEntry a : albums) {
            if (categoryId != 0 && a.categoryId != categoryId) continue;
            boolean albumHit = contains(a.title, q) || contains(a.announcer.nickname, q) || containsAny(a.tags, q) || contains(a.trackTag, q);
            for (TrackEntry t : a.tracks) {
                boolean titleHit = contains(t.title, q);
                if (titleHit || albumHit) hits.add(new Object[]{a, t, titleHit ? 2 : 1});
            }
        }
        final int dim = dimension;
        Collections.sort(hits, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] x, Object[] y) {
                TrackEntry tx = (TrackEntry) x[1], ty = (TrackEntry) y[1];
                if (dim == 2) return Long.compare(ty.createdAt, tx.createdAt);
                if (dim == 1 && !x[2].equals(y[2])) return (Integer) y[2] - (Integer) x[2];
                return Long.compare(ty.playCount, tx.playCount);
            }
        });
        Page page = page(p, defaultPageSize, hits.size());
        List<Track> list = new ArrayList<>();
        for (Object[] hit : page.of(hits)) list.add(toTrack((AlbumEntry) hit[0], (TrackEntry) hit[1]));
        SearchTrackList result = new SearchTrackList();
        result.setTagName(q);
        result.setTracks(list);
        result.setTotalCount(hits.size());
        result.setTotalPage(page.totalPages);
        result.setCurrentPage(page.number);
        return result;
    }

    public ProvinceList provinces() {
        List<Province> list = new ArrayList<>();
        for (int i = 0; i < provinces.size(); i++) {
            ProvinceEntry e = provinces.get(i);
            Province province = new Province();
            province.setId(i + 1);
            province.setProvinceCode(e.code);
            province.setProvinceName(e.name);
            list.add(province);
        }
        ProvinceList result = new ProvinceList();
        result.setProvinceList(list);
        return result;
    }

    /**
     * radio_type required (1 national, 2 provincial, 3 network); province_code required for type
     * 2 and ignored otherwise; page, count optional. Ordered by listeners.
     */
    public RadioList radios(Map<String, String> p, int defaultPageSize) throws XmRequestException {
        int type = intParam(p, "radio_type", -1, true);
        if (type < 1 || type > 3) throw bad("radio_type must be 1, 2 or 3");
        long province = 0;
        if (type == RADIO_TYPE_PROVINCE) province = longParam(p, "province_code", true);
        List<RadioEntry> found = new ArrayList<>();
        for (RadioEntry r : radios) {
            if (r.type == type && (type != RADIO_TYPE_PROVINCE || r.provinceCode == province)) found.add(r);
        }
        return radioPage(found, p, defaultPageSize);
    }

    /** q required (matched in name and description); radio_type, province_code, page, count optional. */
    public RadioList searchRadios(Map<String, String> p, int defaultPageSize) throws XmRequestException {
        String q = query(p);
        int type = intParam(p, "radio_type", 0, false);
        long province = p.get("province_code") == null ? 0 : longParam(p, "province_code", false);
        List<RadioEntry> found = new ArrayList<>();
        for (RadioEntry r : radios) {
            if (type != 0 && r.type != type) continue;
            if (province != 0 && r.provinceCode != province) continue;
            if (contains(r.name, q) || contains(r.desc, q)) found.add(r);
        }
        return radioPage(found, p, defaultPageSize);
    }

    /**
     * radio_id required; weekday optional (0 Sunday .. 6 Saturday, default today). The day's
     * slots of this week: finished ones carry a listen-back URL, the current and later ones do not.
     */
    public ScheduleList schedules(Map<String, String> p) throws XmRequestException {
        long radioId = longParam(p, "radio_id", true);
        RadioEntry radio = radioById(radioId);
        if (radio == null) throw new XmRequestException(ERROR_NOT_FOUND, "radio " + radioId + " does not exist");
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        int todayWeekday = today.get(Calendar.DAY_OF_WEEK) - 1;
        int weekday = intParam(p, "weekday", todayWeekday, false);
        if (weekday < 0 || weekday > 6) throw bad("weekday must be 0 (Sunday) to 6 (Saturday)");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.add(Calendar.DAY_OF_MONTH, weekday - todayWeekday);
        List<Schedule> list = new ArrayList<>();
        for (int i = 0; i < radio.day.length; i++) {
            String start = radio.day[i][0];
            String end = i + 1 < radio.day.length ? radio.day[i + 1][0] : "00:00";
            long endMillis = i + 1 < radio.day.length ? at(day, end) : at(day, "00:00") + DAY;
            Schedule schedule = new Schedule();
            schedule.setDataId(radio.id * 100000 + weekday * 100 + i);
            schedule.setRadioId(radio.id);
            schedule.setStartTime(start);
            schedule.setEndTime(end);
            schedule.setListenBackUrl(endMillis <= now
                    ? AUDIO + "/replay/" + radio.id + "/" + String.format(Locale.US, "%1$tY%1$tm%1$td_%2$s.m4a", day, start.replace(":", ""))
                    : "");
            schedule.setRelatedProgram(program(radio, i, weekday));
            list.add(schedule);
        }
        ScheduleList result = new ScheduleList();
        result.setmScheduleList(list);
        return result;
    }

    // ---------------------------------------------------------------- building the model objects

    private Album toAlbum(AlbumEntry a) {
        Album album = new Album();
        album.setId(a.id);
        album.setAlbumTitle(a.title);
        album.setAlbumTags(String.join(",", a.tags));
        album.setAlbumIntro(a.intro);
        album.setCoverUrlSmall(cover("album", a.id, "small"));
        album.setCoverUrlMiddle(cover("album", a.id, "middle"));
        album.setCoverUrlLarge(cover("album", a.id, "large"));
        album.setAnnouncer(toAnnouncer(a.announcer));
        album.setPlayCount(a.playCount);
        album.setSubscribeCount(a.subscribeCount);
        album.setIncludeTrackCount(a.tracks.size());
        album.setIsFinished(a.finished);
        album.setCanDownload(!a.paid);
        album.setIsPaid(a.paid);
        album.setSpeakerIntro(a.speakerIntro);
        album.setAlbumScore(a.score);
        album.setCreatedAt(a.createdAt);
        album.setUpdatedAt(a.updatedAt);
        return album;
    }

    private Track toTrack(AlbumEntry a, TrackEntry t) {
        Track track = new Track();
        track.setDataId(t.id);
        track.setTrackTitle(t.title);
        track.setTrackTags(a.trackTag);
        track.setCoverUrlSmall(cover("track", t.id, "small"));
        track.setCoverUrlMiddle(cover("track", t.id, "middle"));
        track.setCoverUrlLarge(cover("track", t.id, "large"));
        track.setAnnouncer(toAnnouncer(a.announcer));
        SubordinatedAlbum sub = new SubordinatedAlbum();
        sub.setAlbumId(a.id);
        sub.setAlbumTitle(a.title);
        sub.setCoverUrlSmall(cover("album", a.id, "small"));
        sub.setCoverUrlMiddle(cover("album", a.id, "middle"));
        sub.setCoverUrlLarge(cover("album", a.id, "large"));
        track.setAlbum(sub);
        track.setDuration(t.seconds);
        track.setPlayCount(t.playCount);
        track.setOrderNum(t.order);
        track.setCategoryId(a.categoryId);
        track.setCreatedAt(t.createdAt);
        // A paid album's tracks come without audio URLs (nothing has been bought).
        track.setCanDownload(!a.paid);
        track.setPlayUrl32(a.paid ? "" : AUDIO + "/track/" + t.id + "_32.m4a");
        track.setDownloadUrl(a.paid ? "" : AUDIO + "/track/" + t.id + ".m4a");
        return track;
    }

    private static Announcer toAnnouncer(AnnouncerEntry e) {
        Announcer announcer = new Announcer();
        announcer.setAnnouncerId(e.id);
        announcer.setNickname(e.nickname);
        announcer.setAvatarUrl(IMG + "/announcer/" + e.id + ".jpg");
        return announcer;
    }

    private RadioList radioPage(List<RadioEntry> found, Map<String, String> p, int defaultPageSize) throws XmRequestException {
        Collections.sort(found, new Comparator<RadioEntry>() {
            @Override
            public int compare(RadioEntry x, RadioEntry y) { return Long.compare(y.playCount, x.playCount); }
        });
        Page page = page(p, defaultPageSize, found.size());
        long now = System.currentTimeMillis();
        List<Radio> list = new ArrayList<>();
        for (RadioEntry r : page.of(found)) list.add(toRadio(r, now));
        RadioList result = new RadioList();
        result.setRadios(list);
        result.setTotalCount(found.size());
        result.setTotalPage(page.totalPages);
        result.setCurrentPage(page.number);
        return result;
    }

    private Radio toRadio(RadioEntry r, long now) {
        Radio radio = new Radio();
        radio.setDataId(r.id);
        radio.setRadioName(r.name);
        radio.setRadioDesc(r.desc);
        radio.setCoverUrlSmall(cover("radio", r.id, "small"));
        radio.setCoverUrlLarge(cover("radio", r.id, "large"));
        radio.setRate24AacUrl(LIVE + "/live/" + r.id + "/24.m3u8");
        radio.setRate64AacUrl(LIVE + "/live/" + r.id + "/64.m3u8");
        radio.setRadioPlayCount(r.playCount);
        // What is on air now: the last slot that has started today.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        int weekday = day.get(Calendar.DAY_OF_WEEK) - 1;
        int current = 0;
        for (int i = 0; i < r.day.length; i++) if (at(day, r.day[i][0]) <= now) current = i;
        radio.setProgramName(programName(r, current, weekday));
        radio.setScheduleId(r.id * 100000 + weekday * 100 + current);
        return radio;
    }

    private Program program(RadioEntry r, int slot, int weekday) {
        Program program = new Program();
        program.setProgramId(r.id * 100 + slot);
        program.setProgramName(programName(r, slot, weekday));
        program.setBackPicUrl(IMG + "/program/" + (r.id * 100 + slot) + ".jpg");
        program.setRate24AacUrl(LIVE + "/live/" + r.id + "/24.m3u8");
        program.setRate64AacUrl(LIVE + "/live/" + r.id + "/64.m3u8");
        return program;
    }

    /** Saturdays and Sundays run the weekend edition of every slot after midnight's. */
    private static String programName(RadioEntry r, int slot, int weekday) {
        boolean weekend = weekday == 0 || weekday == 6;
        return r.day[slot][1] + (weekend && slot > 0 ? "·周末版" : "");
    }

    // ---------------------------------------------------------------- helpers

    private static final class Page {
        int number; int size; int totalPages;

        <T> List<T> of(List<T> all) {
            int from = (number - 1) * size;
            if (from >= all.size()) return new ArrayList<>();
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    private static Page page(Map<String, String> p, int defaultPageSize, int total) throws XmRequestException {
        Page page = new Page();
        page.number = intParam(p, "page", 1, false);
        page.size = intParam(p, "count", defaultPageSize, false);
        if (page.number < 1) throw bad("page starts at 1");
        if (page.size < 1 || page.size > MAX_PAGE_SIZE) throw bad("count must be between 1 and " + MAX_PAGE_SIZE);
        page.totalPages = (total + page.size - 1) / page.size;
        return page;
    }

    private static Comparator<AlbumEntry> albumOrder(final int dimension) {
        return new Comparator<AlbumEntry>() {
            @Override
            public int compare(AlbumEntry x, AlbumEntry y) {
                if (dimension == 1) return Long.compare(y.subscribeCount, x.subscribeCount);
                if (dimension == 2) return Long.compare(y.updatedAt, x.updatedAt);
                return Long.compare(y.playCount, x.playCount);
            }
        };
    }

    private int category(Map<String, String> p, boolean required) throws XmRequestException {
        int id = intParam(p, "category_id", 0, required);
        if (id == 0 && !required) return 0;
        for (CategoryEntry c : categories) if (c.id == id) return id;
        throw new XmRequestException(ERROR_NOT_FOUND, "category " + id + " does not exist");
    }

    private static String query(Map<String, String> p) throws XmRequestException {
        String q = blankToNull(p.get("q"));
        if (q == null) throw bad("q (the search words) is required");
        return q;
    }

    private static int intParam(Map<String, String> p, String key, int fallback, boolean required) throws XmRequestException {
        return (int) numberParam(p, key, fallback, required);
    }

    private static long longParam(Map<String, String> p, String key, boolean required) throws XmRequestException {
        return numberParam(p, key, 0, required);
    }

    private static long numberParam(Map<String, String> p, String key, long fallback, boolean required) throws XmRequestException {
        String value = blankToNull(p.get(key));
        if (value == null) {
            if (required) throw bad(key + " is required");
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw bad(key + " must be a number, not \"" + value + "\"");
        }
    }

    private static XmRequestException bad(String message) { return new XmRequestException(ERROR_BAD_PARAMETER, message); }

    private static String blankToNull(String s) { return s == null || s.trim().isEmpty() ? null : s; }

    private static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT).trim());
    }

    private static boolean containsAny(List<String> texts, String q) {
        for (String t : texts) if (contains(t, q)) return true;
        return false;
    }

    private static String cover(String what, long id, String size) { return IMG + "/" + what + "/" + id + "_" + size + ".jpg"; }

    /** Epoch ms of "HH:mm" on the calendar day of {@code day}. */
    private static long at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private AlbumEntry albumById(long id) {
        for (AlbumEntry a : albums) if (a.id == id) return a;
        return null;
    }

    private RadioEntry radioById(long id) {
        for (RadioEntry r : radios) if (r.id == id) return r;
        return null;
    }
}
