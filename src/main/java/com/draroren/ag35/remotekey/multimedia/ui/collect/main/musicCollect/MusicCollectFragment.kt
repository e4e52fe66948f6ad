/*
 * Shows the user's collected media of one category in a pull-to-refresh list, and lets the user
 * play an entry or remove it from the collection. The category string given to newInstance becomes
 * hint, and loadCollectList maps it to a server collection type. Parsed results go into
 * collectItems; showResults then copies them into displayItems, which the MultiTypeAdapter
 * renders, or swaps in a tip row when both are empty. The list reloads from page one on every
 * onResume, on pull-to-refresh and when the play manager's event stream emits 10002, while
 * removals go through a confirm dialog to collectItem or collectRadio.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean
import com.draroren.ag35.remotekey.base.data.bean.CommonBean
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean
import com.draroren.ag35.remotekey.multimedia.R
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectItemBean
import com.draroren.ag35.remotekey.multimedia.ui.dialog.DoubleButtonDialog
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.multimedia.util.Logger2
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

import me.drakeet.multitype.MultiTypeAdapter

/**
 * initViews must run before any member that touches recyclerView, refreshLayout, adapter,
 * playManager or dialog, because all of them are lateinit and are assigned only there.
 */
class MusicCollectFragment : BaseFragment<androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.Fragment>() {

    /**
     * The inflated layout must contain recyclerMusic and refreshLay, because initViews looks both
     * up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.multimedia_frag_musicplay_list
    }

    companion object {

        /**
         * The category is stored under the key hint. Only 音乐, 歌单, 电台, 专辑 or 音频 make
         * loadCollectList send a request, so any other value leaves the list empty and never
         * completes a refresh.
         */
        fun newInstance(param1: String): MusicCollectFragment {
            val fragment = MusicCollectFragment()
            val args = Bundle()

            args.putString("hint", param1)

            fragment.arguments = args
            return fragment
        }

        /**
         * Sets a transparent background with the selected base color as accent, and hides the
         * last-update time line.
         */
        fun buildRefreshHeader(context: Context, layout: RefreshLayout): com.scwang.smart.refresh.layout.api.RefreshHeader {
            layout.setPrimaryColorsId(android.R.color.transparent, R.color.base_colorSelected)
            return com.scwang.smart.refresh.header.ClassicsHeader(context).setEnableLastTime(false)
        }

        fun buildRefreshFooter(context: Context, layout: RefreshLayout): com.scwang.smart.refresh.layout.api.RefreshFooter {
            return com.scwang.smart.refresh.footer.ClassicsFooter(context).setTextSizeTitle(20f)
        }

