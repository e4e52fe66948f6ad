/*
 * Shows the user's playlist and radio favourites as a three-column grid, with a title row above
 * each section. Each resume clears the shown list and starts two independent server requests. Each
 * request rebuilds its own list of at most three entries, or one placeholder entry when the result
 * is empty or fails, creates its section title and reports once to a shared subject. Only after
 * both reports does the subject's handler assemble the list in fixed order (playlist title,
 * playlist entries, radio title, radio entries) and redraw the adapter. Tapping a radio entry
 * plays the radio favourites that share its source and type, then opens the player screen.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import com.google.gson.Gson
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.AllByRadioTypeBean
import com.draroren.ag35.remotekey.base.data.bean.MusicFindBean
import com.draroren.ag35.remotekey.multimedia.AppResources
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectItemBean
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectTitleBean
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3
import com.draroren.ag35.remotekey.multimedia.util.Logger2
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter
import com.draroren.ag35.remotekey.multimedia.widget2.BaseFragment
import me.drakeet.multitype.MultiTypeAdapter

class CollectFragment : BaseFragment<androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.Fragment>() {

    private var hint: String? = null

    private lateinit var xiMaPlayManager: MusicPlayManager
    /**
     * Replaced each time the playlist request finishes, whether it succeeds, fails or errors, and
     * read only when the combined list is assembled.
     */
    private lateinit var CollectTitleBean1: CollectTitleBean
    /**
     * Replaced each time the radio request finishes, in the same three cases, and read at assembly
     * time.
     */
    private lateinit var CollectTitleBean2: CollectTitleBean
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Receives one value per finished request; only the arrival matters, because the handler
     * ignores the value and just counts it in pageCount.
     */
    private lateinit var DataFreshSubject: io.reactivex.subjects.PublishSubject<Int>

    /**
     * Counts the reports that have arrived since the last assembly; refresh and a completed
     * assembly both set it back to 0.
     */
    var pageCount = 0

    // 歌单
    private val musicItems = mutableListOf<CollectItemBean>()
    // 电台
    private val radioItems = mutableListOf<CollectItemBean>()
    // 数据
    private val items = mutableListOf<Any>()

    companion object {
        // Puts param1 under the "hint" key of the arguments bundle, where initViews reads it back.
        fun newInstance(param1: String): CollectFragment {
            val fragment = CollectFragment()
            val args = Bundle()
            args.putString("hint", param1)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        arguments?.let {
            hint = it.getString("hint")
        }

        // The subject must exist before any request can report. Its handler runs on the thread
        // that calls onNext, which is the main thread here because both requests observe on it.
        DataFreshSubject = io.reactivex.subjects.PublishSubject.create()
        DataFreshSubject.doOnNext {
            // Example: the playlist request reports, so the count becomes 1; the radio request
            // then reports, so it becomes 2. The list is then filled with the title, up to three
            // playlists, the title and up to three radios, and the count returns to 0.
            pageCount++
            if (pageCount == 2) {
                items.add(CollectTitleBean1)
                items.addAll(musicItems)
                items.add(CollectTitleBean2)
                items.addAll(radioItems)
                pageCount = 0
                adapter.notifyDataSetChanged()
            }
        }.subscribe()

        // The subject handler reads adapter only when a report arrives, which is after this
        // assignment, so the lateinit field is set by then.
        adapter = MultiTypeAdapter()

        // 每个item的宽度
        val manager: WindowManager =
            activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay: Display = manager.defaultDisplay
        // Splits the display width into three columns and leaves 4 pixels per item; a
        // 1080-pixel-wide display gives 1080 / 3 - 4 = 356.
        val itemDisplayWidth = (defaultDisplay.width / 3) - 4
        val userId = DataManager.getInstance(null).getUserId()
        val itemProvider = CollectAdapter(itemDisplayWidth, userId)
        xiMaPlayManager = MusicPlayManager.getInstance(activity.applicationContext)
        itemProvider.listener = object :CollectAdapter.CollectListener{
            // Converts all current radio favourites, including any placeholder, to tracks and
            // gives them to the player as its radio list.
            override fun onPlayStarted() {
                val tracks = MediaConverter.collectListToTracks(
                    DataManager.getInstance(activity).getUserId(),
                    radioItems
                )
                MusicPlayManager.getInstance(null).setRadioList(tracks)
            }

            // Builds the play list from the radio favourites that match bean's source and type. It
            // passes that list to playList with bean, bean's type, bean's source and comm, then
            // starts the player screen with bean under the "item" extra.
            override fun onRadioSelected(bean: CommTrackBean?, comm: String) {
                val list = getMatchingTracks(bean)
                xiMaPlayManager.playList(list, bean, bean?.type, bean?.source, comm)
                val intent = Intent(view.context, MusicPlayerActivity3::class.java)
                intent.putExtra("item", bean as Parcelable?)
                view.context.startActivity(intent)
            }
        }
        // Grid entries bind through CollectAdapter and title rows through CollectTitleBinder;
        // items holds only these two types.
        adapter.register(
            CollectItemBean::class.java, itemProvider
        )
        adapter.register(CollectTitleBean::class.java, CollectTitleBinder())

        // 构建recyclerview
        val recyclerView = view.findViewById<RecyclerView>(AppResources.IdResources.recyclerMusic)
        recyclerView.adapter = adapter

        val gridLayoutManager = GridLayoutManager(activity, 3) // 设置列数为3
        // Reads items by position, so it relies on the adapter showing this same list. Entries
        // take one of the three columns, and anything else (the title rows) fills a whole row.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (items[position] is CollectItemBean) {
                    1 // 普通
                } else {
                    3 // 标题
                }
            }
        })

        adapter.setItems(items)
        recyclerView.layoutManager = gridLayoutManager
        adapter.notifyDataSetChanged()

    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutResources.multimedia_fragment_collect_history
    }

    /**
     * Reloads both sections every time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Clears the shown list and the report count before starting both requests, so the next
     * assembly starts from an empty list. musicItems and radioItems keep their old contents until
     * each response replaces them.
     */
    fun refresh(){
        Logger2.debug("林", "刷新......")
        pageCount = 0
        items.clear()
        adapter.notifyDataSetChanged()
        loadMusicCollect()
        loadRadioCollect()
    }

    /**
     * 加载音乐收藏列表
     */
    fun loadMusicCollect() {
        val map = HashMap<String, String>()
        map["userId"] = DataManager.getInstance(null).getUserId()
        map["collectionType"] = "PLAYLIST"
        map["appId"] = DataManager.getInstance(null).getAppId()
        map["source"] = ""
        // Fetches PLAYLIST favourites on an IO thread and handles the result on the main thread.
        // AutoDispose ends the subscription with this fragment's lifecycle.
        DataManager.getInstance(null).findMusic(map)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Observer<MusicFindBean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: MusicFindBean) {
                    // Only code "1" counts as success; any other code takes the same fallback path
                    // as an error.
                    if (response.code == "1") {
                        musicItems.clear()
                        response.datas.forEach { res ->
                            val i = CollectItemBean()

                            i.tackWebUrl = res.addr
                            // 时长
                            i.during = if (res.duration == null) {
                                -1
                            } else {
                                // A missing duration is stored as -1 rather than left empty.
                                res.duration!!.toInt()
                            }
                            // 图片
                            i.picUrl = res.cover
                            // 标题
                            i.title = res.musicName
                            // 类型
                            i.type = "歌单"
                            // id
                            i.id = res.musicId
                            // 来源
                            i.source = MediaConverter.fromTspSource(res.source)
                            // 作者
                            i.author = ""
                            // 其它
                            i.other = res.other
                            // 歌词
                            i.lyrics = res.lyrics
                            Logger2.debug("林", Gson().toJson(i, CollectItemBean::class.java))
                            // Keeps only the first three results, which fill one grid row; if the
                            // server returns 5, the last 2 are logged but dropped.
                            if (musicItems.size < 3) {
                                musicItems.add(i)
                            }
                            Logger2.debug("林", "音乐" + musicItems.size)
                        }
                        // An empty result still gets one placeholder entry, so the section never
                        // shows without entries.
                        if (musicItems.size == 0) {
                            val i = CollectItemBean()
                            i.title = "唱红歌"
                            i.id = "2"
                            i.picUrl = ""
                            i.type = "空"
                            i.source = "QQ"
                            musicItems.add(i)
                        }
                        // The title's count is the number of entries kept, so it is always at
                        // least 1 here because of the placeholder.
                        CollectTitleBean1 = CollectTitleBean()
                        CollectTitleBean1.title = "歌单收藏"
                        CollectTitleBean1.count = musicItems.size
                        // Reports on every path (success, failure code and error), so the assembly
                        // can reach its count of 2.
                        DataFreshSubject.onNext(1)
                    } else {
                        // A failure code shows a toast, replaces the section with the single
                        // placeholder and still reports once.
                        Toast.makeText(activity, "获取收藏专辑失败", Toast.LENGTH_LONG).show()
                        musicItems.clear()
                        val i = CollectItemBean()
                        i.title = "唱红歌"
                        i.id = "2"
                        i.picUrl = ""
                        i.type = "空"
                        i.source = "QQ"
                        musicItems.add(i)
                        CollectTitleBean1 = CollectTitleBean()
                        CollectTitleBean1.title = "歌单收藏"
                        CollectTitleBean1.count = musicItems.size
                        DataFreshSubject.onNext(1)
                    }
                }

                // A failed request falls back to the placeholder entry and still reports once.
                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "获取收藏专辑失败", Toast.LENGTH_LONG).show()
                    musicItems.clear()
                    val i = CollectItemBean()
                    i.title = "唱红歌"
                    i.id = "2"
                    i.picUrl = ""
                    i.type = "空"
                    i.source = "QQ"
                    musicItems.add(i)
                    CollectTitleBean1 = CollectTitleBean()
                    CollectTitleBean1.title = "歌单收藏"
                    CollectTitleBean1.count = musicItems.size
                    DataFreshSubject.onNext(1)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * 加载电台收藏数据
     */
    fun loadRadioCollect() {
        // Works like loadMusicCollect but asks for RADIO_ONLINE_BROADCAST favourites and fills
        // radioItems and CollectTitleBean2.
        val map = HashMap<String, String>()
        map["userId"] = DataManager.getInstance(null).getUserId()
        map["appId"] = DataManager.getInstance(null).getAppId()
        map["source"] = ""
        map["radioType"] = ""
        map["collectionType"] = "RADIO_ONLINE_BROADCAST"
        DataManager.getInstance(null).findAllByRadioType(map)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Observer<AllByRadioTypeBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: AllByRadioTypeBean) {

                    if (response.code == "1") {
                        radioItems.clear()

                        response.datas.forEach { res ->
                            val i = CollectItemBean()

                            i.tackWebUrl = res.addr
                            // 时长
                            i.during = if (res.duration == null) {
                                -1
                            } else {
                                res.duration!!.toInt()
                            }
                            // 图片
                            i.picUrl = res.cover
                            // 标题
                            i.title = res.radioName
                            // 类型
                            i.type = "电台"
                            // id
                            i.id = res.radioId
                            // 来源
                            i.source = MediaConverter.fromTspSource(res.source)
                            // 作者
                            i.author = ""
                            // 其它
                            i.other = res.other
                            // 歌词
                            i.lyrics = res.lyrics
                            Logger2.debug("林", Gson().toJson(i, CollectItemBean::class.java))
                            // Keeps the same three-entry cap as the playlist section.
                            if (radioItems.size < 3) {
                                radioItems.add(i)
                            }
                        }
                        if (radioItems.size == 0) {
                            val i = CollectItemBean()
                            i.title = "唱红歌"
                            i.id = "2"
                            i.picUrl = ""
                            i.type = "空"
                            i.source = "QQ"
                            radioItems.add(i)
                        }
                        // Counts the kept entries, or 1 for the placeholder.
                        CollectTitleBean2 = CollectTitleBean()
                        CollectTitleBean2.title = "电台收藏"
                        CollectTitleBean2.count = radioItems.size
                        DataFreshSubject.onNext(1)
                    } else {
                        Toast.makeText(activity, "获取收藏电台失败", Toast.LENGTH_LONG).show()
                        radioItems.clear()
                        val i = CollectItemBean()
                        i.title = "唱红歌"
                        i.id = "2"
                        i.picUrl = ""
                        i.type = "空"
                        i.source = "QQ"
                        radioItems.add(i)
                        CollectTitleBean2 = CollectTitleBean()
                        CollectTitleBean2.title = "电台收藏"
                        CollectTitleBean2.count = radioItems.size
                        DataFreshSubject.onNext(1)
                    }
                }

                // An error falls back to the placeholder entry and still reports once, just like a
                // failure code.
                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "获取收藏电台失败", Toast.LENGTH_LONG).show()
                    radioItems.clear()
                    val i = CollectItemBean()
                    i.title = "唱红歌"
                    i.id = "2"
                    i.picUrl = ""
                    i.type = "空"
                    i.source = "QQ"
                    radioItems.add(i)
                    CollectTitleBean2 = CollectTitleBean()
                    CollectTitleBean2.title = "电台收藏"
                    CollectTitleBean2.count = radioItems.size
                    DataFreshSubject.onNext(1)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Converts each radio favourite, including any placeholder, and keeps the tracks whose source
     * and type both equal bean's. If bean is null, only tracks whose source and type are both null
     * match.
     */
    fun getMatchingTracks(bean: CommTrackBean?): List<CommTrackBean> {
        val list = mutableListOf<CommTrackBean>()
        val userId = DataManager.getInstance(activity).getUserId()
        radioItems.forEach {
            val bean1 = MediaConverter.collectToTrack(userId, it)
            if (bean1.source == bean?.source && bean1.type == bean?.type) {
                list.add(bean1)
            }
        }
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
