/*
 * Shows the tracks found on the device in a one-column list and hands playback to
 * MusicPlayManager. onCreate loads the tracks through LocalMusicScanner, registers one binder for
 * track rows and one for a tip row, and wires the play-all and back buttons. Pull-to-refresh
 * reloads the tracks and calls updateList, which shows a single tip row when nothing was found.
 * selectedTrack follows MusicPlayManager.currentTrack on start and on event 280. Play-all starts
 * from selectedTrack when it is in the list, otherwise from the first track.
 */
package com.draroren.ag35.remotekey.multimedia.ui.localmusic

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observer
import com.draroren.ag35.remotekey.multimedia.AppResources
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3
import com.draroren.ag35.remotekey.multimedia.util.Logger2
import com.draroren.ag35.remotekey.multimedia.util.StatusBarUtil
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 本地音乐
 */
class LocalMusicActivity : FragmentHostActivity<Fragment>() {
    private lateinit var items: MutableList<CommTrackBean>
    private lateinit var xiMaPlayManager: MusicPlayManager
    /**
     * While false, the next track click queues the whole list; any click sets it true and a
     * refresh sets it back to false.
     */
    private var ximaMode = false//不是喜马拉雅
    /**
     * Read from MusicPlayManager.currentTrack, so it may be null or a track that is not in items.
     */
    var selectedTrack: CommTrackBean? = null
    /**
     * Holds the single placeholder row shown instead of an empty list.
     */
    private val tipItems = ArrayList<ListTipBean>()
    private lateinit var adapter: me.drakeet.multitype.MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutResources.multimedia_localmusic_activity)
        StatusBarUtil.applyTranslucent(this)
        // Sets process-wide default header and footer creators for every SmartRefreshLayout.
        RefreshDefaults.applyDefaults()
        // Runs before items is assigned; this is safe only because the listener reads items inside
        // its refresh callback, not when it is set up.
        setRefreshState(true, false)
        xiMaPlayManager = MusicPlayManager.getInstance(applicationContext)
        // AutoDispose ends the subscription with this activity's lifecycle, and observeOn delivers
        // events on the main thread, where selectedTrack is read.
        MusicPlayManager.getEventSubject()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
            .subscribe(createObserver())
        adapter = me.drakeet.multitype.MultiTypeAdapter()
        val itemBinder = TrackItemBinder().apply {
            listener = object : TrackItemBinder.OnTrackClickListener {
                override fun onTrackClick(item: CommTrackBean) {
                    val intent = Intent(baseContext, MusicPlayerActivity3::class.java)
                    intent.putExtra("item", item as Parcelable)
                    startActivity(intent)
                    // Example: on the first click after a load, tapping the third track queues all
                    // items from that track. Later clicks play only the tapped track under a
                    // different source label.
                    if (items.size > 0 && !ximaMode) {
                        xiMaPlayManager.playList(
                            items,
                            item,
                            "音乐",
                            "本地",
                            "album|本地"
                        )
                    } else if (items.size > 0 && ximaMode) {
                        xiMaPlayManager.playTrack(item, "音乐", "喜马拉雅", "album|本地")
                    }
                    // Set after either branch, so it flips even when neither play call ran.
                    ximaMode = true


                }
            }
        }
        adapter.register(CommTrackBean::class.java, itemBinder)
        adapter.register(ListTipBean::class.java, TipListAdapter())
        // Loaded after the binders are registered; updateList below puts the tracks into the
        // adapter.
        items = LocalMusicScanner.loadTracks(this)
        findViewById<RecyclerView>(AppResources.IdResources.recyclerMusic).adapter =
            adapter
        val layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(AppResources.IdResources.recyclerMusic).layoutManager =
            layoutManager
        Logger2.debug("李", "aaaa" + adapter.getItems().size)
        updateList()
        //全部播放
        findViewById<LinearLayout>(AppResources.IdResources.playMoreLay).setOnClickListener {
            if (items.size != 0) {
                // With no selection, or a selection missing from this list, playback starts at
                // items[0].
                if (isSelectedNotListed()) {
                    val intent = Intent(
                        findViewById<LinearLayout>(AppResources.IdResources.playMoreLay).context,
                        MusicPlayerActivity3::class.java
                    )
                    intent.putExtra("item", items[0] as Parcelable)
                    findViewById<LinearLayout>(AppResources.IdResources.playMoreLay).context.startActivity(
                        intent
                    )
                    xiMaPlayManager.playList(items, items[0], "音乐", "本地", "album|本地")
                } else {
                    val intent = Intent(
                        findViewById<LinearLayout>(AppResources.IdResources.playMoreLay).context,
                        MusicPlayerActivity3::class.java
                    )
                    // On this branch selectedTrack is non-null, because isSelectedNotListed
                    // returns false only for a listed, non-null selection.
                    intent.putExtra("item", selectedTrack as Parcelable?)
                    findViewById<LinearLayout>(AppResources.IdResources.playMoreLay).context.startActivity(
                        intent
                    )
                    xiMaPlayManager.playList(items, selectedTrack, "音乐", "本地", "album|本地")
                }
            } else {
                Toast.makeText(this, "本地暂无歌曲", Toast.LENGTH_LONG).show()

            }
        }

        findViewById<ImageView>(AppResources.IdResources.baseBack).setOnClickListener(View.OnClickListener { finish() })

    }

    /**
     * Matches by id, not by reference. Example: a selected id of -5 against items with ids -3 and
     * -5 gives false.
     */
    fun isSelectedNotListed(): Boolean {
        // A missing selection is never listed. Local tracks have negative ids, so "-1" may be one.
        val selectedId = selectedTrack?.id ?: return true
        return items.none { it.id == selectedId }
    }

    fun setRefreshState(enableRefresh: Boolean, enableLoadMore: Boolean) {
        findViewById<SmartRefreshLayout>(AppResources.IdResources.refreshLay).setEnableRefresh(
            enableRefresh
        )
        findViewById<SmartRefreshLayout>(AppResources.IdResources.refreshLay).setEnableLoadMore(
            enableLoadMore
        )
        findViewById<SmartRefreshLayout>(AppResources.IdResources.refreshLay)
            .setOnRefreshLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Empties the list the adapter is showing and redraws it before the new scan
                    // result replaces the reference.
                    items.clear()
                    adapter.notifyDataSetChanged()

                    items = LocalMusicScanner.loadTracks(this@LocalMusicActivity)
                    findViewById<SmartRefreshLayout>(AppResources.IdResources.refreshLay).finishRefresh()
                    updateList()
                    // Lets the next track click queue the full refreshed list again.
                    ximaMode = false
                }

                // Load-more is turned off by the onCreate call, so this is not expected to run.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // 加载更多
                }
            })
    }

    /**
     * Example: an empty scan leaves the adapter with one ListTipBean(3) row instead of track rows.
     */
    fun updateList() {
        if (items.isNotEmpty()) {
            adapter.setItems(items)
        } else {
            // Cleared first so repeated calls never stack more than one tip row.
            tipItems.clear()
            tipItems.add(ListTipBean(3))
            adapter.setItems(tipItems)
        }
        adapter.notifyDataSetChanged()
    }


    override fun onStop() {
        super.onStop()

    }

    override fun onStart() {
        super.onStart()
        // Re-reads the current track each time the activity becomes visible, for example after
        // coming back from the player screen.
        this.selectedTrack = MusicPlayManager.currentTrack
    }

    private fun createObserver(): Observer<Int> {
        return object : Observer<Int> {
            override fun onNext(x: Int) {
                when (x) {
                    // Only event 280 refreshes the selection; every other value is ignored.
                    280 -> {
                        this@LocalMusicActivity.selectedTrack =
                            MusicPlayManager.currentTrack
                    }
                    else -> {
                        System.out.print("x is not String not Int")
                    }
                }
            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

            }

            /**
             * Errors are ignored, and after an error or completion selectedTrack stops following
             * the player.
             */
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }

        }

    }

    /**
     * Named, so the code calls it as RefreshDefaults.applyDefaults().
     */
    companion object RefreshDefaults {
        fun applyDefaults() {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(
                    android.R.color.transparent,
                    AppResources.ColorRes.base_colorSelected
                )
                // A classic header with the last-refresh time hidden.
                com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20f)
            }
        }
    }


}
