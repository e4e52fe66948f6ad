/*
 * Lists the current user's track history, loaded through CommTrackDao, in a single-column
 * RecyclerView backed by a MultiTypeAdapter. Pull-to-refresh reloads the list. Tapping a track
 * either shows a blocking dialog or starts playback through MusicPlayManager. The play-more bar
 * opens MusicPlayerActivity3 and queues the whole list, starting from the current track when it is
 * in the history, else from the first item. currentItem is kept in step with the player through
 * its event stream and on restart.
 */
package com.draroren.ag35.remotekey.multimedia.ui.localmusic

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.multimedia.R
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter
import com.draroren.ag35.remotekey.multimedia.ui.dialog.SingleButtonDialog
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3
import com.draroren.ag35.remotekey.multimedia.util.Logger2
import com.draroren.ag35.remotekey.multimedia.util.StatusBarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.MultiTypeAdapter

class HistoryMusicActivity : FragmentHostActivity<Fragment>() {



    /**
     * refreshAdapter hands this same list object to the adapter, so clearing or refilling it
     * changes what the adapter shows.
     */
    private lateinit var items:MutableList<CommTrackBean>
    /**
     * Stays null until event 280 arrives or the activity restarts. isCurrentAbsent treats null as
     * absent.
     */
    var currentItem: CommTrackBean? = null
    /**
     * Only the tap handler reads this, and nothing in this class changes it after initialization,
     * so taps take the playList branch.
     */
    private var playFlag = false
    private lateinit var xiMaPlayManager: MusicPlayManager
    private lateinit var mDialog: SingleButtonDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multimedia_localmusic_activity)

        StatusBarUtil.applyTranslucent(this)

        installRefreshCreators()
        setRefreshEnabled(enableRefresh = true, enableLoadMore = false)

        xiMaPlayManager = MusicPlayManager.getInstance(applicationContext)

        // Events are delivered on the main thread, and AutoDispose ends the subscription at the
        // lifecycle event matching onCreate, which is onDestroy.
        MusicPlayManager.getEventSubject()
                .observeOn(AndroidSchedulers
                        .mainThread())
                .`as`(AutoDispose
                        .autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(createPlayObserver())
        run {
            // Confirming the dialog dismisses it and also closes the activity.
            mDialog = SingleButtonDialog(this)
            mDialog.setListener(object : SingleButtonDialog.SingleButtonListener {
                override fun onConfirm() {
                    mDialog.dismiss()
                    finish()
                }
            })
        }
        adapter = MultiTypeAdapter()
        val trackBinder = TrackItemBinder()
        trackBinder.listener = object : TrackItemBinder.OnTrackClickListener{
            override fun onTrackClick(item: CommTrackBean) {
                // When the radio state is 1, playback from history is blocked and the dialog is
                // shown instead. Its message is set after show.
                if(MusicPlayManager.getRadioState()==1){
                    mDialog.show()
                    mDialog.setMessage("车机历史功能尚未开放")
                }else{
                    // playList queues every history item starting at the tapped one. playTrack
                    // plays only the tapped track. Both do nothing when the list is empty.
                    if (items!=null&&items.isNotEmpty()&&!playFlag) {
                        xiMaPlayManager.playList(items, item,"","","")
                    } else if (items!=null&&items.isNotEmpty()&&playFlag) {
                        xiMaPlayManager.playTrack(item,"","","")
                    }
                }

            }

        }

        // There are two row types: history tracks, and the tip placeholder shown when the list is
        // empty.
        adapter.register(CommTrackBean::class.java, trackBinder)
        adapter.register(ListTipBean::class.java, TipListAdapter())

        items = ArrayList<CommTrackBean>()
        // Loads the tracks stored for the user id held by DataManager.
        val commTrackBeans = CommTrackDao.queryTracks(this, DataManager.getInstance(this).userId, "")
        items.addAll(commTrackBeans)

        findViewById<RecyclerView>(R.id.recyclerMusic).adapter = adapter
        // A span count of 1 lays the rows out as a single column.
        val lt = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.recyclerMusic).layoutManager =lt
        Logger2.debug("","aaaa"+adapter.items.size.toString())
        refreshAdapter()

        findViewById<LinearLayout>(R.id.playMoreLay).setOnClickListener {
            // An empty history shows a toast instead of opening the player.
            if (items!=null&&items.size!=0) {
                // For example, if the item ids are 5, 7 and 9 and currentItem has id 7, the player
                // opens on currentItem. If its id is 3, or it is null, the player opens on the
                // item with id 5.
                if (isCurrentAbsent()) {
                    // The player screen is started before playback is queued, and it receives the
                    // chosen track as the "item" extra.
                    it.context.startActivity(Intent(it.context, MusicPlayerActivity3::class.java).apply {
                        putExtra("item", items[0])
                    })

                    xiMaPlayManager.playList(items, items[0],"","","")
                } else {
                    it.context.startActivity(Intent(it.context, MusicPlayerActivity3::class.java).apply {
                        putExtra("item", currentItem)
                    })

                    xiMaPlayManager.playList(items, currentItem,"","","")
                }
            }else{
                Toast.makeText(this@HistoryMusicActivity,"本地暂无歌曲",Toast.LENGTH_LONG).show()
            }
        }


    }
    private lateinit var adapter: MultiTypeAdapter

    // True when no history item has the id of the current track.
    fun isCurrentAbsent(): Boolean {
        val currentId = currentItem?.id ?: return true
        return !items.any { it.id == currentId }
    }

    /**
     * The refresh listener uses items and adapter, which onCreate assigns only after calling this
     * method. That works because the listener runs only when the user pulls to refresh.
     */
    fun setRefreshEnabled(enableRefresh: Boolean, enableLoadMore: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refreshLay).setEnableRefresh(enableRefresh)
        findViewById<SmartRefreshLayout>(R.id.refreshLay).setEnableLoadMore(enableLoadMore)
        val onRefreshLoadMoreListener1 = object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Notifying right after the clear updates the adapter before the new query results
                // are added to the shared list.
                items.clear()
                adapter.notifyDataSetChanged()
                val commTrackBeans = CommTrackDao.queryTracks(this@HistoryMusicActivity, DataManager.getInstance(this@HistoryMusicActivity).userId, "")
                items.addAll(commTrackBeans)
                // The spinner is stopped first, and then refreshAdapter chooses between the
                // reloaded tracks and the tip row.
                findViewById<SmartRefreshLayout>(R.id.refreshLay).finishRefresh()
                refreshAdapter()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLay).setOnRefreshLoadMoreListener(onRefreshLoadMoreListener1)
    }

    fun refreshAdapter() {
        // When there are no items, the adapter switches to tipItems. The list is cleared before
        // adding, so repeated calls leave exactly one ListTipBean.
        if (items!=null && items.size != 0) {
            adapter.items = items
        } else {
            tipItems.clear()
            val tipItem = ListTipBean(3)
            tipItems.add(tipItem)
            adapter.items = tipItems
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * This list is reused across calls as the adapter's source whenever the history is empty.
     */
    private var tipItems = ArrayList<ListTipBean>()

    companion object {
        // These creators are registered globally on SmartRefreshLayout rather than on this
        // screen's layout. The header hides the last-refresh time, and the footer uses a 20 title
        // text size.
        fun installRefreshCreators() {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(android.R.color.transparent, R.color.base_colorSelected)//全局设置主题颜色
                com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20.0f)
            }
        }
    }
    override fun onStop() {
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // Re-reads the manager's current track when returning to this activity, so the play-more
        // bar uses the latest track.
        this.currentItem = MusicPlayManager.currentTrack
    }

    private fun createPlayObserver(): Observer<Int> {
        return object : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            /**
             * Only event 280 changes state here, and every other value is ignored apart from a
             * print.
             */
            override fun onNext(x: Int) {
                when (x) {
                    // Event 280 re-reads the current track from the play manager.
                    280 -> {
                        currentItem = MusicPlayManager.currentTrack
                    }
                    else -> {
                        print("x is not String not Int")
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
    }


}
