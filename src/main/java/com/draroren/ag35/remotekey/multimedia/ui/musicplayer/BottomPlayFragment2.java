/*
 * Drives the bottom now-playing bar: it shows the current track's cover, title and subtitle, a
 * play/pause toggle and a collect toggle, and it opens the full player when the info area is
 * tapped. While the fragment is resumed, two streams feed it. Play-state integers from
 * MusicPlayManager's event subject go to handlePlayState. Track beans pushed into trackSubject are
 * debounced by 450 ms before the track observer redraws the bar. Collect state lives in
 * collectIconRes: replies from the server or from the QQ controller set it, and onClick reads it
 * to choose between collecting and uncollecting.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.LockerService;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.uber.autodispose.ObservableSubscribeProxy;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 底部播放导航条：显示当前曲目信息、播放/暂停按钮及收藏按钮
 */
public class BottomPlayFragment2 extends BaseFragment{
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.ivstartOrPlay)
    ImageView ivstartOrPlay;
    @BindView(R.id.tvCurrentPlayTime)
    TextView tvCurrentPlayTime;
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.play_bar_img)
    ImageView playBarImg;
    @BindView(R.id.tvTrackName)
    TextView tvTrackName;
    @BindView(R.id.play_bar_singer)
    TextView playBarSinger;

    @BindView(R.id.infoLay)
    LinearLayout infoLay;
    @BindView(R.id.nav_play)
    LinearLayout navPlay;
    @BindView(R.id.ivCollect)
    ImageView ivCollect;

    /**
     * Built in initViews; confirming it dismisses it and then finishes the host activity.
     */
    SingleButtonDialog exitDialog;

    /**
     * Shared manager set in initViews. It supplies the play status, pause and resume, and the
     * QqMusicController used for favourites. The observers and onClick read it with no null check,
     * so it has to be set before they run.
     */
    MusicPlayManager playerManager;
    /**
     * Id of the track the track observer last drew. onResume resets it to empty, so the next bean
     * with a non-empty id redraws the title, cover and collect state.
     */
    String currentTrackId = "";
    /**
     * Doubles as the collect state: the black icon means not collected and the red one means
     * collected. onClick compares against the black id to decide whether a tap collects or
     * uncollects.
     */
    int collectIconRes = R.drawable.multimedia_collect_blackversionbig;  //默认未收藏状态

    @Override
    protected int getLayoutId() {
        return R.layout.multimedia_frag_bottom_play;
    }

    /**
     * 播放状态事件的观察者
     */
    Observer<Integer> playStateObserver;
    /**
     * Builds the observer for debounced track beans. It runs on the main thread because
     * subscribeTrack adds observeOn before subscribing it.
     */
    private Observer<CommTrackBean> createTrackObserver() {
        return new Observer<CommTrackBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(CommTrackBean tb) {
                //收到当前曲目数据时更新导航条
                if(activity.isDestroyed()) return;
                // Title, subtitle, cover and the collect query are refreshed only when the id
                // changes. Repeated beans for the same track only touch the play icon, the collect
                // visibility and the nav bar.
                if(!tb.getId().equals(currentTrackId)){
                    currentTrackId = tb.getId();
                    loadCover(playBarImg,tb.getTrackCoverUrlSmall());
                    tvTrackName.setText(tb.getTrackTitle());
                    // The subtitle prefers the album title and falls back to the announcer name
                    // when the album title is null or empty.
                    if(tb.getAlbumTitle() != null && tb.getAlbumTitle().length() !=0){
                        playBarSinger.setText(tb.getAlbumTitle());
                    }else {
                        playBarSinger.setText(tb.getAnnouncerName());
                    }
                    // Asks the server, or the QQ controller, whether this track is collected. The
                    // reply sets collectIconRes later, asynchronously.
                    addToCollection(tb);
                }
                // Status 1 is treated as playing and shows the stop image; any other status shows
                // the start image.
                if (playerManager.getPlayingStatus() == 1)
                    ivstartOrPlay.setImageResource(R.drawable.multimedia_stop);
                else
                    ivstartOrPlay.setImageResource(R.drawable.multimedia_start);

                //需要判断该歌曲信息是在线歌曲还是本地歌曲 去显示收藏按钮的状态
                if(!tb.getSource().equals("本地")){
                    // The collect button is shown for every source except "本地", which hides it.
                    ivCollect.setVisibility(View.VISIBLE);
                }else{
                    ivCollect.setVisibility(View.GONE);
                }

                // Rechecks whether the bar should be visible, using the shared current track and
                // the stopped flag.
                updateNavBar();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Entry point for track beans. It is created once and kept across resumes, while each resume
     * attaches a fresh debounced subscription to it.
     */
    io.reactivex.subjects.PublishSubject<CommTrackBean> trackSubject;
    public void subscribeTrack() {
        if(trackSubject == null)
            trackSubject = io.reactivex.subjects.PublishSubject.create();
        // Debounce keeps only the last bean of a burst. For example, beans at 0, 200 and 400 ms
        // produce one emission, the 400 ms bean, at 850 ms. AutoDispose ties the subscription to
        // this fragment's lifecycle.
        trackSubject.debounce(450, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(createTrackObserver());
    }

    /**
     * 该类的点击事件
     * @param view
     */
    @OnClick({R.id.ivstartOrPlay,R.id.infoLay,R.id.ivCollect,R.id.play_bar_img,R.id.tvTrackName,R.id.play_bar_singer})
    public void onClick(View view) {
        // Play/pause: status 1 pauses. Otherwise the stop image is set at once and playback
        // resumes. The pause branch leaves the image to the play-state events.
        if (view.getId() == R.id.ivstartOrPlay) {
            //开始/暂停播放，状态 1 表示正在播放
            if (playerManager.getPlayingStatus() == 1)
                playerManager.pause();
            else {
                ivstartOrPlay.setImageResource(R.drawable.multimedia_stop);
                playerManager.resume();
            }
        }else if(view.getId() == R.id.ivCollect){
            //根据当前收藏图标状态收藏或取消收藏
            if(collectIconRes == R.drawable.multimedia_collect_blackversionbig){     //如果默认,黑版本,点击为收藏状态
                // Tracks from source "QQ" go through the QQ controller and return early, so the
                // type checks below never run for them.
                if(MusicPlayManager.currentTrack.getSource().equals("QQ")){
                    //QQ状态为-3或-2时需要登录
                    if(playerManager.qqMusicManager.getUserCancelState() == -3
                            || playerManager.qqMusicManager.getUserCancelState() == -2){
                        // User cancel states -3 and -2 only show the login toast; the favourite is
                        // left unchanged.
                        Toast.makeText(activity, "该功能需要完成QQ音乐登录", Toast.LENGTH_SHORT).show();
                    }else{
                        // Sets the favourite through the QQ controller, then also reports it to
                        // the server with collectSong.
                        setQqFavorite(MusicPlayManager.currentTrack, true);
                        collectSong(true);
                    }
                    return;
                }
                // "电台" and "广播" go to collectRadio, and "音乐" goes to collectSong; any other type
                // does nothing.
                if(MusicPlayManager.currentTrack.getType().equals("电台") || MusicPlayManager.currentTrack.getType().equals("广播")){
                    collectRadio(true);
                }else if(MusicPlayManager.currentTrack.getType().equals("音乐")){
                    collectSong(true);
                }
            }else{
                // Mirror of the branch above with false. It is reached when the icon is not the
                // black one, that is, when the track was reported as collected.
                if(MusicPlayManager.currentTrack.getSource().equals("QQ")){
                    //QQ状态为-3或-2时需要登录
                    if(playerManager.qqMusicManager.getUserCancelState() == -3
                            || playerManager.qqMusicManager.getUserCancelState() == -2){
                        Toast.makeText(activity, "该功能需要完成QQ音乐登录", Toast.LENGTH_SHORT).show();
                    }else{
                        setQqFavorite(MusicPlayManager.currentTrack, false);
                        collectSong(false);
                    }
                    return;
                }
                if(MusicPlayManager.currentTrack.getType().equals("电台") || MusicPlayManager.currentTrack.getType().equals("广播")){
                    collectRadio(false);
                }else if(MusicPlayManager.currentTrack.getType().equals("音乐")){
                    collectSong(false);
                }
            }
        }else if(view.getId() == R.id.infoLay || view.getId() == R.id.play_bar_img || view.getId() == R.id.tvTrackName || view.getId() == R.id.play_bar_singer){
            // The info area opens the full player only when a current track exists.
            if(MusicPlayManager.currentTrack == null) return;
            // The current track bean is passed as the "item" extra, with "isfrombar" set to true.
            Intent intent = new Intent(view.getContext(), MusicPlayerActivity3.class);
            intent.putExtra("item", MusicPlayManager.currentTrack);
            intent.putExtra("isfrombar", true);
            startActivity(intent);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Reads the optional "hint" argument; without arguments, hint stays null.
        if (getArguments() != null) hint = getArguments().getString("hint");
        playerManager = MusicPlayManager.getInstance(activity.getApplicationContext());
        // The observer is created once here and subscribed again on every onResume.
        playStateObserver = createPlayStateObserver();
        exitDialog = new SingleButtonDialog(activity);
        // Confirming the dialog closes it first and then finishes the host activity.
        exitDialog.setListener(new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                activity.finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Subscribes the play-state observer to the manager's event subject on the main thread,
        // bound to the fragment lifecycle through AutoDispose.
        MusicPlayManager.getEventSubject().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))).subscribe(playStateObserver);
        // Clearing the id forces the next track bean to redraw everything, since the shared track
        // may have changed while the fragment was away.
        currentTrackId = "";
        subscribeTrack();
        // Seeds the debounced stream with the shared current track, so the bar's text fills about
        // 450 ms after resuming.
        if(MusicPlayManager.currentTrack != null && trackSubject != null) trackSubject.onNext(MusicPlayManager.currentTrack);
        // Shows or hides the bar immediately, before the debounced redraw arrives.
        updateNavBar();
    }

    private String hint;

    /**
     * Hides the bar when there is no current track or playback is flagged as stopped. Otherwise it
     * pushes the current track into the debounced stream and shows the bar.
     */
    public void updateNavBar() {
        if (MusicPlayManager.currentTrack == null || MusicPlayManager.stopped) {
            navPlay.setVisibility(View.GONE);
        } else {
            // The pushed bean reaches the track observer only after the debounce window, so
            // visibility changes before the text does.
            trackSubject.onNext(MusicPlayManager.currentTrack);
            navPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null URL, or one of length 0 or 1, gets the placeholder image. Longer URLs load through
     * Glide with the activity, and the load is skipped once the activity is null or destroyed.
     */
    public void loadCover(ImageView imageView,String imageUrl) {
        if (imageUrl == null || imageUrl.length() <= 1) {
            imageView.setImageResource(R.drawable.multimedia_muisc);
        }else{
            // Glide.with rejects a destroyed activity, hence this check before calling it.
            if(activity == null || activity.isDestroyed())
                return;
            Glide.with(activity).load(imageUrl).into(imageView);
        }
    }

    /**
     * 查询当前曲目的收藏状态并更新收藏图标
     * @param item
     */
    public void addToCollection(CommTrackBean item) {
        // Only "音乐" and the two radio types query the collect state; other types leave the icon as
        // it is.
        if(item.getType().equals("音乐")){  //单曲
            // QQ tracks are checked through the QQ controller instead of the server, and the
            // method returns early.
            if(item.getSource().equals("QQ")){
                queryQqCollectState(item);
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", DataManager.getInstance(null).getUserId());
            hashMap.put("musicId",item.getId());
            // The source is converted to the server's naming with MediaConverter before sending.
            hashMap.put("source", MediaConverter.toTspSource(item.getSource()));
            hashMap.put("collectionType","SONG");
            hashMap.put("appId",DataManager.getInstance(null).getAppId());
            ((ObservableSubscribeProxy)DataManager.getInstance(null).submitMusic(hashMap).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))).subscribe(new Observer<CommonBean>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                }
                @Override
                public void onNext(CommonBean cb) {
                   handleResult(cb);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });

        }else if(item.getType().equals("广播") || item.getType().equals("电台")) { //广播或电台
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", DataManager.getInstance(null).getUserId());
            hashMap.put("radioType","");
            // The radio id comes from the shared current track, not from item. For source "喜马拉雅"
            // with type "电台" the album id is used; otherwise the track id.
            if(MusicPlayManager.currentTrack.getSource().equals("喜马拉雅") && MusicPlayManager.currentTrack.getType().equals("电台")){
                hashMap.put("radioId",MusicPlayManager.currentTrack.getAlbumId());
            }else{
                hashMap.put("radioId",MusicPlayManager.currentTrack.getId());
            }
            hashMap.put("source", MediaConverter.toTspSource(item.getSource()));
            // "广播" maps to RADIO_PROGRAM and "电台" maps to RADIO_ONLINE_BROADCAST.
            if(item.getType().equals("广播")){
                hashMap.put("collectionType","RADIO_PROGRAM");
            }else if(item.getType().equals("电台")){
                hashMap.put("collectionType","RADIO_ONLINE_BROADCAST");
            }
            hashMap.put("appId",DataManager.getInstance(null).getAppId());
            ((ObservableSubscribeProxy) DataManager.getInstance(null).sendCommand(hashMap).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))).subscribe(new Observer<CommonBean>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                }
                @Override
                public void onNext(CommonBean cb) {
                    handleResult(cb);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 根据查询结果更新收藏图标
     * @param data
     */
    public void handleResult(CommonBean data) {
        // Code "1" means collected and switches to the red icon. Any other code resets to the
        // black, uncollected icon, which also makes the next tap a collect.
        if(data.getCode().equals("1")){
            collectIconRes = R.drawable.multimedia_shouchang_redbig;
            ivCollect.setImageResource(collectIconRes);
        }else{
            collectIconRes = R.drawable.multimedia_collect_blackversionbig;
            ivCollect.setImageResource(collectIconRes);
        }
    }

    /**
     * set QQ music collection
     */
    public void setQqFavorite(CommTrackBean bean, boolean fav){
        // Only the favourite flag on the QQ controller is set here; reporting to the server is
        // done separately by collectSong.
        playerManager.qqMusicManager.setFavourite(bean.getId(),fav);
    }

    /**
     * 查询QQ音乐的收藏状态
     */
    public void queryQqCollectState(CommTrackBean bean){
        Log.d("林","车机收藏回调");
        // Fetches the controller through the manager singleton again, this time with the activity
        // as context.
        QqMusicController musicController = MusicPlayManager.getInstance(activity).qqMusicManager;
        musicController.checkFavourite(bean.getId(), new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(HashMap<String, Object> result) {
                // Only code "0" updates the icon; other codes leave collectIconRes unchanged.
                if(result.get("code").toString().equals("0")){
                    // The icon change is posted with runOnUiThread, so the view is touched on the
                    // main thread whichever thread the callback runs on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "ifFav" is cast to Boolean: true picks the red icon and false picks
                            // the black one.
                            if((Boolean)result.get("ifFav")){
                                //已收藏
                                collectIconRes = R.drawable.multimedia_shouchang_redbig;
                                ivCollect.setImageResource(collectIconRes);
                            }else{
                                collectIconRes = R.drawable.multimedia_collect_blackversionbig;
                                ivCollect.setImageResource(collectIconRes);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 歌曲的点击收藏与取消收藏,组合完送出收藏请求
     */
    public void collectSong(boolean isOn){
        // Builds the song request entirely from the shared current track rather than from an
        // argument. isOn becomes "true" or "false" in the flag entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", DataManager.getInstance(null).getUserId());
        params.put("appId", DataManager.getInstance(null).getAppId());
        params.put("collectionType", "SONG");
        params.put("deviceId", DataManager.getInstance(null).getDeviceSn());
        params.put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.getSource()));
        params.put("musicId", MusicPlayManager.currentTrack.getId());
        params.put("musicName",MusicPlayManager.currentTrack.getTrackTitle());
        params.put("flag",isOn ? "true" : "false");
        params.put("cover", MusicPlayManager.currentTrack.getAlbumCoverUrlSmall());
        params.put("addr", MusicPlayManager.currentTrack.getTackWebUrl());
        params.put("creator", MusicPlayManager.currentTrack.getAnnouncerName());
        params.put("description","");
        params.put("other", "");
        params.put("lyrics", "");
        // Duration is sent as text by concatenating it with an empty string; for example, 215
        // becomes "215".
        params.put("duration", "" + MusicPlayManager.currentTrack.getDuration());

        // Snapshot taken now of the source (converted back from the server naming), the type, the
        // id, the address, and "1" or "0". The reply therefore uses the request's values even if
        // the current track changes meanwhile.
        String[] arrays = new String[]{MediaConverter.fromTspSource(params.get("source")),params.get("collectionType"),
                                    params.get("musicId"), params.get("addr"), isOn ? "1" : "0" };
        ((ObservableSubscribeProxy)DataManager.getInstance(null).queryTaskStatus(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }
            @Override
            public void onNext(CommonBean cb) {
                // Code "1" is success; any other code shows the server message as a long toast.
                if (cb.getCode().equals("1")) {
                    Log.d("林","source:" + arrays[0]);
                    // Sources converted back to "QQ" skip saveLastPlayInfo; all other sources
                    // record it.
                    if(!arrays[0].equals("QQ"))
                        MusicPlayManager.saveLastPlayInfo(arrays[0],arrays[1],arrays[2],arrays[3],arrays[4]);
                } else {
                    Toast.makeText(activity, cb.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 广播的点击收藏与取消收藏
     * @param isOn
     */
    public void collectRadio(boolean isOn){
        // Builds the radio request from the shared current track. Duration is fixed at "-1", and
        // creator, description and lyrics are empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", DataManager.getInstance(null).getUserId());
        params.put("appId", DataManager.getInstance(null).getAppId());
        // "电台" maps to RADIO_ONLINE_BROADCAST and "广播" maps to RADIO_PROGRAM, matching the query
        // in addToCollection. onClick only calls this for these two types.
        if(MusicPlayManager.currentTrack.getType().equals("电台"))
            params.put("collectionType", "RADIO_ONLINE_BROADCAST");
        else if(MusicPlayManager.currentTrack.getType().equals("广播"))
            params.put("collectionType", "RADIO_PROGRAM");
        params.put("deviceId", DataManager.getInstance(null).getDeviceSn());
        params.put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.getSource()));

        // The cover prefers the small album cover and falls back to the small track cover when the
        // album cover is null or empty.
        if(MusicPlayManager.currentTrack.getAlbumCoverUrlSmall() != null && MusicPlayManager.currentTrack.getAlbumCoverUrlSmall().length() != 0){
            params.put("cover", MusicPlayManager.currentTrack.getAlbumCoverUrlSmall());
        }else{
            params.put("cover", MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
        }

        params.put("addr",MusicPlayManager.currentTrack.getTackWebUrl());
        params.put("creator", "");
        params.put("description", "");
        params.put("lyrics", "");
        params.put("duration", "-1");
        // For "喜马拉雅" with "电台", the album id and album title identify the radio, matching the id
        // used in addToCollection. Other radios use the track id and track title.
        if(MusicPlayManager.currentTrack.getSource().equals("喜马拉雅") && MusicPlayManager.currentTrack.getType().equals("电台")){
            params.put("radioId",MusicPlayManager.currentTrack.getAlbumId());
            params.put("radioName",MusicPlayManager.currentTrack.getAlbumTitle());
            params.put("other","");
        }else{
            params.put("radioId",MusicPlayManager.currentTrack.getId());
            params.put("radioName",MusicPlayManager.currentTrack.getTrackTitle());
            params.put("other", "");
        }
        params.put("flag",isOn ? "true" : "false" );  // true 为收藏， false为取消

        // Same snapshot as in collectSong, with radioId in place of musicId.
        String[] arrays = new String[]{MediaConverter.fromTspSource(params.get("source")),params.get("collectionType"),
                params.get("radioId"), params.get("addr"), isOn ? "1" : "0" };
        ((ObservableSubscribeProxy)DataManager.getInstance(null).requestMusicAction(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))).subscribe(new Observer<CommonBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }
            @Override
            public void onNext(CommonBean cb) {
                // Unlike collectSong, success saves the info for every source, with no "QQ"
                // exception.
                if (cb.getCode().equals("1")) {
                    MusicPlayManager.saveLastPlayInfo(arrays[0],arrays[1],arrays[2],arrays[3],arrays[4]);
                } else {
                    Toast.makeText(activity, cb.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }



    /**
     * Play-state observer, created once in initViews; each integer is passed on to
     * handlePlayState.
     */
    private Observer<Integer> createPlayStateObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(Integer value) {
                handlePlayState(value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Each listed event code updates the bar; codes not listed are ignored.
     */
    public void handlePlayState(Integer value) {
        switch (value) {
            // 260: sets the start image, then rechecks visibility, which hides the bar when the
            // shared track is null or stopped.
            case 260:
                ivstartOrPlay.setImageResource(R.drawable.multimedia_start);
                updateNavBar();
                break;
            // 10001: sets the stop image and pushes a fresh track bean into the debounced stream.
            case 10001:
                ivstartOrPlay.setImageResource(R.drawable.multimedia_stop);
                if (MusicPlayManager.currentTrack != null) {
                    trackSubject.onNext(MusicPlayManager.currentTrack);
                }
                break;
            // 259: only the start image is set.
            case 259:
                Logger2.debug("林bottom","MUSIC_ACTION_PAUSE");
                ivstartOrPlay.setImageResource(R.drawable.multimedia_start);
                break;
            // 270 refreshes the play icon, the text and the progress directly, without the
            // debounce. It does nothing when there is no current track.
            case 270:
                if (MusicPlayManager.currentTrack == null)
                    break;
                if (playerManager.getPlayingStatus() == 1)
                    ivstartOrPlay.setImageResource(R.drawable.multimedia_stop);
                else
                    ivstartOrPlay.setImageResource(R.drawable.multimedia_start);
                // The title comparison is the change test here, unlike the id test in the track
                // observer, so two tracks with the same title are not redrawn.
                if (!tvTrackName.getText().toString().equals(MusicPlayManager.currentTrack.getTrackTitle())) {
                    tvTrackName.setText(MusicPlayManager.currentTrack.getTrackTitle());
                    if(MusicPlayManager.currentTrack.getAlbumTitle() != null && MusicPlayManager.currentTrack.getAlbumTitle().length() !=0){
                        playBarSinger.setText(MusicPlayManager.currentTrack.getAlbumTitle());
                    }else{
                        playBarSinger.setText(MusicPlayManager.currentTrack.getAnnouncerName());
                    }
                    loadCover(playBarImg,MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                    updateNavBar();
                }
                // Progress is set from MusicPlayManager.progress, except when the title reads
                // "实时广播节目", where it is forced to 0.
                if(!tvTrackName.getText().toString().trim().equals("实时广播节目"))
                    progressBar.setProgress(MusicPlayManager.progress);
                else
                    progressBar.setProgress(0);
                break;
            // 10002: queries the collect state of the current track again.
            case 10002:
                addToCollection(MusicPlayManager.currentTrack);
                break;
            // 280: pushes the current track into the debounced stream, then starts LockerService
            // with the activity.
            case 280:
                if (MusicPlayManager.currentTrack != null) {
                    trackSubject.onNext(MusicPlayManager.currentTrack);
                }
                LockerService.startService(activity);
                break;
            // 10000: only the start image is set.
            case 10000:
                ivstartOrPlay.setImageResource(R.drawable.multimedia_start);
                break;
        }
    }

}
