/*
 * Shows the user's feedback records in a single-column list and plays a record's voice clip when
 * it is tapped. onCreate binds the views, registers two item binders on one MultiTypeAdapter and
 * starts loadFeedbackList, which shows a loading tip row until a result arrives. The Rx result
 * goes through handleResponse or handleError into showFeedbackList or showError. A voice tap from
 * RecordAdapter reaches onVoiceClick, which moves the ifplaying flag to the tapped row, swaps
 * icons through updatePlayingIcon and builds a new shared MediaPlayer. Audio focus is requested
 * when a clip starts and abandoned when it completes or is stopped in onStop.
 */
package com.draroren.ag35.remotekey.feedback.ui.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.feedback.FeedbackResources;
import com.draroren.ag35.remotekey.feedback.R2;
import com.draroren.ag35.remotekey.feedback.audio.FeedbackHelper;
import com.draroren.ag35.remotekey.feedback.bean.FeedbackListBean;
import com.draroren.ag35.remotekey.feedback.bean.ListTipBean;
import com.draroren.ag35.remotekey.feedback.ui.record.adapter.RecordAdapter;
import com.draroren.ag35.remotekey.feedback.ui.record.adapter.TipAdapter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FeedBackRecordActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {
    @BindView(R2.id.return_back)
    ImageView returnBack;
    @BindView(R2.id.recyclerList)
    RecyclerView recyclerList;
    @BindView(R2.id.tvtitle)
    TextView tvtitle;
    /**
     * Rows from the last load. handleResponse replaces this reference with the parsed list, and
     * onVoiceClick finds rows in it by id.
     */
    List<FeedbackListBean.DatasBean> feedbackList = new ArrayList<>();
    private MultiTypeAdapter adapter;
    /**
     * Holds the single tip row (loading, no data or error) shown in place of the records. It is
     * cleared and refilled on each use.
     */
    ArrayList<ListTipBean> tipList = new ArrayList<>();
    /**
     * The player in use. It is replaced on each voice tap, stopped in onStop, and released and
     * nulled in onDestroy.
     */
    MediaPlayer mediaPlayer;
    @BindView(R2.id.srFresh)
    SwipeRefreshLayout srFresh;
    AudioManager audioManager;

    /**
     * Order matters here: views must be bound before the refresh listener and adapters use them,
     * and the adapter must be set before showLoading calls setItems on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FeedbackResources.FeedbackLayout.feedback_activity_record);
        FeedbackHelper.init(this);
        ButterKnife.bind(this);
        // Pull-to-refresh only schedules a reload one second later; see scheduleRefresh.
        srFresh.setOnRefreshListener(() -> scheduleRefresh());
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Width of one of the three picture columns
        int w = width / 3 - 4;
        // For a 1080-pixel-wide screen, w is 1080 / 3 - 4 = 356. PicAdapter then makes each
        // picture 100 pixels narrower, at 256.
        RecordAdapter mAdapter = new RecordAdapter(w);
        mAdapter.setListener(new RecordAdapter.ItemListener() {
            // Picture taps are accepted but do nothing on this screen.
            @Override
            public void onImageClick(int position, List<FeedbackListBean.DatasBean.ImageUrlsBean> images) {
            }

            // Runs for a tap on a row's voice area. The row whose id matches gets the flag, and
            // every other playing row loses it. Example: with rows A, B, C, where B is playing and
            // C is tapped, index is 2 and lastIndex is 1. Tapping B while it plays gives index 1
            // and lastIndex -1, and the clip starts again in a new player.
            @Override
            public void onVoiceClick(String url, String voiceType, String feedbackId) {
                int index = -1;
                int lastIndex = -1;

                for (int i = 0; i < FeedBackRecordActivity.this.feedbackList.size(); ++i) {
                    if (FeedBackRecordActivity.this.feedbackList.get(i).getId().equals(feedbackId)) {
                        FeedBackRecordActivity.this.feedbackList.get(i).setIfplaying(true);
                        index = i;
                    } else if (FeedBackRecordActivity.this.feedbackList.get(i).isIfplaying()) {
                        FeedBackRecordActivity.this.feedbackList.get(i).setIfplaying(false);
                        lastIndex = i;
                    }
                }

                // Icons are changed in place on visible holders rather than by rebinding. Rows
                // that are off screen pick up the flag when they are next bound.
                if (index >= 0) {
                    FeedBackRecordActivity.this.updatePlayingIcon(FeedBackRecordActivity.this.recyclerList, index, true);
                }

                if (lastIndex >= 0) {
                    FeedBackRecordActivity.this.updatePlayingIcon(FeedBackRecordActivity.this.recyclerList, lastIndex, false);
                }

                // Any earlier player is released; every click builds a new player.
                if (FeedBackRecordActivity.this.mediaPlayer != null) {
                    FeedBackRecordActivity.this.mediaPlayer.release();
                }

                // Copied to final locals for the listeners. It is -1 when the id matched no
                // row, and the checks below then skip the icon.
                final int playingIndex = index;
                final FeedbackListBean.DatasBean playingBean = index >= 0 ? FeedBackRecordActivity.this.feedbackList.get(index) : null;
                try {
                    FeedBackRecordActivity.this.mediaPlayer = new MediaPlayer();
                    FeedBackRecordActivity.this.mediaPlayer.setDataSource(url);
                    Log.d("赵", url);
                    // prepareAsync() returns at once; start() runs once the source is ready, and
                    // a failing source ends in the completion listener below.
                    FeedBackRecordActivity.this.mediaPlayer.setOnPreparedListener(mp -> {
                        // A prepare that finishes after the activity has stopped plays no sound.
                        // The row's flag and icon are reset instead.
                        if (FeedBackRecordActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            mp.start();
                            FeedBackRecordActivity.this.requestAudioFocus();
                        } else if (playingBean != null) {
                            playingBean.setIfplaying(false);
                            FeedBackRecordActivity.this.updatePlayingIcon(FeedBackRecordActivity.this.recyclerList, playingIndex, false);
                        }
                    });
                    FeedBackRecordActivity.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            FeedBackRecordActivity.this.abandonAudioFocus();
                            if (playingBean != null) {
                                playingBean.setIfplaying(false);
                            }
                            // The clip can end after the activity is gone; its icons are not touched
                            // then.
                            if (playingIndex >= 0 && !FeedBackRecordActivity.this.isDestroyed()) {
                                FeedBackRecordActivity.this.updatePlayingIcon(FeedBackRecordActivity.this.recyclerList, playingIndex, false);
                            }

                        }
                    });
                    // A source that fails while preparing is reported here; returning false then
                    // runs the completion listener, which resets the row.
                    FeedBackRecordActivity.this.mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        if (!FeedBackRecordActivity.this.isDestroyed()) {
                            FeedBackRecordActivity.this.showSnackbar("播放失败:" + what);
                        }
                        return false;
                    });
                    FeedBackRecordActivity.this.mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // setDataSource threw before prepareAsync, so none of the listeners will run.
                    // The row is therefore reset here.
                    if (playingBean != null) {
                        playingBean.setIfplaying(false);
                        FeedBackRecordActivity.this.updatePlayingIcon(FeedBackRecordActivity.this.recyclerList, playingIndex, false);
                    }
                    FeedBackRecordActivity.this.showSnackbar("播放失败:" + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
        // One adapter serves both row kinds: record beans go to RecordAdapter and tip beans go to
        // TipAdapter. Handing it feedbackList or tipList switches what the list shows.
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(FeedbackListBean.DatasBean.class, mAdapter);
        this.adapter.register(ListTipBean.class, new TipAdapter());
        // A span count of 1 makes this grid a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.recyclerList.getContext(), 1);
        this.recyclerList.setLayoutManager(mLayoutManager);
        this.recyclerList.setAdapter(this.adapter);
        // Shows the loading tip until the request answers.
        this.showLoading();
        this.loadFeedbackList();
        this.audioManager = (AudioManager)this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The Handler is made on the calling main thread, so finishRefresh runs on the UI thread one
     * second after the pull.
     */
    private void scheduleRefresh() {
        (new Handler()).postDelayed(() -> {
            finishRefresh();
        }, 1000L);
    }

    /**
     * The spinner is hidden as soon as the reload starts, not when its answer arrives.
     */
    private void finishRefresh() {
        loadFeedbackList();
        srFresh.setRefreshing(false);
    }

    /**
     * Clears the shown records, then asks downloadDetail for this user's and app's feedback. The
     * request runs on an IO thread and its result is handled on the main thread. AutoDispose ties
     * the subscription to this activity's lifecycle, so a result that arrives after the matching
     * end event is dropped.
     */
    public void loadFeedbackList() {
        feedbackList.clear();
        adapter.notifyDataSetChanged();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", DataManager.getInstance(this).getUserId());
        map.put("appId", DataManager.getInstance(this).getAppId());
        DataManager.getInstance(this).downloadDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> handleResponse(response), error -> handleError(error));

    }

    /**
     * Reads the body as a string and parses it with Gson. Only a code of "1" counts as success;
     * any other code shows the server's msg in the error tip. On success, an empty or absent data
     * list keeps the current feedbackList, which loadFeedbackList has already cleared, so
     * showFeedbackList shows the no-data tip.
     */
    private void handleResponse(Response<ResponseBody> result) throws Exception {
        ResponseBody re = result.body();
        String datas = re.string();
        FeedbackListBean beans = (new Gson()).fromJson(datas, FeedbackListBean.class);
        if (beans.getCode().equals("1")) {
            if (beans.getDatas() != null && beans.getDatas().size() > 0) {
                feedbackList = beans.getDatas();
            }

            this.showFeedbackList();
        } else {
            this.showError(beans.getMsg());
        }

    }

    /**
     * Network and parse failures from the Rx chain end here, and their message is shown in the
     * error tip.
     */
    private void handleError(Throwable error) throws Exception {
        String message = error.getMessage();
        this.showError(message);
    }

    /**
     * Status 3 is the value TipAdapter renders as its no-data layout.
     */
    public void showFeedbackList() {
        if (this.feedbackList != null && this.feedbackList.size() != 0) {
            this.adapter.setItems(this.feedbackList);
        } else {
            this.tipList.clear();
            ListTipBean bean = new ListTipBean(3);
            this.tipList.add(bean);
            this.adapter.setItems(this.tipList);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Status 1 makes TipAdapter show its loading layout.
     */
    public void showLoading() {
        this.tipList.clear();
        ListTipBean bean = new ListTipBean(1);
        this.tipList.add(bean);
        this.adapter.setItems(this.tipList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Status 4 makes TipAdapter show its error layout, with this text after a fixed prefix.
     */
    public void showError(String error) {
        this.tipList.clear();
        ListTipBean bean = new ListTipBean(4);
        bean.setMsg("加载错误：" + error);
        this.tipList.add(bean);
        this.adapter.setItems(this.tipList);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Bound to the back button; closes this screen.
     */
    @OnClick(R2.id.return_back)
    public void onClick() {
        this.finish();
    }

    /**
     * The snackbar is anchored to the back button, so the views must already be bound.
     */
    private void showSnackbar(String msg) {
        Snackbar.make(this.returnBack, msg, 0).show();
    }

    /**
     * The activity itself is the focus listener, so focus changes arrive in onAudioFocusChange.
     * The result is only logged, and playback goes on whatever it is.
     */
    private void requestAudioFocus() {
        int result = this.audioManager.requestAudioFocus(this, 3, 2);
        Log.d("赵 ", "requestAudioFocus->" + result);
    }

    /**
     * Called when a clip completes, and from onStop when a clip is stopped.
     */
    private void abandonAudioFocus() {
        int result = this.audioManager.abandonAudioFocus(this);
        Log.d("赵", "abandonAudioFocusRequest->" + result);
    }

    /**
     * Each focus change is only logged; playback is not paused or lowered here.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch(focusChange) {
            case -3:
                Log.d("赵", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            case -2:
                Log.d("赵", "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            case -1:
                Log.d("赵", "AUDIOFOCUS_LOSS");
                break;
            case 1:
                Log.d("赵", "AUDIOFOCUS_GAIN");
                break;
            case 2:
                Log.d("赵", "AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            case 3:
                Log.d("赵", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
        }

    }

    /**
     * Only a player that is playing is stopped. A player still preparing is handled by the STARTED
     * check in its prepared listener.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.abandonAudioFocus();
        }

    }

    /**
     * The player is released before super, and the field is nulled so no later check sees a
     * released player.
     */
    @Override
    protected void onDestroy() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, and tip rows
     * have another holder type. In both cases nothing changes here, and bindItem sets the icon
     * from the row's flag when the row is next bound.
     */
    public void updatePlayingIcon(RecyclerView recyclerView, int position, boolean playing) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder instanceof RecordAdapter.RecordViewHolder) {
            RecordAdapter.RecordViewHolder holder = (RecordAdapter.RecordViewHolder)viewHolder;
            if (playing) {
                Glide.with(holder.playIcon.getContext()).load(Integer.valueOf(FeedbackResources.FeedbackDrawable.feedback_voice_playing)).into(holder.playIcon);
            } else {
                Glide.with(holder.playIcon.getContext()).load(Integer.valueOf(FeedbackResources.FeedbackDrawable.feedback_voice)).into(holder.playIcon);
            }
        }

    }
}
