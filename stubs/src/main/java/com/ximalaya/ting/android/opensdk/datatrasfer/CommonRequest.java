// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest,
// the content API (categories, tags, albums, tracks, radios, schedules, search). Instead of the
// Ximalaya servers it queries the stand-in's in-memory catalogue (standin.XmCatalogue) with the
// request's parameters and answers through the callback on the main looper, as the SDK does.
// Until init(Context, appSecret) has been called (and again after release()) every query answers
// onError(XmCatalogue.ERROR_NOT_INITIALIZED, ...).
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.standin.XmCatalogue;
import com.ximalaya.ting.android.opensdk.standin.XmRequestException;

import java.util.HashMap;
import java.util.Map;

public class CommonRequest {
    /** Page size used when a request carries no "count" (the SDK's default is 20). */
    public static final int DEFAULT_PAGE_SIZE = 20;

    private static CommonRequest instance;

    private boolean initialized;
    private int defaultPagesize = DEFAULT_PAGE_SIZE;

    private interface Query<T> {
        T run(XmCatalogue catalogue, Map<String, String> params, int pageSize) throws XmRequestException;
    }

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) instance = new CommonRequest();
        return instance;
    }

    /** Drops the instance; the next getInstanse() is a fresh one that needs init again. */
    public static synchronized void release() {
        instance = null;
    }

    /** The stand-in has no server to check the secret against, so any value is taken. */
    public void init(Context context, String appSecret) {
        this.initialized = true;
    }

    public void setDefaultPagesize(int pageSize) {
        this.defaultPagesize = pageSize;
    }

    public int getDefaultPagesize() { return defaultPagesize; }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        send(params, callback, (c, p, size) -> c.categories());
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        send(params, callback, (c, p, size) -> c.tags(p));
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        send(params, callback, XmCatalogue::albums);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        send(params, callback, XmCatalogue::tracks);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        send(params, callback, XmCatalogue::searchTracks);
    }

    public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callback) {
        send(params, callback, (c, p, size) -> c.provinces());
    }

    public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        send(params, callback, XmCatalogue::radios);
    }

    public static void getSearchedRadios(Map<String, String> params, IDataCallBack<RadioList> callback) {
        send(params, callback, XmCatalogue::searchRadios);
    }

    public static void getSchedules(Map<String, String> params, IDataCallBack<ScheduleList> callback) {
        send(params, callback, (c, p, size) -> c.schedules(p));
    }

    /**
     * Copies the parameters and the page size now (the caller may reuse its map) and answers on
     * the main looper.
     */
    private static <T> void send(Map<String, String> params, final IDataCallBack<T> callback, final Query<T> query) {
        final CommonRequest request;
        synchronized (CommonRequest.class) {
            request = instance;
        }
        final boolean ready = request != null && request.initialized;
        final int pageSize = request != null ? request.defaultPagesize : DEFAULT_PAGE_SIZE;
        final Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (!ready) {
                    callback.onError(XmCatalogue.ERROR_NOT_INITIALIZED, "CommonRequest is not initialised: call init(context, appSecret) first");
                    return;
                }
                T result;
                try {
                    result = query.run(XmCatalogue.get(), copy, pageSize);
                } catch (XmRequestException e) {
                    callback.onError(e.getCode(), e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }
}
