/*
 * Shows a notice list inside a pull-to-refresh layout and fills it page by page with generated
 * notices. onCreate shows a tip row, turns both gestures off, then loads page 0. loadNotices fills
 * notices for the current page, and showNotices appends them to items, points the adapter at that
 * list, updates the refresh layout and advances page. Refresh resets page and items before loading
 * again, and load-more loads the next page. The adapter's list is swapped between tips and items,
 * so only one of them is on screen at a time.
 */
package com.draroren.carassist.bt.profile.notice

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean
import com.draroren.ag35.remotekey.multimedia.ui.TipListAdapter
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.bt.profile.bean.NoticeBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 消息中心
 */
class NoticeListActicity : AppCompatActivity() {

    /**
     * Holds only the page just built, because loadNotices clears it on every call.
     */
    private val notices = mutableListOf<NoticeBean>();
    /**
     * Holds every row shown so far, since showNotices appends each page here.
     */
    private val items = mutableListOf<Any>()
    private val tips = mutableListOf<ListTipBean>()
    private val pendingItems = mutableListOf<Any>()
    /**
     * Index of the next page to load. showNotices increments it unless both notices and items are
     * empty.
     */
    private var page = 0;
    /**
     * A page shorter than this marks the end of the data.
     */
    private val pageSize =20

    private lateinit var adapter: MultiTypeAdapter
    private val recyclerMusic by lazy { findViewById<RecyclerView>(R.id.recyclerMusic) }
    private val refreshLay by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLay) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acticity_notice_list)
        // These defaults are set on the class, not on refreshLay.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(FooterCreator())
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(HeaderCreator())


        adapter = MultiTypeAdapter()

        val binderHelper = ViewBinderHelper()
        val binder = NoticeBinder(binderHelper)
        binder.setCallback(object : NoticeBinder.Callback2 {
            override fun onDelete(item: NoticeBean) {
            }

            override fun onItemClick(item: NoticeBean) {

            }

        })
        // Rows are matched to binders by the item's class: NoticeBean uses the swipe binder and
        // ListTipBean uses TipListAdapter.
        adapter.register(NoticeBean::class.java, binder)
        adapter.register(ListTipBean::class.java, TipListAdapter())
        items.clear()
        showTip(ListTipBean(1))
        // Both gestures stay off until the first page arrives, and showNotices turns them on
        // again.
        configureRefresh(false,false);
        this.page = 0;
        val gridLayoutManager = GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false)
        recyclerMusic.layoutManager = gridLayoutManager
        recyclerMusic.adapter = adapter
        loadNotices()
    }

    /**
     * Each call installs a new listener along with the two flags.
     */
    private fun configureRefresh(enableRefresh:Boolean, enableLoadMore:Boolean) {
        refreshLay.setEnableRefresh(enableRefresh);
        refreshLay.setEnableLoadMore(enableLoadMore);
        refreshLay.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page and items are reset before loading, so the refreshed page replaces the old
                // rows instead of being appended to them.
                setPage(0)
                items.clear();
                adapter.notifyDataSetChanged()
                loadNotices()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // No reset is needed, because page was already advanced after the last load.
                loadNotices()
            }
        })
    }

    fun showTip(tipbean:ListTipBean){
        tips.clear()
        tips.add(tipbean)
        adapter.items = tips;
        adapter.notifyDataSetChanged()

    }

    fun loadNotices(){
        notices.clear()
        // Pages 0 and 1 have 20 rows each, page 2 has 6, and any later page is empty. Each id
        // joins the page and row numbers, so page 0, row 5 gives ss05.
        if(page <2) {
            for (j in 1..pageSize) {
                var bean = NoticeBean()
                bean.id = "ss" + page+j
                bean.title = "你妈妈叫你回家吃饭！"
                bean.content = "你妈妈叫你回家吃饭！"
                bean.dateTime = "2020年0" + page + "月" + j + "日"
                notices.add(bean)
            }
            showNotices()

        }else if(page ==2) {
            for (j in 1..6) {
                var bean = NoticeBean()
                bean.id = "ss" +  j
                bean.title = "你妈妈叫你回家吃饭！"
                bean.content = "你妈妈叫你回家吃饭！"
                bean.dateTime = "2020年0" + page + "月" + j + "日"
                notices.add(bean)
            }
            showNotices()
        }else {

            showNotices()
        }
    }

    fun showNotices(){
        // When nothing is loaded or shown, tip 3 replaces the list and only pull-to-refresh stays
        // enabled.
        if (notices.size == 0 && items.size == 0) {
            showTip(ListTipBean(3));
            configureRefresh(true,false);
        }else {
            items.addAll(notices)
            adapter.items = items;
            adapter.notifyDataSetChanged()
            Log.d("Tester","消息" +notices.size )
            // For example, page 2 yields 6 rows, and 6 < 20, so load-more stops. A full page of 20
            // instead ends the pending refresh or load-more and keeps both gestures on.
            if (notices.size < pageSize) {
                refreshLay.setNoMoreData(true);
            }else {
                // Here page still holds the index of the page just loaded, because it is only
                // incremented afterwards.
                if(page==0) {
                    refreshLay.finishRefresh()
                }else{
                    refreshLay.finishLoadMore()
                }
                configureRefresh(true,true);
            }
            page++
        }
    }

    fun setPage(page: Int) {
        this.page = page
    }



    class HeaderCreator : DefaultRefreshHeaderCreator {
        override fun createRefreshHeader(context: Context, layout: com.scwang.smart.refresh.layout.api.RefreshLayout): com.scwang.smart.refresh.layout.api.RefreshHeader {
            // Sets the layout's primary colours by resource id: transparent first, then the
            // selected colour.
            layout.setPrimaryColorsId(android.R.color.transparent, com.draroren.ag35.remotekey.multimedia.R.color.base_colorSelected);
            // The header hides the last-refresh time.
            return ClassicsHeader(context).setEnableLastTime(false);
        }
    }

    class FooterCreator : DefaultRefreshFooterCreator {
        override fun createRefreshFooter(context: Context, layout: com.scwang.smart.refresh.layout.api.RefreshLayout): com.scwang.smart.refresh.layout.api.RefreshFooter {
            //指定为经典Footer
            return ClassicsFooter(context).setDrawableSize(20f)
        }
    }
}