        /**
         * Registers the two creator objects as process-wide defaults on SmartRefreshLayout, so
         * they apply to every layout that asks for a default, not only this fragment's.
         */
        fun initSmartRefresh() {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultHeaderCreator)
            SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultFooterCreator)
        }

        /**
         * A stateless singleton that delegates to buildRefreshHeader, so each default header gets
         * the same settings.
         */
        object DefaultHeaderCreator : com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator {
            override fun createRefreshHeader(context: Context, layout: RefreshLayout): com.scwang.smart.refresh.layout.api.RefreshHeader {
                return buildRefreshHeader(context, layout)
            }
        }

        object DefaultFooterCreator : com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator {
            override fun createRefreshFooter(context: Context, layout: RefreshLayout): com.scwang.smart.refresh.layout.api.RefreshFooter {
                return buildRefreshFooter(context, layout)
            }
        }
    }

    /**
     * Renders whichever list showResults last handed it: displayItems normally, or tipItems when
     * nothing is collected.
     */
    private  lateinit var adapter: MultiTypeAdapter
    private lateinit var playManager: MusicPlayManager
    private lateinit var dialog : DoubleButtonDialog

    /**
     * Category read from the arguments and passed as the type to every loadCollectList call; null
     * when no argument was set.
     */
    private var hint: String? = null
    /**
     * Holds only the items parsed from the latest successful response. It is cleared at the start
     * of each successful parse and then appended to displayItems.
     */
    private val collectItems = mutableListOf<CollectItemBean>()
    /**
     * This is the list on screen and also the playback source: buildCommTrackList and
     * onPlayerLaunched convert it, in order, into tracks.
     */
    private val displayItems = mutableListOf<CollectItemBean>()
    /**
     * Holds the single ListTipBean(3) row shown while the collection is empty.
     */
    private val tipItems = mutableListOf<ListTipBean>()

    /**
     * Page counter advanced by showResults and reset to 1 before each full reload.
     */
    private var pageIndex = 1
    /**
     * Any response with fewer than 30 items is treated as the last page.
     */
    private var pageSize = 30

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // If the arguments are absent, hint stays null, and loadCollectList then matches no
        // branch.
        arguments?.let {
            hint = it.getString("hint")

        }
        recyclerView = view.findViewById(R.id.recyclerMusic)
        refreshLayout = view.findViewById(R.id.refreshLay)
        initSmartRefresh()
        // The play manager singleton is fetched with the application context rather than the
        // activity.
        playManager = MusicPlayManager.getInstance(activity.applicationContext)
        adapter = MultiTypeAdapter()

        // Gets the current user id. Its callbacks below connect row actions to playback and to
        // removal.
        val collectAdapter = CollectListAdapter(DataManager.getInstance(activity).userId).apply {
            setListener(object : CollectListAdapter.ItemListener {
                override fun onPlayerLaunched() {
                    // Converts the whole displayed list into tracks for the current user and hands
                    // them to the play manager as its radio list.
                    val list = MediaConverter.collectListToTracks(DataManager.getInstance(activity).userId, displayItems)
                    MusicPlayManager.getInstance(null).setRadioList(list)
                }

                override fun onCollectClicked(bean: CollectItemBean?) {
                    // Song and playlist entries are removed through collectItem, and the three
                    // radio kinds through collectRadio. Any other type, or a null bean, opens no
                    // dialog.
                    if (bean?.type == "音乐" || bean?.type=="歌单"){
                        // The listener is replaced on every click, so Confirm acts on the bean
                        // tapped last; one dialog instance is shared by all rows.
                        dialog.setListener(object : DoubleButtonDialog.DoubleButtonListener{
                            override fun onCancel() {
                                dialog.dismiss()
                            }

                            override fun onConfirm() {
                                collectItem(bean)
                                dialog.dismiss()
                            }

                        })
                        dialog.apply {
                            show()
                            // The message asks the user to confirm removing this kind of item from
                            // the collection, with the bean's type inserted into the text.
                            setMessage("确定取消收藏该${bean?.type}吗？")
                            setConfirmLabel("确定")
                        }

                    }else if (bean?.type=="电台" || bean?.type == "专辑" || bean?.type =="音频"){
                        dialog.setListener(object : DoubleButtonDialog.DoubleButtonListener{
                            override fun onCancel() {
                                dialog.dismiss()
                            }

                            override fun onConfirm() {
                                collectRadio(bean)
                                dialog.dismiss()
                            }

                        })
                        dialog.apply {
                            show()
                            setMessage("确定取消收藏该${bean?.type}吗？")
                            setConfirmLabel("确定")
                        }

                    }
                }

                override fun onTrackSelected(bean: CommTrackBean?, comm: String) {
                    // The playback source label is 音乐收藏 for song tracks and 电台收藏 for every other
                    // type, including null.
                    val source = if (bean?.type == "音乐") "音乐收藏" else "电台收藏"
                    // The queue is every displayed item, not only the tapped one; the tapped bean,
                    // its type and its source are passed alongside it.
                    playManager.playList(buildCommTrackList(bean), bean, bean?.type, bean?.source, source)
                    // Opens the player screen after playback was requested, passing the tapped
                    // track as the item extra.
                    Intent(view.context, MusicPlayerActivity3::class.java).apply {
                        putExtra("item", bean as Parcelable?)
                        view.context.startActivity(this)
                    }

                }
            })
        }
        // MultiTypeAdapter picks the binder by item class, so displayItems and tipItems can be
        // swapped into the same adapter.
        adapter.register(CollectItemBean::class.java, collectAdapter)
        adapter.register(ListTipBean::class.java, TipListAdapter())
        recyclerView.adapter = adapter
        // A one-column grid lays the rows out as a vertical list.
        val layoutManager = GridLayoutManager(activity,1)
        // displayItems is passed by reference, so later clear and addAll calls change what is
        // shown once the adapter is notified.
        adapter.setItems(displayItems)
        recyclerView.layoutManager = layoutManager
        // Created last. It is used only from the click callbacks above.
        dialog = DoubleButtonDialog(activity)
    }

    /**
     * Called from showResults after every load, so the refresh listener is installed only after
     * the first response. It is reinstalled on each later response, and showResults always passes
     * false for load more.
     */
    fun setRefreshEnabled(enableRefresh: Boolean, enableLoadMore: Boolean) {
        refreshLayout.setEnableRefresh(enableRefresh)
        refreshLayout.setEnableLoadMore(enableLoadMore)
        refreshLayout.setOnRefreshLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            // Pull-to-refresh restarts from page one. The shown list is emptied first so the new
            // response is not appended to stale rows.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                displayItems.clear()
                adapter.notifyDataSetChanged()
                loadCollectList(hint)
            }

        })
    }

    /**
     * Chooses between the tip row and the collected items, then closes the refresh or load-more
     * state. It runs after every response, including errors and codes other than 1, so the spinner
     * always stops. In those cases collectItems still holds the previous successful response, and
     * that response is what gets shown.
     */
    fun showResults() {
        (if (collectItems.size == 0 && displayItems.size == 0) {
            tipItems.clear()
            tipItems.add(ListTipBean(3))
            adapter.setItems(tipItems)
        } else {
            // Setting the list before addAll works because the adapter keeps the reference;
            // notifyDataSetChanged below then shows the appended items.
            adapter.setItems(displayItems)
            displayItems.addAll(collectItems)
        }).also {
            adapter.notifyDataSetChanged()
            // On the first page the spinner stops and pageIndex moves to 2 whatever the count.
            // With, say, 12 items (under 30), no-more-data is also set.
            if (pageIndex == 1) {
                refreshLayout.finishRefresh()
                if (collectItems.size < pageSize) {
                    refreshLayout.setNoMoreData(true)
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }

                pageIndex++
            } else {
                // On later pages, fewer than 30 items ends paging without advancing. Thirty or
                // more finishes the load and advances the page.
                if (collectItems.size < pageSize) {
                    refreshLayout.setNoMoreData(true)
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                    pageIndex++
                }

            }
            // After every result, refresh stays enabled and load more disabled.
            setRefreshEnabled(true, false)
        }
    }

    /**
     * Converts every displayed item, in display order, into a track for the current user; the
     * result is the playback queue used by onTrackSelected.
     */
    fun buildCommTrackList(bean: CommTrackBean?): List<CommTrackBean> {
        val list = mutableListOf<CommTrackBean>()
        val uid = DataManager.getInstance(activity).userId
        displayItems.forEach {
            val track = MediaConverter.collectToTrack(uid, it)
            list.add(track)
        }

        return list
    }

    /**
     * Subscribes to play manager events on the main thread. AutoDispose ties the subscription to
     * this fragment's lifecycle, so it is disposed at the matching stop event and created again on
     * the next onStart.
     */
    override fun onStart() {
        super.onStart()
        MusicPlayManager.getEventSubject().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
            .subscribe(createPlayObserver())
    }

    /**
     * Reloads from page one each time the fragment resumes, so returning from the player shows the
     * current collection.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 1
        displayItems.clear()
        adapter.notifyDataSetChanged()
        loadCollectList(hint)
    }

    private fun createPlayObserver() = object : io.reactivex.Observer<Int> {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

        // Only event 10002 does anything: it triggers the same full reload as onResume. All other
        // values are ignored.
        override fun onNext(t: Int) {
            when (t) {
                10002 -> {
                    pageIndex = 1
                    displayItems.clear()
                    adapter.notifyDataSetChanged()
                    loadCollectList(hint)
                }
            }
        }

        // Errors are swallowed; the stream has then terminated and stays silent until the next
        // onStart subscribes again.
        override fun onError(e: Throwable) {}

        override fun onComplete() {}
    }

    /**
     * Fetches one category of the collection and turns it into CollectItemBean rows. Song-like
     * types call findMusic and radio types call findAllByRadioType. Each call runs on the io
     * scheduler, delivers on the main thread, is disposed with the lifecycle, and ends in
     * showResults on success, on failure and on error.
     */
    fun loadCollectList(type: String?){
        when (type) {
            "音乐","歌单" -> {
                val params: MutableMap<String, String> = HashMap()
                params["userId"] = DataManager.getInstance(null).userId
                params["appId"] = DataManager.getInstance(null).appId
                params["source"] = ""
                // One source is excluded from song and playlist results through excludeSource.
                params["excludeSource"] = "QQ"
                // The else branch is never reached, because the outer when already limits type to
                // 音乐 or 歌单.
                params["collectionType"] = when (type) {
                    "音乐" -> "SONG"
                    "歌单" -> "PLAYLIST"
                    else -> ""
                }
                DataManager.getInstance(null).findMusic(params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .`as`(
                        com.uber.autodispose.AutoDispose.autoDisposable(
                            com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)
                        )
                    )
                    .subscribe(object : io.reactivex.Observer<MusicFindBean> {
                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

                        override fun onNext(t: MusicFindBean) {
                            Logger2.debug("敏2", Gson().toJson(t))
                            // Only code 1 replaces collectItems; any other code leaves the
                            // previous items in place for showResults.
                            if (t.code == "1") {
                                collectItems.clear()
                                for (item in t.datas) {
                                    val collectItem = CollectItemBean().apply {
                                        this.tackWebUrl = item.addr
                                        this.picUrl = item.cover
                                        this.title = item.musicName
                                        // The row type is the requested category, not a value from
                                        // the response, so click handling follows the category the
                                        // list was opened with.
                                        this.type = type
                                        this.id = item.musicId
                                        this.source = MediaConverter.fromTspSource(item.source)
                                        // A missing or empty creator is shown as 未知艺术家.
                                        this.author =if (item.creator == null || item.creator == "") "未知艺术家" else item.creator
                                        this.other = item.other
                                        this.lyrics = item.lyrics
                                        // A duration of "215" becomes 215; a non-numeric value
                                        // such as "3:35" is logged and becomes -1; null becomes
                                        // -1.
                                        during = item.duration?.let {
                                            try {
                                                item.duration.toInt()
                                            } catch (e: NumberFormatException) {
                                                println("播放时长转换失败${id}---$title")
                                                -1
                                            }
                                        } ?: -1

                                    }
                                    collectItems.add(collectItem)
                                }
                                showResults()
                            } else {
                                showResults()
                            }
                        }

                        override fun onError(e: Throwable) {
                            showResults()
                        }

                        override fun onComplete() {}
                    })
            }
            "电台","专辑","音频" -> {
                val params: MutableMap<String, String> = HashMap()
                params["userId"] = DataManager.getInstance(null).userId
                params["appId"] = DataManager.getInstance(null).appId
                params["source"] = ""
                // radioType is sent empty; the category is carried only by collectionType.
                params["radioType"] = ""
                params["collectionType"] = when(type){
                    "电台" -> {"RADIO_ONLINE_BROADCAST"}
                    "专辑" ->{"RADIO_ALBUM"}
                    "音频" -> {"RADIO_PROGRAM"}
                    else -> ""

                }

                DataManager.getInstance(null).findAllByRadioType(params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .`as`(
                        com.uber.autodispose.AutoDispose.autoDisposable(
                            com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)
                        )
                    )
                    .subscribe(object : io.reactivex.Observer<AllByRadioTypeBean> {
                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

                        override fun onNext(t: AllByRadioTypeBean) {
                            if (t.code == "1") {
                                collectItems.clear()
                                for (item in t.datas) {
                                    val collectItem = CollectItemBean()
                                    // "other" holds "start|end"; an m3u8 address is pointed at that time range
                                    if (item!!.other != null
                                        && item.other.length > 0
                                        && item.other.split("|").size == 2
                                        && item.addr.contains(".m3u8")
                                    ) {
                                        // The split is repeated for each half; start and end come
                                        // from the first and second parts as converted by
                                        // parseMillisOfDay.
                                        val startTime = TimeUtils.parseMillisOfDay(
                                            item.other.split(
                                                "|"
                                            ).get(0)
                                        )
                                        val endTime = TimeUtils.parseMillisOfDay(
                                            item.other.split(
                                                "|"
                                            ).get(1)
                                        )
                                        // The time range replaces, never extends, an existing
                                        // query. For an address x.m3u8?k=1 the result is
                                        // x.m3u8?start=S&end=E.
                                        val timeParams =
                                            "?start=$startTime&end=$endTime"
                                        // Live addresses on that host have their live path
                                        // switched to the history path and the range appended as
                                        // is, so a .../live/abc.m3u8 address becomes
                                        // .../history/abc.m3u8?start=S&end=E.
                                        if (item.addr.contains("http://live.xmcdn.com/live")) {
                                            item.addr = item.addr
                                                .replace(
                                                    "http://live.xmcdn.com/live",
                                                    "http://live.xmcdn.com/history"
                                                ) + timeParams
                                        } else {
                                            // Any other m3u8 address drops everything from its
                                            // first ? before the range is added.
                                            val queryIndex = item.addr.indexOf("?")
                                            item.addr = (if (queryIndex >= 0) item.addr.substring(
                                                0,
                                                queryIndex
                                            ) else item.addr) + timeParams
                                        }
                                    }
                                    // The rewritten address was written back into the response
                                    // item, so tackWebUrl receives the time-ranged version.
                                    with(collectItem) {
                                        this.tackWebUrl = item.addr
                                        this.picUrl = item.cover
                                        this.title = item.radioName
                                        this.type = type
                                        this.id = item.radioId
                                        this.source = MediaConverter.fromTspSource(item.source)
                                        // Radio rows carry no author.
                                        this.author =""
                                        this.other = item.other
                                        this.lyrics = item.lyrics
                                        during = item.duration?.let {
                                            try {
                                                item.duration.toInt()
                                            } catch (e: NumberFormatException) {
                                                println("播放时长转换失败${id}---$title")
                                                -1
                                            }
                                        } ?: -1

                                    }

                                    collectItems.add(collectItem)
                                }
                                showResults()
                            } else {
                                showResults()
                            }
                        }

                        override fun onError(e: Throwable) {
                            showResults()
                        }

                        override fun onComplete() {}
                    })
            }
        }
    }

    /**
     * Sends a removal for a song or playlist entry: flag is false, the item's id, title, cover and
     * address are sent, and the descriptive fields are blank. The request goes through
     * queryTaskStatus. On code 1 the values in param go to saveLastPlayInfo; otherwise the server
     * message is shown as a toast. The list is not reloaded here.
     */
    fun collectItem(bean: CollectItemBean?){
        Logger2.debug("赵","ivCollect")
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = DataManager.getInstance(null).userId
        params["appId"] = DataManager.getInstance(null).appId
        // Only 音乐 and 歌单 set collectionType. For any other type the key stays absent, and param[1]
        // becomes null.
        when(bean?.type){
            "音乐" -> params["collectionType"] = "SONG"
            "歌单" -> params["collectionType"] = "PLAYLIST"
        }
        params["deviceId"] = DataManager.getInstance(null).deviceSn
        // source is converted to the server form here and converted back for param[0], so param
        // holds the app-side source.
        params["source"] = MediaConverter.toTspSource(bean?.source)
        params["musicId"] = bean?.id ?: ""
        params["musicName"] = bean?.title ?: ""
        params["flag"] = "false"
        params["cover"] = bean?.picUrl ?: ""
        params["addr"] = bean?.tackWebUrl ?: ""
        params["creator"] = ""
        params["description"] = ""
        params["other"] = ""
        params["lyrics"] = ""
        // For a null bean this sends the string null, because Kotlin's toString accepts a null
        // receiver.
        params["duration"] = bean?.during.toString()
        // A snapshot of source, collection type, id and address plus the constant 0. It is
        // captured before the call and used only on success.
        val param = arrayOf(
            MediaConverter.fromTspSource(( params["source"] as String)),//  1.source
            params["collectionType"] as String?, //  2.collectionType
            params["musicId"] as String, //  3.musicId
            params["addr"] as String, //  4.addr
            "0"
        )
        DataManager.getInstance(null).queryTaskStatus(params)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(
                com.uber.autodispose.AutoDispose.autoDisposable(
                    com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe(object : io.reactivex.Observer<CommonBean> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    Logger2.debug("赵","ivCollect22")
                }

                override fun onNext(t: CommonBean) {
                    Logger2.debug("赵",t.msg+"|"+t.code)
                    if (t.code=="1"){
                        MusicPlayManager.saveLastPlayInfo(
                            param[0],
                            param[1],
                            param[2],
                            param[3],
                            param[4]
                        )
                    }else{
                        Toast.makeText(activity, t.msg, Toast.LENGTH_LONG).show()
                    }
                }

                // Failures are only logged; unlike collectRadio, no toast is shown.
                override fun onError(e: Throwable) {
                    Logger2.debug("赵",e.localizedMessage+"||"+e.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Radio counterpart of collectItem, with the same flag false and success handling. It posts
     * through requestMusicAction with radioId and radioName, sends duration -1, and shows network
     * errors as a toast.
     */
    fun collectRadio(bean: CollectItemBean?) {
        val params: MutableMap<String, String> = HashMap()
        params["userId"] = DataManager.getInstance(null).userId
        params["appId"] = DataManager.getInstance(null).appId
        params["collectionType"] = when(bean?.type){
            "电台" -> {"RADIO_ONLINE_BROADCAST"}
            "专辑" ->{"RADIO_ALBUM"}
            "音频" -> {"RADIO_PROGRAM"}
            else -> ""

        }
        // An unknown or null type falls back to RADIO_ONLINE_BROADCAST, so collectionType is never
        // empty and param[1] can be cast to a non-null String.
        if (params["collectionType"] == "") params["collectionType"]="RADIO_ONLINE_BROADCAST"
        params["deviceId"] = DataManager.getInstance(null).deviceSn
        params["source"] = MediaConverter.toTspSource(bean?.source)
        params["cover"] = bean?.picUrl ?: ""
        params["addr"] = bean?.tackWebUrl ?: ""
        params["creator"] = ""
        params["description"] = ""
        params["other"] = ""
        params["lyrics"] = ""
        // Duration is always sent as -1 for radio removals, whatever the item's during holds.
        params["duration"] = "-1"
        params["radioId"] = bean?.id ?: ""
        params["radioName"] = bean?.title ?: ""
        params["flag"]="false"
        Logger2.debug("赵",Gson().toJson(params))
        val param = arrayOf(
            MediaConverter.fromTspSource(( params["source"] as String)),//  1.source
            params["collectionType"] as String, //  2.collectionType
            params["radioId"] as String, //  3.radioId
            params["addr"] as String, //  4.addr
            "0"
        )

        DataManager.getInstance(null).requestMusicAction(params)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(
                com.uber.autodispose.AutoDispose.autoDisposable(
                    com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe(object : io.reactivex.Observer<CommonBean> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                }

                override fun onNext(t: CommonBean) {
                    if (t.code=="1"){
                        MusicPlayManager.saveLastPlayInfo(
                            param[0],
                            param[1],
                            param[2],
                            param[3],
                            param[4]
                        )
                    }else{
                        Toast.makeText(activity, t.msg, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(e: Throwable) {
                    // Shows the localized message, or the exception's string when there is none.
                    Toast.makeText(activity, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
                }

                override fun onComplete() {}
            })

    }



    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Both are assigned in initViews; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var refreshLayout : SmartRefreshLayout
}
