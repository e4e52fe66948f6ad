/*
 * Shows the player's current playlist in a bottom sheet and keeps each row's isPlay flag in step
 * with playback. Rows are copied from MusicPlayManager in onCreateView, and that same tracks list
 * is handed to the adapter, so later updates change tracks in place and notify the adapter by
 * index. Taps go into trackSelectSubject, while player events either rewrite the flags directly or
 * push the current track into playStateSubject; both subjects are debounced and delivered on the
 * main thread. syncEnabled lets a touch-started play from one source suppress those pushes until
 * event 280 turns sync back on.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.widget2.BottomSheetFragment;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.widget.DividerItemDecoration;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrackListFragment extends BottomSheetFragment {
    private String hint;
    io.reactivex.subjects.PublishSubject<CommTrackBean> trackSelectSubject;
    io.reactivex.subjects.PublishSubject<CommTrackBean> playStateSubject;
    RecyclerView recyclerView;
    CoordinatorLayout coordinatorLayout;
    private me.drakeet.multitype.MultiTypeAdapter adapter;
    SingleButtonDialog vipDialog;
    MusicPlayManager musicService;
    /**
     * Cleared after a playListFrom call and set again only by event 280. While it is false,
     * handlePlayState ignores pushed tracks.
     */
    boolean syncEnabled = true;
    /**
     * Passed to the adapter through setItems, so indices here are used as adapter positions. It
     * stays empty when nothing was current at creation.
     */
    List<CommTrackBean> tracks = new ArrayList<>();

    /**
     * True once the user has lifted a finger or the list has settled away from the top. While it
     * is false, an upward scroll turns nested scrolling off.
     */
    boolean isListScrolled=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            hint = getArguments().getString("hint");
        }
        View view = inflater.inflate(R.layout.multimedia_frag_buttemsheet_list, container, false);
        recyclerView =  view.findViewById(R.id.recyclerMusic);
        coordinatorLayout =  view.findViewById(R.id.fragLay);
        setOffset(450);

        musicService = MusicPlayManager.getInstance(host.getApplicationContext());

        // Runs before computeSheetHeight so the list is filled before it is handed to the adapter.
        markCurrentPlaying();
        computeSheetHeight();

        return view;
    }

    /**
     * Sets up the list rather than measuring anything: a one-column grid with dividers, the track
     * binder wired to the subject and the player, scroll and touch handling for nested scrolling,
     * and the dialog that closes the host activity.
     */
    public void computeSheetHeight() {
        GridLayoutManager layoutManager = new GridLayoutManager(host, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(host, 1, 1, ContextCompat.getColor(host, R.color.multimedia_recycleDecoration)));
        adapter = new me.drakeet.multitype.MultiTypeAdapter();
        TrackAdapter trackAdapter = new TrackAdapter();
        trackAdapter.setListener(new TrackAdapter.TrackClickListener() {
            @Override
            public void onTrackPlay(CommTrackBean track) {
                Logger2.debug("Alexlala", track.getType()+"|"+track.getTrackTitle());
                // Only queues the tap. The debounced handleTrackSelect does the actual work, so
                // this call by itself changes no flags.
                trackSelectSubject.onNext(track);
            }

            @Override
            public void onTrackStop(CommTrackBean track) {
                for (int i = 0; i < tracks.size(); i++) {
                    if (track.getId().equals(tracks.get(i).getId()) && tracks.get(i).getIsPlay() ==1) {
                        tracks.get(i).setIsPlay(0);
                        adapter.notifyItemChanged(i);
                        musicService.pause();
                    }
                }
            }
        });
        adapter.register(CommTrackBean.class, trackAdapter);
        recyclerView.setAdapter(adapter);
        adapter.setItems(tracks);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list settles at the top (it cannot scroll up), nested scrolling is
                // turned off and the flag is reset. Settling anywhere else only marks the list as
                // scrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(-1)) {
                        TrackListFragment.this.recyclerView.setNestedScrollingEnabled(false);
                        isListScrolled=false;
                    } else {
                        isListScrolled=true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means the content moved back toward the top. Nested scrolling is
                // disabled only while the list is not marked as scrolled.
                if (dy < 0) {
                    if (isListScrolled==false) {
                        TrackListFragment.this.recyclerView.setNestedScrollingEnabled(false);
                    }

                }
            }


        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // Lifting the finger turns nested scrolling back on for the next gesture and
                    // marks the list as scrolled. Returning false lets RecyclerView still handle
                    // every event.
                    case MotionEvent.ACTION_UP:
                        TrackListFragment.this.recyclerView.setNestedScrollingEnabled(true);
                        isListScrolled=true;
                        break;
                }
                return false;
            }
        });
        vipDialog = new SingleButtonDialog(host);
        vipDialog.setListener(new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                vipDialog.dismiss();
                host.finish();
            }
        });
    }

    public void markCurrentPlaying() {
        CommTrackBean current = MusicPlayManager.currentTrack;
        // With no current track, the playlist is not copied at all. Otherwise only entries whose
        // id matches the current track get isPlay 1, and only while getPlayingStatus() is 1. For
        // example, a paused current track leaves every flag at 0.
        if (current != null) {
            tracks.addAll(musicService.getPlaylist());
            for (int i = 0; i < tracks.size(); i++) {
                Log.d("QQM测试", "id:" + current.getId() + "TrackBean:" + tracks.get(i).getId());
                if (tracks.get(i).getId().equals(current.getId()) && musicService.getPlayingStatus() == 1) {
                    tracks.get(i).setIsPlay(1);
                } else {
                    tracks.get(i).setIsPlay(0);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart adds fresh subscriptions while the subjects are kept across restarts.
        // AutoDispose ends each subscription at the lifecycle event that matches onStart, which is
        // onStop.
        subscribeTrackSelect();
        subscribePlayState();
        MusicPlayManager.getEventSubject()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(playerEventObserver());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private Observer<Integer> playerEventObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Integer event) {
                handleEvent(event);
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onComplete() {

            }

            // event codes emitted by MusicPlayManager.getEventSubject()
            public void handleEvent(int event) {
                // Codes not listed here are ignored. 259, 260 and 10000 all clear every flag and
                // redraw the whole list.
                switch (event) {
                    case 259:
                        for (int i = 0; i < tracks.size(); i++) {
                            tracks.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;

                    case 260:
                        for (int i = 0; i < tracks.size(); i++) {
                            tracks.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 10000:
                        for (int i = 0; i < tracks.size(); i++) {
                            tracks.get(i).setIsPlay(0);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 276:
                        // Runs only when getPlayingStatus() is 0. Flagged rows are cleared and
                        // refreshed one at a time, and unflagged rows are left untouched.
                        if (musicService.getPlayingStatus() == 0) {
                            for (int i = 0; i < tracks.size(); i++) {
                                Logger2.debug("AlexHis",tracks.get(i).getIsPlay()+"ss");
                                if (tracks.get(i).getIsPlay()==1) {
                                    tracks.get(i).setIsPlay(0);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                        break;
                    case 270:
                        // Flags are cleared only when a current track exists and the play state is
                        // 10000. The current track, if any, is pushed for resync either way.
                        if (MusicPlayManager.currentTrack != null && MusicPlayManager.getPlayState() == 10000) {
                            for (int i = 0; i < tracks.size(); i++) {
                                tracks.get(i).setIsPlay(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        if (MusicPlayManager.currentTrack != null) {
                            playStateSubject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    // Pushes the current track without touching any flags. handlePlayState applies
                    // it after the debounce if syncEnabled is true.
                    case 10001:
                        if (MusicPlayManager.currentTrack != null) {
                            playStateSubject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                    case 280:
                        // Sync is turned back on before the push, so this push is applied even
                        // after a touch-started play turned sync off.
                        syncEnabled = true;
                        if (MusicPlayManager.currentTrack != null) {
                            playStateSubject.onNext(MusicPlayManager.currentTrack);
                        }
                        break;
                }
            }
        };
    }
    public void subscribeTrackSelect() {
        if (trackSelectSubject == null) {
            trackSelectSubject = io.reactivex.subjects.PublishSubject.create();
        }
        // debounce keeps only the last tap of a burst. Taps on A and then B 100 ms apart deliver
        // only B, 250 ms after it. observeOn brings delivery back to the main thread, where the
        // list and adapter are changed.
        trackSelectSubject.debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(trackSelectObserver());
    }
    private Observer<CommTrackBean> trackSelectObserver() {
        return new Observer<CommTrackBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(CommTrackBean commTrackBean) {
                handleTrackSelect(commTrackBean);
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onComplete() {

            }

            // Walks the whole list once: rows with the tapped id are played, and other flagged
            // rows are cleared one at a time.
            public void handleTrackSelect(CommTrackBean track) {
                for (int i = 0; i < tracks.size(); i++) {
                    if (track.getId().equals(tracks.get(i).getId())) {
                        // When getRadioState() is 1, a track whose source is not the special-cased
                        // literal and that has no web URL only opens the dialog. The return ends
                        // the loop, so rows after it keep their flags, while rows before it have
                        // already been cleared.
                        if (musicService.getRadioState() == 1 && !track.getSource().equals("QQ") && (track.getTackWebUrl()==null || track.getTackWebUrl().equals(""))) {
                            vipDialog.show();
                            vipDialog.setMessage("该专辑为付费节目，请在手机端欣赏");
                            return;
                        }
                        // This source hands the whole list and the tapped track to playListFrom,
                        // then turns sync off so pushed tracks stop overriding the flags.
                        if (track.getSource().equals("QQ")) {
                            tracks.get(i).setIsPlay(1);
                            adapter.notifyItemChanged(i);
                            Log.d("Alex", "paranentId:" + MusicPlayManager.playSource);
                            MusicPlayManager.getInstance(host)
                                    .playListFrom(tracks, track, "音乐", "QQ",MusicPlayManager.playSource,"TOUCH_TYPE_TOUCH_SCREEN");
                            syncEnabled = false;
                        } else {
                            Logger2.debug("Alex",tracks.get(i).getType()+"f"+tracks.get(i).getSource());
                            tracks.get(i).setIsPlay(1);
                            adapter.notifyItemChanged(i);
                            // Other sources play the list's own entry, using the tapped track's
                            // type and source.
                            musicService.playTrack(tracks.get(i),track.getType(),track.getSource(),MusicPlayManager.playSource);
                        }
                    } else {
                        if (tracks.get(i).getIsPlay() ==1) {
                            tracks.get(i).setIsPlay(0);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        };
    }
    public void subscribePlayState() {
        if (playStateSubject == null) {
            playStateSubject = io.reactivex.subjects.PublishSubject.create();
        }
        // Uses the same 250 ms debounce as taps, so a burst of pushes from several events ends in
        // one update with the last track.
        playStateSubject.debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(playStateObserver());
    }
    private Observer<CommTrackBean> playStateObserver() {
        return new Observer<CommTrackBean>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(CommTrackBean commTrackBean) {
                handlePlayState(commTrackBean);
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onComplete() {

            }

            public void handlePlayState(CommTrackBean track) {
                // When sync is on, exactly the entries with the pushed id are flagged and all
                // others are cleared, followed by a full redraw.
                if (syncEnabled) {
                    for (int i = 0; i < tracks.size(); i++) {
                        if (tracks.get(i).getId().equals(track.getId())) {
                            tracks.get(i).setIsPlay(1);
                        } else {
                            tracks.get(i).setIsPlay(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * The hint stored here is read back in onCreateView when arguments are present.
     */
    public static TrackListFragment newInstance(String hint) {
        TrackListFragment fragment = new TrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        fragment.setArguments(bundle);
        return fragment;
    }

}
