/*
 * Shows the full-screen player for the track MusicPlayManager is playing: a cover with a blurred
 * backdrop, the title, a source logo, a seek bar with times, and buttons for play/pause,
 * previous/next, loop mode, playlist and collect. The first track arrives in an Intent extra.
 * After that, most of the UI follows MusicPlayManager's static fields, which are re-read each time
 * its event subject emits an Integer code to the observer built in createPlaybackObserver. Collect
 * status is read and changed through DataManager network calls, or through qqMusicManager for one
 * source. The field collectIconRes doubles as the remembered collected flag. A broadcast with the
 * quit action closes the screen.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.base.data.bean.CommonBean;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao;
import com.draroren.ag35.remotekey.multimedia.service.FavoriteService;
import com.draroren.ag35.remotekey.multimedia.service.LockerService;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.util.DisplayUtil;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.util.StatusBarUtil;
import com.draroren.ag35.remotekey.multimedia.widget2.StatusBarActivity;
import com.draroren.ag35.remotekey.qq.QqMusicController;
import com.uber.autodispose.ObservableSubscribeProxy;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MusicPlayerActivity3 extends StatusBarActivity {
    /**
     * Shared player instance, fetched again in onNewIntent. It supplies playing status, radio
     * state, loop-mode toggling, seeking and qqMusicManager.
     */
    MusicPlayManager playerService;
    @BindView(2131493323)
    ImageView ivCollect;
    @BindView(2131493365)
    TextView tvCurrentPlayTime;
    @BindView(2131493364)
    TextView tvSoundRestTime;
    @BindView(2131493352)
    ImageView ivStartOrStop;
    @BindView(2131493280)
    ImageView ivPre;
    @BindView(2131493276)
    ImageView ivCirculWay;
    @BindView(2131493284)
    ImageView ivNext;
    @BindView(2131493283)
    ImageView ivCurrenList;
    @BindView(2131493232)
    FrameLayout multimediaFramelayout;
    @BindView(2131493327)
    ConstraintLayout controlLay;
    @BindView(2131493329)
    ConstraintLayout voiceLay;
    @BindView(2131493279)
    ImageView ivBack;
    @BindView(2131493353)
    SeekBar seekbar;
    @BindView(2131493234)
    ImageView sivCaver;
    @BindView(2131493330)
    TextView baseTitle;
    @BindView(2131493287)
    ImageView ivXimalogo;
    /**
     * True while the user is not dragging the seek bar. Progress events only move the bar while it
     * is true, so a drag is not overwritten mid-gesture; it is cleared on touch start and set
     * again after the seek is sent.
     */
    boolean seekTracking = true;
    /**
     * Track taken from the "item" extra. It can differ from MusicPlayManager.currentTrack, which
     * is the track events refer to, and several checks use it as the station that a playing item
     * belongs to.
     */
    CommTrackBean currentTrack;
    /**
     * Paired with the registration in onCreate and the unregisterReceiver call in onDestroy.
     */
    QuitReceiver quitReceiver;
    IntentFilter quitFilter;
    @BindView(2131493233)
    ImageView multimediaImageview3;
    Context context;
    private com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog playlistDialog;
    /**
     * Holds the instance subscribed in onCreate; AutoDispose, not this field, decides how long it
     * receives events.
     */
    Observer<Integer> playbackObserver;
    /**
     * Read from the "isfrombar" extra; together with the history play source it skips the
     * radio-specific branch in handleIntent.
     */
    boolean fromNotificationBar;

    /**
     * Besides being the icon shown, this value is the collected flag: the click handler treats the
     * plain collect icon as not collected and anything else as collected. Every status check
     * writes it, and previous/next reset it to not collected.
     */
    int collectIconRes = R.drawable.multimedia_collect;


    //当前封面地址，以及上次加载的模糊封面（用作占位图）
    String currentCoverUrl = "";
    /**
     * Last blurred cover, kept as a drawable and used as the next load's placeholder so the old
     * backdrop stays visible while the new one loads; null until the first non-radio blur
     * finishes.
     */
    Drawable cachedCoverDrawable = null;

    @Override
    protected void applyStatusBarColor() {
        //设置透明状态栏
        super.applyStatusBarColor();
        // Runs after the base hook, so this colour replaces whatever the superclass applied.
        StatusBarUtil.setColor(this, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimedia_activity_music_player);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // Only the application context is passed, so the shared manager does not hold on to this
        // activity.
        this.playerService = MusicPlayManager.getInstance(this.getApplicationContext());

        //seekbar 进度设置，包括初始进度
        this.seekbar.setProgress(MusicPlayManager.progress);
        //播放状态对象监听，根据状态做相应UI变换
        this.playbackObserver = createPlaybackObserver();
        // Events are delivered on the main thread because the observer writes views directly.
        // AutoDispose ends the subscription at the lifecycle event that pairs with the current
        // one; subscribed in onCreate, that is destroy.
        MusicPlayManager.getEventSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this.playbackObserver);

        //UI 播放按键 图标状态
        if (playerService.getPlayingStatus() == 1) {
            updatePlayPauseIcon();
        }

        // Runs before the context field is assigned, so code reached from handleIntent must not
        // rely on that field. saveToHistory uses it but is only reached from events.
        handleIntent(getIntent());

        context = this;

        // The title width is five sevenths of the screen width in integer math; on a 1080-pixel
        // display, 1080 / 7 = 154 and 154 * 5 = 770 pixels, centred in the frame.
        int dm = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int screenWidth = dm / 7 * 5;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = screenWidth;
        layoutParams.gravity = Gravity.CENTER;
        this.baseTitle.setLayoutParams(layoutParams);
        int top = DisplayUtil.getStatusBarHeight(this);
        //顶部留出状态栏高度
        this.multimediaFramelayout.setPadding(0, top, 0, 0);

        //seekbar 拖拽监听
        setupSeekBar();
        // Confirming the dialog both dismisses it and closes the player screen.
        this.playlistDialog = new com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog(this);
        this.playlistDialog.setListener(new com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                playlistDialog.dismiss();
                finish();
            }
        });


        //注册退出广播，收到后关闭界面
        this.quitReceiver = new MusicPlayerActivity3.QuitReceiver();
        this.quitFilter = new IntentFilter();
        this.quitFilter.addAction("com.profile.MULTIMEDIA__QUIT.ACTION");
        this.registerReceiver(this.quitReceiver, this.quitFilter);
    }

    /**
     * Applies an Intent's track to the UI: reads the extras, then refreshes collect status, loop
     * icon, title, cover and source logo, and starts a station schedule for certain radio items.
     * Called from onCreate and onNewIntent. A null intent, or one without "item", leaves the
     * track-dependent UI untouched.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // Defaults to false, so an intent without the extra counts as not coming from the
            // notification bar.
            this.fromNotificationBar = intent.getBooleanExtra("isfrombar", false);
            this.currentTrack = (CommTrackBean) intent.getParcelableExtra("item");
            // The lookup runs asynchronously; its result sets collectIconRes and the icon later.
            if (this.currentTrack != null) {
                checkCollectStatus(this.currentTrack);
            }

            // Sets the loop icon from MusicPlayManager.loopMode: 2001 picks the random icon, 2002
            // the circul_way icon and 2003 the only-one icon, and any other value leaves the icon
            // unchanged. Later steps may replace it with the grey icon.
            switch (MusicPlayManager.loopMode) {
                case 2001:
                    this.ivCirculWay.setImageResource(R.drawable.multimedia_circul_random);
                    break;
                case 2002:
                    this.ivCirculWay.setImageResource(R.drawable.multimedia_circul_way);
                    break;
                case 2003:
                    this.ivCirculWay.setImageResource(R.drawable.multimedia_circul_onlyone);
                    break;
                default:
                    break;
            }

            if (this.currentTrack != null) {
                Log.d("Lin", new Gson().toJson(this.currentTrack));
                // The spaces around the title mean it no longer equals the bare track title, so
                // the next progress event's title comparison runs a full refresh.
                this.baseTitle.setText(" " + this.currentTrack.getTrackTitle() + " ");
                loadCover(this.sivCaver, this.currentTrack.getTrackCoverUrlSmall());
                // Shows collect for any non-local current track in MusicPlayManager; the next
                // check may hide it again.
                updateCollectVisibility();
                // Radio items of this one source get special handling, unless the play source is
                // "历史" and the screen was opened from the notification bar.
                if (this.currentTrack.getType().equals("电台") && this.currentTrack.getSource().equals("喜马拉雅") && !(MusicPlayManager.playSource.equals("历史") && fromNotificationBar)) {
                    // Any radio state other than 1 removes collect for this item (8 is View.GONE).
                    if (this.playerService.getRadioState() != 1) {
                        this.ivCollect.setVisibility(8);
                    }

                    Logger2.debug("Lin", this.currentTrack.getAlbumId());
                    // For album ids 1, 2, 3 or radioSearch, the loop icon turns grey and the
                    // station's schedule is requested; on result code 1 the previous/next buttons
                    // are refreshed.
                    if (this.currentTrack.getAlbumId().equals("1") || this.currentTrack.getAlbumId().equals("2") || this.currentTrack.getAlbumId().equals("3") || this.currentTrack.getAlbumId().equals("radioSearch")) {
                        this.ivCirculWay.setImageResource(R.drawable.multimedia_circle_hui);
                        Logger2.debug("Lin", this.currentTrack.getId() + "id");
                        final FavoriteService mfavoriteService = new FavoriteService(this.getBaseContext());
                        mfavoriteService.playRadioSchedule(this.currentTrack, new FavoriteService.ResultCallback() {
                            @Override
                            public void onResult(int code, String msg) {
                                if (code == 1) {
                                    // updateNavButtons reads MusicPlayManager.currentTrack without
                                    // a null test, so a current track must exist when this
                                    // callback fires.
                                    updateNavButtons();
                                }
                            }
                        });
                    }
                }

                // Restores progress and time labels only when the manager already plays the same
                // track id with a positive duration; otherwise the bar keeps the value set in
                // onCreate.
                if (MusicPlayManager.currentTrack != null && MusicPlayManager.currentTrack.getId().equals(this.currentTrack.getId()) && MusicPlayManager.currentTrack.getDuration() > 0) {
                    this.seekbar.setProgress(MusicPlayManager.progress);
                    this.tvSoundRestTime.setText(MusicPlayManager.restTime);
                    this.tvCurrentPlayTime.setText(MusicPlayManager.currentPlayTime);
                }

                // Both refreshes read the manager's current track first; only the logo falls back
                // to the intent's track.
                updateProgressVisibility();
                updateSourceLogo();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        this.setIntent(intent);
        this.handleIntent(intent);
        this.playerService = MusicPlayManager.getInstance(this.getApplicationContext());
    }

    /**
     * The annotation lists raw resource numbers while the body compares R.id constants, so both
     * lists must refer to the same views.
     */
    @OnClick({2131493279, 2131493323, 2131493276, 2131493280, 2131493352, 2131493284, 2131493283, 2131493330})
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            this.finish();
        } else if (v.getId() == R.id.ivCollect) {
            //延时收藏操作控制
            int timeDelay = 0;
            // With no current track, the action is delayed 500 ms and checked again, and it does
            // nothing if the track is still null. Otherwise it runs on the next message-loop pass
            // with delay 0.
            if(MusicPlayManager.currentTrack == null)
                timeDelay = 500;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MusicPlayManager.currentTrack == null) {
                        return;
                    }

                    // The plain icon means not collected, so this branch collects (true) and the
                    // else branch uncollects (false).
                    if (collectIconRes == R.drawable.multimedia_collect) {
                        if (MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            // User cancel states -3 and -2 block the action with a login toast;
                            // any other value proceeds.
                            if (playerService.qqMusicManager.getUserCancelState() == -3 || playerService.qqMusicManager.getUserCancelState() == -2) {
                                Toast.makeText(getBaseContext(), "该功能需要完成QQ音乐登录", Toast.LENGTH_SHORT).show();
                            } else {
                                // This source gets both its own favourite call on qqMusicManager
                                // and the server collection call.
                                collectQQTrack(MusicPlayManager.currentTrack, true);
                                //进行 网络服务 收藏接口调用  不成功 弹窗提醒
                                collectMusic(true);
                            }
                        } else {
                            // Non-radio types are sent only when they are "音乐", and other types do
                            // nothing; both "电台" and "广播" go to collectRadio.
                            if (!MusicPlayManager.currentTrack.getType().equals("电台") && !MusicPlayManager.currentTrack.getType().equals("广播")) {
                                if (MusicPlayManager.currentTrack.getType().equals("音乐")) {
                                    collectMusic(true);
                                }
                            } else {
                                collectRadio(true);
                            }
                        }
                    } else {
                        // Mirrors the collect branch with false, which removes the item from the
                        // collection.
                        if (MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                            if (playerService.qqMusicManager.getUserCancelState() == -3 || playerService.qqMusicManager.getUserCancelState() == -2) {
                                Toast.makeText(getBaseContext(), "该功能需要完成QQ音乐登录", Toast.LENGTH_SHORT).show();
                            } else {
                                collectQQTrack(MusicPlayManager.currentTrack, false);
                                collectMusic(false);
                            }
                        } else {
                            if (!MusicPlayManager.currentTrack.getType().equals("电台") && !MusicPlayManager.currentTrack.getType().equals("广播")) {
                                if (MusicPlayManager.currentTrack.getType().equals("音乐")) {
                                    collectMusic(false);
                                }
                            } else {
                                collectRadio(false);
                            }
                        }
                    }
                }
            }, timeDelay);

        } else if (v.getId() == R.id.ivCirculWay) {
            // Loop mode cannot change while the intent's track is "电台"; with no intent track the
            // mode always toggles.
            if (this.currentTrack == null || !this.currentTrack.getType().equals("电台")) {
                this.playerService.toggleLoopMode();
            }
        } else if (v.getId() == R.id.ivPre) {
            // Skipping moves to another track, so the collected flag is reset before the new
            // track's status arrives.
            this.collectIconRes = R.drawable.multimedia_collect;
            this.playerService.skipTrack(-1);
        } else if (v.getId() == R.id.ivStartOrStop) {
            // Status 1 counts as playing throughout this class, so it pauses. Otherwise the stop
            // icon is shown at once and playback resumes, without waiting for an event.
            if (this.playerService.getPlayingStatus() == 1) {
                this.playerService.pause();
            } else {
                this.ivStartOrStop.setImageResource(R.drawable.multimedia_stop);
                this.playerService.resume();
            }
        } else if (v.getId() == R.id.ivNext) {
            this.collectIconRes = R.drawable.multimedia_collect;
            this.playerService.skipTrack(1);
        } else if (v.getId() == R.id.ivCurrenList) {
            // Opens the track list as a dialog fragment under the tag "HistoryFragment".
            TrackListFragment.newInstance("hint").show(this.getSupportFragmentManager(), "HistoryFragment");
        } else if (v.getId() == R.id.base_title) {
            new FavoriteService(this.getBaseContext());
        }
    }

    /**
     * Builds the observer for MusicPlayManager's event codes. Each code triggers a fixed set of UI
     * refreshes that read the manager's static fields, not the Integer itself. Unknown codes are
     * ignored, and onError and onComplete do nothing, so a terminated stream stops updates without
     * notice.
     */
    private Observer<Integer> createPlaybackObserver() {
        return new Observer<Integer>() {
            @Override
            public void onNext(Integer code) {
                switch (code.intValue()) {
                    // Codes 259 and 260 only refresh the play/pause icon.
                    case 259:
                    case 260:
                        MusicPlayerActivity3.this.updatePlayPauseIcon();
                        break;
                    // For code 270 the times are copied from the manager, and so is the seek bar
                    // unless the user is dragging. The whole block is skipped when there is no
                    // current track.
                    case 270:
                        if (MusicPlayManager.currentTrack != null) {
                            MusicPlayerActivity3.this.updatePlayPauseIcon();
                            MusicPlayerActivity3.this.tvCurrentPlayTime.setText(MusicPlayManager.currentPlayTime);
                            MusicPlayerActivity3.this.tvSoundRestTime.setText(MusicPlayManager.restTime);
                            if (MusicPlayerActivity3.this.seekTracking) {
                                MusicPlayerActivity3.this.seekbar.setProgress(MusicPlayManager.progress);
                            }

                            // A title that differs from the manager's track title is treated as a
                            // track change and runs the full refresh below; an equal title skips
                            // it.
                            if (!MusicPlayerActivity3.this.baseTitle.getText().toString().equals(MusicPlayManager.currentTrack.getTrackTitle())) {
                                updateCollectVisibility();
                                // For a station of this source opened by intent, only tracks whose
                                // album id matches the intent track's id or album id may replace
                                // the title and cover, so unrelated tracks do not overwrite the
                                // station view.
                                if (MusicPlayerActivity3.this.currentTrack != null && MusicPlayerActivity3.this.currentTrack.getType().equals("电台") && MusicPlayerActivity3.this.currentTrack.getSource().equals("喜马拉雅")) {
                                    if (MusicPlayManager.currentTrack.getAlbumId().equals(MusicPlayerActivity3.this.currentTrack.getId()) || MusicPlayManager.currentTrack.getAlbumId().equals(MusicPlayerActivity3.this.currentTrack.getAlbumId())) {
                                        MusicPlayerActivity3.this.baseTitle.setText(MusicPlayManager.currentTrack.getTrackTitle());
                                        loadCover(MusicPlayerActivity3.this.sivCaver, MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                                    }
                                } else {
                                    MusicPlayerActivity3.this.baseTitle.setText(MusicPlayManager.currentTrack.getTrackTitle());
                                    loadCover(MusicPlayerActivity3.this.sivCaver, MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                                }
                                MusicPlayerActivity3.this.updateCirculMode(MusicPlayManager.loopMode);
                                MusicPlayerActivity3.this.updateNavButtons();
                                MusicPlayerActivity3.this.updateProgressVisibility();
                                MusicPlayerActivity3.this.updateSourceLogo();
                            }
                        }
                        break;
                    // Code 272 shows the buffered amount as secondary progress and re-enables
                    // seeking; 273 disables seeking and 274 enables it again.
                    case 272:
                        MusicPlayerActivity3.this.seekbar.setSecondaryProgress(MusicPlayManager.bufferProgress);
                        MusicPlayerActivity3.this.seekbar.setEnabled(true);
                        break;
                    case 273:
                        MusicPlayerActivity3.this.seekbar.setEnabled(false);
                        break;
                    case 274:
                        MusicPlayerActivity3.this.seekbar.setEnabled(true);
                        break;
                    // Code 275 refreshes only the loop icon.
                    case 275:
                        Logger2.debug("Lin", "" + MusicPlayManager.loopMode);
                        MusicPlayerActivity3.this.updateCirculMode(MusicPlayManager.loopMode);
                        break;
                    // Code 276 resets the button to the start icon and reports
                    // MusicPlayManager.errorMessage; an empty message shows no toast.
                    case 276:
                        MusicPlayerActivity3.this.ivStartOrStop.setImageResource(R.drawable.multimedia_start);
                        String error = MusicPlayManager.errorMessage;
                        // For this one error the message is split on "|" and the third piece is
                        // shown as the track name, so "x|y|Song" names Song. With fewer than three
                        // pieces a generic network message is shown instead. Toast duration 1 is
                        // Toast.LENGTH_LONG.
                        if (error.contains("Player Status Exception, what = 8, extra = -1004")) {
                            String[] parts = error.split("\\|");
                            if (parts.length >= 3) {
                                Toast.makeText(MusicPlayerActivity3.this.context, "当前曲目" + parts[2] + "无法播放，为您播放上/下一首歌", 1).show();
                            } else {
                                Toast.makeText(MusicPlayerActivity3.this.context, "网络获取歌曲失败，请重试或调整网络再试", 1).show();
                            }
                        } else if (!error.equals("")) {
                            Toast.makeText(MusicPlayerActivity3.this, error, 1).show();
                        }
                        break;
                    // Code 280 refreshes everything for a new current track: collect status,
                    // title, icon, cover, loop mode, buttons, progress and logo. It reads
                    // MusicPlayManager.currentTrack without a null test, so this event needs a
                    // current track.
                    case 280:
                        Log.d("QQ测试", "收到切换");
                        MusicPlayerActivity3.this.checkCollectStatus(MusicPlayManager.currentTrack);
                        MusicPlayerActivity3.this.baseTitle.setText(MusicPlayManager.currentTrack.getTrackTitle());
                        MusicPlayerActivity3.this.updatePlayPauseIcon();
                        // The cover follows the new track only when the intent track and the
                        // current track are both radio of this source and the album matches. In
                        // every other case the cover always follows.
                        if (MusicPlayerActivity3.this.currentTrack != null
                                && MusicPlayerActivity3.this.currentTrack.getType().equals("电台")
                                && MusicPlayerActivity3.this.currentTrack.getSource().equals("喜马拉雅")
                                && MusicPlayManager.currentTrack.getType().equals("电台")
                                && MusicPlayManager.currentTrack.getSource().equals("喜马拉雅")) {
                            if (MusicPlayManager.currentTrack.getAlbumId().equals(MusicPlayerActivity3.this.currentTrack.getId()) || MusicPlayManager.currentTrack.getAlbumId().equals(MusicPlayerActivity3.this.currentTrack.getAlbumId())) {
                                loadCover(MusicPlayerActivity3.this.sivCaver, MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                            }
                        } else {
                            loadCover(MusicPlayerActivity3.this.sivCaver, MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                        }
                        MusicPlayerActivity3.this.updateCirculMode(MusicPlayManager.loopMode);
                        MusicPlayerActivity3.this.updateNavButtons();
                        MusicPlayerActivity3.this.updateCollectVisibility();
                        MusicPlayerActivity3.this.updateProgressVisibility();
                        MusicPlayerActivity3.this.updateSourceLogo();
                        // Only radio tracks of a second source are written to history from here.
                        if (MusicPlayManager.currentTrack.getType().equals("电台") && MusicPlayManager.currentTrack.getSource().equals("思必驰")) {
                            MusicPlayerActivity3.this.saveToHistory(MusicPlayManager.currentTrack);
                        }
                        LockerService.startService(MusicPlayerActivity3.this.getBaseContext());
                        break;
                    // Codes 10000 and 10001 refresh title, icon, cover and loop mode; 10001 also
                    // re-checks collect status and progress visibility.
                    case 10000:
                        MusicPlayerActivity3.this.baseTitle.setText(MusicPlayManager.currentTrack.getTrackTitle());
                        MusicPlayerActivity3.this.updatePlayPauseIcon();
                        MusicPlayerActivity3.this.loadCover(MusicPlayerActivity3.this.sivCaver, MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                        MusicPlayerActivity3.this.updateCirculMode(MusicPlayManager.loopMode);
                        break;
                    case 10001:
                        MusicPlayerActivity3.this.baseTitle.setText(MusicPlayManager.currentTrack.getTrackTitle());
                        MusicPlayerActivity3.this.updatePlayPauseIcon();
                        MusicPlayerActivity3.this.loadCover(MusicPlayerActivity3.this.sivCaver, MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
                        MusicPlayerActivity3.this.updateCirculMode(MusicPlayManager.loopMode);
                        MusicPlayerActivity3.this.checkCollectStatus(MusicPlayManager.currentTrack);
                        MusicPlayerActivity3.this.updateProgressVisibility();
                        break;
                    // Code 10002 only re-checks collect status.
                    case 10002:
                        MusicPlayerActivity3.this.checkCollectStatus(MusicPlayManager.currentTrack);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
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
     * Unregisters the receiver registered in onCreate. The event subscription is ended by
     * AutoDispose, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.quitReceiver);
    }

    /**
     * Seeks only when a drag ends; intermediate progress changes are ignored, and the manager
     * receives the position as a fraction written as a string.
     */
    public void setupSeekBar() {
        this.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                MusicPlayerActivity3.this.seekTracking = false;
                Logger2.debug("Lin", "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // The cast makes this float division: progress 30 of max 100 gives 0.3, sent as
                // "0.3". Integer division would send 0 for every position short of the end.
                MusicPlayerActivity3.this.playerService.seek("" + (float) MusicPlayerActivity3.this.seekbar.getProgress() / seekbar.getMax());
                // Restored only after the seek request, so progress events cannot snap the bar
                // back during the drag.
                MusicPlayerActivity3.this.seekTracking = true;
            }
        });
    }

    @Override
    protected void onStop() {
        Logger2.debug("Linplayer", "onStop");
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.debug("Linplayer", "onStart");
    }

    @Override
    protected void onRestart() {
        Logger2.debug("Linplayer", "onRestart");
        super.onRestart();
    }

    /**
     * Shows the icon for loop code 2001, 2002 or 2003 as in handleIntent, but only when the radio
     * state is not 1 and the current track, if any, is not "电台". Otherwise the grey icon is shown.
     * Unknown codes leave the icon unchanged.
     */
    public void updateCirculMode(int code) {
        if (this.playerService.getRadioState() != 1 && (MusicPlayManager.currentTrack == null || !MusicPlayManager.currentTrack.getType().equals("电台"))) {
            switch (code) {
                case 2001:
                    this.ivCirculWay.setImageResource(R.drawable.multimedia_circul_random);
                    break;
                case 2002:
                    this.ivCirculWay.setImageResource(R.drawable.multimedia_circul_way);
                    break;
                case 2003:
                    this.ivCirculWay.setImageResource(R.drawable.multimedia_circul_onlyone);
                    break;
                default:
                    break;
            }
        } else {
            this.ivCirculWay.setImageResource(R.drawable.multimedia_circle_hui);
        }

    }

    /**
     * Status 1 shows the stop icon and any other status shows the start icon, matching what the
     * next press of the button will do.
     */
    public void updatePlayPauseIcon() {
        if (this.playerService.getPlayingStatus() == 1) {
            this.ivStartOrStop.setImageResource(R.drawable.multimedia_stop);
        } else {
            this.ivStartOrStop.setImageResource(R.drawable.multimedia_start);
        }

    }

    /**
     * Loads a cover into imageView and a blurred backdrop into multimediaImageview3 through Glide.
     * URLs of two or more characters are loaded; null or shorter ones get the default music icon
     * and a blurred built-in backdrop. A URL equal to the last one loaded returns at once, so
     * repeated events do not reload the same image.
     */
    public void loadCover(ImageView imageView, String coverUrl) {
        if (coverUrl != null) {
            Logger2.debug("Lin", coverUrl + "||" + coverUrl.length());
        }

        if (coverUrl != null && coverUrl.length() > 1)
        {
            //与当前封面地址相同则跳过
            if (currentCoverUrl.equals(coverUrl))
                return;
            else
                currentCoverUrl = coverUrl;

            // The error image covers failed loads. The placeholder is the last blurred cover when
            // one is cached, otherwise the same default image.
            RequestOptions options = RequestOptions.centerCropTransform().error(R.drawable.multimedia_rank7);

            if (cachedCoverDrawable == null)
                options = options.placeholder(R.drawable.multimedia_rank7);
            else
                options = options.placeholder(cachedCoverDrawable);

            // The cross-fade blends from the placeholder into the new cover.
            Glide.with(this).load(coverUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

            // Radio items of the intent track get a fixed blurred backdrop instead of a blur of
            // their own cover.
            if (currentTrack != null && currentTrack.getType().equals("电台")) {
                Glide.with(this).load(Integer.valueOf(R.drawable.multimedia_blurtrans2)).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.bitmapTransform(new BlurTransformation(100, 5))).into(this.multimediaImageview3);
            } else {
                // BlurTransformation(100, 5) blurs with radius 100 after downsampling by 5,
                // applied over the centre-cropped cover.
                Glide.with(this).load(coverUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(options.centerCrop().transform(new BlurTransformation(100, 5))).into(this.multimediaImageview3);

                // Loads the same blur again as a bitmap only so it can be kept in
                // cachedCoverDrawable as the next placeholder.
                Glide.with(this).asBitmap().load(coverUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(100, 5))).into(new SimpleTarget<Bitmap>(){

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        cachedCoverDrawable = new BitmapDrawable(resource);
                    }
                });
            }
        } else {
            Logger2.debug("Lin", "coverURL||空");
            // The default music icon stands in for a missing cover.
            imageView.setImageResource(R.drawable.multimedia_muisc);
            Glide.with(this).load(Integer.valueOf(R.drawable.multimedia_blurtrans2)).apply(RequestOptions.bitmapTransform(new BlurTransformation(100, 5))).transition(DrawableTransitionOptions.withCrossFade()).into(this.multimediaImageview3);
        }

    }

    /**
     * Enables the button with its normal icon, or disables it with the greyed icon; setNextEnabled
     * does the same for the next button.
     */
    private void setPreEnabled(boolean isable) {
        if (isable) {
            this.ivPre.setEnabled(true);
            this.ivPre.setImageResource(R.drawable.multimedia_pre);
        } else {
            this.ivPre.setEnabled(false);
            this.ivPre.setImageResource(R.drawable.multimedia_unpre);
        }

    }

    private void setNextEnabled(boolean isable) {
        if (isable) {
            this.ivNext.setEnabled(true);
            this.ivNext.setImageResource(R.drawable.multimedia_next);
        } else {
            this.ivNext.setEnabled(false);
            this.ivNext.setImageResource(R.drawable.multimedia_unnext);
        }

    }

    /**
     * Records a radio track in local history. It proceeds for radio items of one source whose
     * album id is 1, 2, 3 or radioSearch, and for radio items of a second source; every other item
     * returns early.
     */
    public void saveToHistory(CommTrackBean msg) {
        Logger2.debug("Lin", msg.getAlbumId() + "||" + msg.getType() + "||" + msg.getSource());
        if (!msg.getAlbumId().equals("1") && !msg.getAlbumId().equals("2") && !msg.getAlbumId().equals("3") && !msg.getAlbumId().equals("radioSearch") || !msg.getType().equals("电台") || !msg.getSource().equals("喜马拉雅")) {
            if (!msg.getType().equals("电台") || !msg.getSource().equals("思必驰")) {
                return;
            }
        }

        // The new entity copies the track, with an empty buffer address, isPlay 0 and the current
        // time as its last play time.
        CommTrackBean entity = new CommTrackBean();
        entity.setUserId(msg.getUserId());
        entity.setId(msg.getId());
        entity.setSource(msg.getSource());
        // Composite key of user id and track id joined by "|": user u7 and track 42 give "u7|42".
        entity.setUserandTrackId(msg.getUserId() + "|" + msg.getId());
        entity.setAlbumCoverUrlSmall(msg.getAlbumCoverUrlSmall());
        entity.setAlbumId(msg.getAlbumId());
        entity.setAlbumTitle(msg.getAlbumTitle());
        entity.setAnnouncerName(msg.getAnnouncerName());
        entity.setAvatarUrl(msg.getAvatarUrl());
        entity.setTrackTitle(msg.getTrackTitle());
        entity.setTrackCoverUrlSmall(msg.getTrackCoverUrlSmall());
        entity.setTackBufferAddress("");
        entity.setCanDownload(msg.getCanDownload());
        entity.setType(msg.getType());
        entity.setTackWebUrl(msg.getTackWebUrl());
        entity.setDuration(msg.getDuration());
        entity.setIsPlay(0);
        entity.setTapname(msg.getTapname());
        entity.setLastPlayTime((new Date()).getTime());
        // After saving, every stored "电台" entry of this user and source is read again and written
        // back through update; a null or empty result skips the update.
        CommTrackDao.save(this.context, entity);
        List<CommTrackBean> _tempList = CommTrackDao.query(this.context, DataManager.getInstance(this.context).getUserId(), "电台", entity.getSource());
        if (_tempList != null && _tempList.size() > 0) {
            CommTrackDao.update(this.context, _tempList);
        }

    }

    /**
     * Sends a song collect (true) or uncollect (false) for MusicPlayManager.currentTrack, which
     * must be non-null. Result code "1" stores the change with saveLastPlayInfo, any other code
     * shows the server message, and network errors are only logged.
     */
    public void collectMusic(final boolean collected) {
        Logger2.debug("Lin", "ivCollect");
        HashMap parm = new HashMap<>();
        parm.put("userId", DataManager.getInstance((Context)null).getUserId());
        parm.put("appId", DataManager.getInstance((Context)null).getAppId());
        parm.put("collectionType", "SONG");
        parm.put("deviceId", DataManager.getInstance((Context)null).getDeviceSn());
        parm.put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.getSource()));
        parm.put("musicId", MusicPlayManager.currentTrack.getId());
        parm.put("musicName", MusicPlayManager.currentTrack.getTrackTitle());
        // The flag is sent as the string "true" or "false", not as a boolean.
        parm.put("flag", collected?"true":"false");
        parm.put("cover", MusicPlayManager.currentTrack.getAlbumCoverUrlSmall());
        parm.put("addr", MusicPlayManager.currentTrack.getTackWebUrl());
        parm.put("creator", MusicPlayManager.currentTrack.getAnnouncerName());
        parm.put("description", "");
        parm.put("other", "");
        parm.put("lyrics", "");
        parm.put("duration", "" + MusicPlayManager.currentTrack.getDuration());

        // values holds, in order, the source mapped back from its TSP form, the collection type,
        // the music id, the address and "1" or "0". It is filled before the async call, so the
        // stored result describes the track as it was when sent, even if the current track changes
        // in the meantime.
        final String[] values = new String[]{MediaConverter.fromTspSource((String)parm.get("source"))
                , (String)parm.get("collectionType")
                ,(String)parm.get("musicId"),(String)parm.get("addr")
                , collected?"1":"0"};
        ((ObservableSubscribeProxy)DataManager.getInstance(this)
                .queryTaskStatus(parm).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))).subscribe(new Observer<CommonBean>() {
            @Override
            public void onNext(CommonBean msg) {
                Logger2.debug("Lin", msg.msg + "|" + msg.code);
                if (msg.getCode().equals("1")) {
                    //收藏成功 把收藏状态 赋值 保存
                    if (!values[0].equals("QQ")) {
                        MusicPlayManager.saveLastPlayInfo(values[0], values[1], values[2], values[3], values[4]);
                    }
                } else {
                    Toast.makeText(MusicPlayerActivity3.this, msg.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                Logger2.debug("Lin", t.getLocalizedMessage() + "||" + t.toString());
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Collects or uncollects the current radio item: "电台" maps to RADIO_ONLINE_BROADCAST and "广播"
     * to RADIO_PROGRAM, and any other type sends no collectionType. Duration is always "-1".
     * Replies are handled as in collectMusic, except that errors are ignored and the failure toast
     * is prefixed.
     */
    public void collectRadio(boolean collected) {
        HashMap parm = new HashMap<>();
        parm.put("userId", DataManager.getInstance((Context)null).getUserId());
        parm.put("appId", DataManager.getInstance((Context)null).getAppId());
        if (MusicPlayManager.currentTrack.getType().equals("电台")) {
            parm.put("collectionType", "RADIO_ONLINE_BROADCAST");
        } else if (MusicPlayManager.currentTrack.getType().equals("广播")) {
            parm.put("collectionType", "RADIO_PROGRAM");
        }

        parm.put("deviceId", DataManager.getInstance((Context)null).getDeviceSn());
        parm.put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.getSource()));
        // The album cover is preferred; a null or empty album cover falls back to the track cover.
        if(MusicPlayManager.currentTrack.getAlbumCoverUrlSmall() == null || MusicPlayManager.currentTrack.getAlbumCoverUrlSmall().length() == 0) {
            parm.put("cover", MusicPlayManager.currentTrack.getTrackCoverUrlSmall());
        } else {
            parm.put("cover", MusicPlayManager.currentTrack.getAlbumCoverUrlSmall());
        }

        parm.put("addr", MusicPlayManager.currentTrack.getTackWebUrl());
        parm.put("creator", "");
        parm.put("description", "");
        parm.put("lyrics", "");
        parm.put("duration", "-1");
        // For radio of this source the album id and title identify the station; every other item
        // uses its own id and track title.
        if (MusicPlayManager.currentTrack.getSource().equals("喜马拉雅") && MusicPlayManager.currentTrack.getType().equals("电台")) {
            parm.put("radioId", MusicPlayManager.currentTrack.getAlbumId());
            parm.put("radioName", MusicPlayManager.currentTrack.getAlbumTitle());
            parm.put("other", "");
        } else {
            parm.put("radioId", MusicPlayManager.currentTrack.getId());
            parm.put("radioName", MusicPlayManager.currentTrack.getTrackTitle());
            parm.put("other", "");
        }

        parm.put("flag", collected?"true":"false");
        Logger2.debug("Lin", (new Gson()).toJson(parm));
        // Same order as in collectMusic, with radioId in the id slot.
        final String[] values = new String[]{MediaConverter.fromTspSource((String)parm.get("source"))
                , (String)parm.get("collectionType")
                ,(String)parm.get("radioId")
                ,(String)parm.get("addr")
                , collected?"1":"0"};
        ((ObservableSubscribeProxy)DataManager.getInstance((Context)null).requestMusicAction(parm).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))).subscribe(new Observer<CommonBean>() {
            @Override
            public void onNext(CommonBean msg) {
                if (msg.getCode().equals("1")) {
                    //收藏成功 把收藏状态 赋值 保存
                    MusicPlayManager.saveLastPlayInfo(values[0], values[1], values[2], values[3], values[4]);
                } else {
                    Toast.makeText(MusicPlayerActivity3.this, "收藏" + msg.msg, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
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
     * Passes the favourite change, keyed by track id, to qqMusicManager; no result is read here.
     */
    public void collectQQTrack(CommTrackBean currentTrack, boolean like) {
        this.playerService.qqMusicManager.setFavourite(currentTrack.getId(), like);
    }

    /**
     * Asks qqMusicManager whether the track is a favourite. When code is "0", collectIconRes and
     * the icon follow the reply's ifFav flag; any other code shows not collected. Both paths use
     * runOnUiThread, so views are written on the UI thread whatever thread the callback runs on.
     */
    public void checkQQFavorite(final CommTrackBean currentTrack) {
        MusicPlayManager.getInstance(this.getBaseContext()).qqMusicManager.checkFavourite(currentTrack.getId(), new QqMusicController.ResponseCallback() {
            @Override
            public void onResult(final HashMap<String, Object> result) {
                if (result.get("code").toString().equals("0")) {
                    MusicPlayerActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ifFav is cast to Boolean and unboxed, so the reply must contain it
                            // whenever code is "0".
                            if ((Boolean)result.get("ifFav")) {
                                MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_shouchang_red;
                                MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                            } else {
                                MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_collect;
                                MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                            }

                        }
                    });
                } else {
                    MusicPlayerActivity3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_collect;
                            MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                        }
                    });
                }

            }
        });
    }

    /**
     * Sets collectIconRes and the icon from the track's remote status. "音乐" tracks go through
     * qqMusicManager or a DataManager song query, and "广播" and "电台" through a radio query; other
     * types change nothing. In both queries code "1" means collected and any other code not
     * collected, while errors leave the icon as it was.
     */
    public void checkCollectStatus(final CommTrackBean track) {
        if (track.getType().equals("音乐")) {
            Log.d("Lin", "收藏查询 触发" + track.getSource());
            if (track.getSource().equals("QQ")) {
                this.checkQQFavorite(track);
            } else {
                HashMap parm = new HashMap<>();
                parm.put("userId", DataManager.getInstance((Context)null).getUserId());
                parm.put("musicId", track.getId());
                parm.put("source", MediaConverter.toTspSource(track.getSource()));
                parm.put("collectionType", "SONG");
                parm.put("appId", DataManager.getInstance((Context)null).getAppId());
                ((ObservableSubscribeProxy)DataManager.getInstance(this).submitMusic(parm).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))).subscribe(new Observer<CommonBean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        Logger2.debug("Lin", "getcollectStatus2" + track.getId());
                    }

                    @Override
                    public void onNext(CommonBean msg) {
                        Logger2.debug("Lin", "getcollectStatus" + msg.code);
                        if (msg.getCode().equals("1")) {
                            MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_shouchang_red;
                            MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                        } else {
                            MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_collect;
                            MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.debug("Lin", "getcollectStatus--E" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger2.debug("Lin", "getcollectStatus--完成");
                    }
                });
            }
        } else if (track.getType().equals("广播") || track.getType().equals("电台")) {
            HashMap parm = new HashMap<>();
            parm.put("userId", DataManager.getInstance((Context)null).getUserId());
            parm.put("radioType", "");
            // For radio of this source, the special album ids 1, 2, 3 and radioSearch identify the
            // station by track id, and every other album id by the album id itself.
            if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {
                if (track.getAlbumId().equals("1") || track.getAlbumId().equals("2") || track.getAlbumId().equals("3") || track.getAlbumId().equals("radioSearch")) {
                    parm.put("radioId", track.getId());
                } else {
                    parm.put("radioId", track.getAlbumId());
                }
            } else {
                parm.put("radioId", track.getId());
            }
            parm.put("source", MediaConverter.toTspSource(track.getSource()));
            if (track.getType().equals("广播")) {
                parm.put("collectionType", "RADIO_PROGRAM");
            } else if (track.getType().equals("电台")) {
                parm.put("collectionType", "RADIO_ONLINE_BROADCAST");
            }
            parm.put("appId", DataManager.getInstance((Context)null).getAppId());
            ((ObservableSubscribeProxy)DataManager.getInstance((Context)null)
                    .sendCommand(parm)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))).subscribe(new Observer<CommonBean>() {
                @Override
                public void onNext(CommonBean msg) {
                    if (msg.getCode().equals("1")) {
                        MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_shouchang_red;
                        MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                    } else {
                        MusicPlayerActivity3.this.collectIconRes = R.drawable.multimedia_collect;
                        MusicPlayerActivity3.this.ivCollect.setImageResource(MusicPlayerActivity3.this.collectIconRes);
                    }

                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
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
     * Only radio tracks of this source with a regular album id follow MusicPlayManager.hasPrevious
     * and hasNext; every other track enables both buttons. Needs a non-null current track.
     */
    public void updateNavButtons() {
        if (MusicPlayManager.currentTrack.getType().equals("电台") && MusicPlayManager.currentTrack.getSource().equals("喜马拉雅") && !MusicPlayManager.currentTrack.getAlbumId().equals("1") && !MusicPlayManager.currentTrack.getAlbumId().equals("2") && !MusicPlayManager.currentTrack.getAlbumId().equals("3") && !MusicPlayManager.currentTrack.getAlbumId().equals("radioSearch")) {
            if (MusicPlayManager.hasPrevious) {
                this.setPreEnabled(true);
            } else {
                this.setPreEnabled(false);
            }

            if (MusicPlayManager.hasNext) {
                this.setNextEnabled(true);
            } else {
                this.setNextEnabled(false);
            }
        } else {
            this.setNextEnabled(true);
            this.setPreEnabled(true);
        }

    }

    /**
     * Hides the times and seek bar when the radio state is 1 or the track URL ends in "m3u8" (4 is
     * View.INVISIBLE, which keeps their space in the layout). Otherwise they are shown (0 is
     * View.VISIBLE). Radio state 1 also forces the grey loop icon.
     */
    public void updateProgressVisibility() {
        if (this.playerService.getRadioState() == 1) {
            this.ivCirculWay.setImageResource(R.drawable.multimedia_circle_hui);
            this.tvCurrentPlayTime.setVisibility(4);
            this.seekbar.setVisibility(4);
            this.tvSoundRestTime.setVisibility(4);
        } else if (MusicPlayManager.currentTrack != null) {
            if (MusicPlayManager.currentTrack.getTackWebUrl() != null && MusicPlayManager.currentTrack.getTackWebUrl().endsWith("m3u8")) {
                this.tvCurrentPlayTime.setVisibility(4);
                this.seekbar.setVisibility(4);
                this.tvSoundRestTime.setVisibility(4);
            } else {
                this.tvCurrentPlayTime.setVisibility(0);
                this.seekbar.setVisibility(0);
                this.tvSoundRestTime.setVisibility(0);
            }
        } else {
            this.tvCurrentPlayTime.setVisibility(0);
            this.seekbar.setVisibility(0);
            this.tvSoundRestTime.setVisibility(0);
        }

    }

    /**
     * Uses the manager's current track and falls back to the intent's track. Each of two sources
     * has its own logo, and any other source, or no track at all, makes the logo invisible without
     * removing its space.
     */
    public void updateSourceLogo() {
        if (MusicPlayManager.currentTrack != null) {
            if (MusicPlayManager.currentTrack.getSource().equals("喜马拉雅")) {
                this.ivXimalogo.setVisibility(0);
                this.ivXimalogo.setImageResource(R.drawable.multimedia_ximaloge);
            } else if (MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                this.ivXimalogo.setVisibility(0);
                this.ivXimalogo.setImageResource(R.drawable.multimedia_qqloge2);
            } else {
                this.ivXimalogo.setVisibility(4);
            }
        } else if (this.currentTrack != null) {
            if (this.currentTrack.getSource().equals("喜马拉雅")) {
                this.ivXimalogo.setVisibility(0);
                this.ivXimalogo.setImageResource(R.drawable.multimedia_ximaloge);
            } else if (this.currentTrack.getSource().equals("QQ")) {
                this.ivXimalogo.setVisibility(0);
                this.ivXimalogo.setImageResource(R.drawable.multimedia_qqloge2);
            } else {
                this.ivXimalogo.setVisibility(4);
            }
        } else {
            this.ivXimalogo.setVisibility(4);
        }

    }

    /**
     * Collect is shown for a current track whose source is not "本地"; it is removed from the layout
     * (GONE) for that source or when there is no track.
     */
    public void updateCollectVisibility() {
        if (MusicPlayManager.currentTrack != null && !MusicPlayManager.currentTrack.getSource().equals("本地")) {
            this.ivCollect.setVisibility(0);
        } else {
            this.ivCollect.setVisibility(8);
        }

    }

    /**
     * Finishes this activity for any intent it receives; the filter built in onCreate limits that
     * to the quit action.
     */
    private class QuitReceiver extends BroadcastReceiver {
        public QuitReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MusicPlayerActivity3.this.finish();
        }
    }
}
