/*
 * Drives the home screen: it embeds a media fragment and a map fragment, fills an image banner
 * from a remote list, and routes button taps to check-in, web pages and a QR scan flow.
 * onViewCreated wires the views, the banner click handler and a user lookup. onResume either
 * restarts banner turning or fetches the banner data, and onPause stops turning. The banner data
 * lives in bannerBean and coverUrls, which must stay in the same order because a clicked page
 * position indexes bannerBean.datas. The scan flow runs in a fixed order: permission check, server
 * request, scanner activity, then result handling that opens a web page built from the scanned
 * code and the user's tokens.
 */
package com.draroren.carassist.bt.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentTransaction

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.CommonBean
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean
import com.draroren.ag35.remotekey.checkin.api.CheckinUrlProvider
import com.draroren.ag35.remotekey.multimedia.ui.mediahome.MediaHomeFragment3
import com.draroren.ag35.remotekey.router.Router
import com.draroren.ag35.remotekey.router.interfaces.RouterCheckin
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig
import com.draroren.carassist.bt.analytics.UnbindDialogFragment
import com.draroren.carassist.bt.analytics.UnbindDialogFragment.OnUnbindListener
import com.draroren.carassist.bt.home.bean.FindAllBannerBean
import com.draroren.carassist.bt.home.scan.BarCodeScanActivity
import com.draroren.carassist.bt.nav.map.MyMapFragment
import com.draroren.carassist.bt.voice.common.WebviewActivity
import com.draroren.common.widget.DynamicHeightRoundedFrameLayout
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Response

class HomeFragment : AbsHomeFragment(), View.OnClickListener {
    /**
     * Assigned in onViewCreated; onResume and onPause both use it, so they rely on the view having
     * been created first.
     */
    lateinit var convenientBanner: ConvenientBanner<String>
    /**
     * Holds the last parsed banner response and stays uninitialized until one parses, which is why
     * the click handler checks isInitialized before reading it.
     */
    lateinit var bannerBean : FindAllBannerBean

    private lateinit var mapContainer: DynamicHeightRoundedFrameLayout // 地图容器
    /**
     * Null until the first showMapFragment call, after which it is replaced by a fresh instance on
     * every call.
     */
    private var mapFragment: MyMapFragment? = null

    /**
     * The same list instance is handed to setPages, so appending URLs to it and then calling
     * notifyDataSetChanged is how new banner pages appear; entries are only ever added, and a
     * non-empty list makes onResume skip the fetch.
     */
    val coverUrls =  ArrayList<String>()

    companion object {
        fun newInstance() = HomeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapContainer = view.findViewById(R.id.fl_map)

        // 媒体fragment
        if (activity?.supportFragmentManager?.findFragmentById(R.id.fl_mm) == null) {
            // The media fragment is added only when fl_mm holds none, so recreating this view does
            // not stack a second copy; it goes into the activity's fragment manager rather than
            // childFragmentManager.
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(R.id.fl_mm, MediaHomeFragment3.newInstance("媒体", io.reactivex.subjects.PublishSubject.create()))
                ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)?.commit()
        }

        convenientBanner = view.findViewById(R.id.convenientBanner) as ConvenientBanner<String>

        // Each banner page is a BannerViewHolder inflated from fragment_banner, bound to one
        // string from the page list.
        val imageHolderView: CBViewHolderCreator =
            object : CBViewHolderCreator {
                override fun createHolder(itemView: View): BannerViewHolder {
                    return BannerViewHolder(context, itemView)
                }
                override fun getLayoutId(): Int {
                    return R.layout.fragment_banner
                }
            }

        var mBinner = convenientBanner
            .setPages(imageHolderView, coverUrls)
            .setPageIndicator(
                intArrayOf(
                    R.drawable.activity_page_indicator,
                    R.drawable.activity_indicator_focused
                )
            )//设置两个点图片作为翻页指示器
        // Position indexes bannerBean.datas, which lines up with coverUrls because onNext appends
        // one cover per entry in the same order. If both the link and the instruction are
        // non-empty, both screens are launched, the web page first and the native page second.
        mBinner!!.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int) {
                if (!::bannerBean.isInitialized) return
                // Null link or instruction values become "" so the length checks below skip them
                // instead of failing.
                var linkUrl: String? = bannerBean!!.datas.get(position).linkUrl ?:""
                var content: String? = bannerBean!!.datas.get(position).instruction ?:""

                Log.d("广告", "点击"+position+" linkUrl"+linkUrl)
                Log.d("广告", "点击"+position+" content:"+content)


                if (linkUrl?.length!! > 0){
                    var serviceToken = DataManager.getInstance(null).tokenPair.first
                    var token = DataManager.getInstance(null).globalToken
                    var userId = DataManager.getInstance(null).userId
                    var appId = DataManager.getInstance(null).appId
                    var headImageUrl = DataManager.getInstance(null).userProfile.second
                    // Only links whose host matches one of the app's hosts get the token, service
                    // token, user id, app id and head image URL appended, with null values written
                    // as ""; a link to any other host is opened exactly as given.
                    var qStr1 = if (isAppHost(linkUrl)) "$linkUrl?token=${token ?: ""}&serviceToken=${serviceToken ?: ""}&userId=${userId ?: ""}&appId=${appId ?: ""}&headImageUrl=${WeChatAppConfig.getWxHeadImageUrl() ?: ""}" else (linkUrl ?: "")
                    // 只记录链接地址，不记录带令牌的完整地址
                    Log.d("Sam","ssss"+ Gson().toJson(linkUrl))
                    var title = bannerBean!!.datas.get(position).title
                    WebviewActivity.launch(this@HomeFragment, qStr1,title)
                }
                if (content?.length!! > 0){
                    var title = bannerBean!!.datas.get(position).title
                    NativeHtmlActivity.start2(this@HomeFragment, title,content)
                }
            }

        })

        android.util.Log.d("测试","onViewCreated")
        view.findViewById<Button>(R.id.btn_punch_clock).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_sign_in).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_point_mall).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_health).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_scan).setOnClickListener(this)

        //查询用户信息，有工号时显示对应区域
        DataManager.getInstance(activity)
            .findByUserId()
            .enqueue(object : retrofit2.Callback<FindByUserIdBean> {
                override fun onResponse(
                    call: retrofit2.Call<FindByUserIdBean>,
                    response: Response<FindByUserIdBean>
                ) {
                    // The hangsheng section is made visible only when the user record has a
                    // non-empty jobNum; otherwise, and on failure, it keeps the visibility set in
                    // the layout.
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body is FindByUserIdBean) {
                            var jobNum = body?.datas?.jobNum
                            if (!TextUtils.isEmpty(jobNum)) {
                                //有工号，显示
                                activity?.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        view.findViewById<View>(R.id.cl_hangsheng)?.visibility =
                                            View.VISIBLE
                                    }
                                })
                            }

                        }

                    }
                }

                override fun onFailure(call: retrofit2.Call<FindByUserIdBean>, t: Throwable) {
                }
            })

    }

    override fun onResume() {
        super.onResume()
        android.util.Log.d("测试","onResume")

        // A non-empty coverUrls means the banner data is already loaded, so only turning restarts.
        // A response whose code is not "1" leaves the list empty, so every later resume fetches
        // again.
        if (coverUrls.size > 0) {
            convenientBanner.startTurning(3000)
        } else {
            //获取广告
            DataManager.getInstance(activity)
                .exportRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : io.reactivex.Observer<Response<ResponseBody>> {
                    // The subscription is bound with autoDisposable to this fragment's lifecycle;
                    // subscribed in onResume, it ends at the matching ON_PAUSE, so a reply
                    // arriving after pause is dropped.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Response<ResponseBody>) {
                        // The raw body is parsed with Gson. A missing body gives a null string,
                        // Gson returns null for it, and the early return leaves bannerBean
                        // untouched.
                        var  result = t.body()?.string()
                        val gson = Gson()
                        val parsed: FindAllBannerBean? = gson.fromJson(
                            result,
                            object : TypeToken<FindAllBannerBean?>() {}.type
                        )
                        if (parsed == null) return
                        bannerBean = parsed
                        Log.d("轮播图", bannerBean.code)
                        // Only code "1" fills the banner. For example, three entries append three
                        // cover URLs, and then the pager is stopped, refreshed, set to loop and
                        // restarted with a 3000 turning interval.
                        if (bannerBean.code == "1"){

                            for (bean in (bannerBean.datas)){
                                Log.d("广告", Gson().toJson(bean))
                                bannerBean!!.datas
                                coverUrls.add(bean.cover)
                            }

                            convenientBanner.stopTurning()
                            convenientBanner.notifyDataSetChanged()
                            convenientBanner.setCanLoop(true)
                            convenientBanner.startTurning(3000)
                        }
                    }

                    // On error the banner gets a single empty-string page so it still shows one
                    // placeholder. coverUrls stays empty, so the next resume retries, and a click
                    // returns early while no response has been parsed.
                    override fun onError(e: Throwable) {
                        Log.d("广告错误", e.message)
                        val imageHolderView: CBViewHolderCreator =
                            object : CBViewHolderCreator {
                                override fun createHolder(itemView: View): BannerViewHolder {
                                    return BannerViewHolder(context, itemView)
                                }

                                override fun getLayoutId(): Int {
                                    return R.layout.fragment_banner
                                }
                            }

                        convenientBanner.setPages(imageHolderView, listOf(""))
                    }

                    override fun onComplete() {
                    }

                })
        }

    }


    override fun onPause() {
        super.onPause()
        // Pairs with the startTurning calls reached from onResume, so the banner does not turn
        // while the fragment is paused.
        convenientBanner.stopTurning()
    }

    /**
     * Base-class handling runs first, and then the view id selects the action; a null view or any
     * other id does nothing here.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_punch_clock -> {
                // Router.get may return null, in which case the call is skipped and the tap has no
                // effect.
                val routerCheckin = Router.get(RouterCheckin::class.java)
                routerCheckin?.punchIn(activity)
            }
            R.id.btn_sign_in -> {
                // 签到
                val routerCheckin = Router.get(RouterCheckin::class.java)
                routerCheckin?.checkIn(activity)
            }

            R.id.btn_point_mall -> {
                //获取服务 token
                var serviceToken = DataManager.getInstance(null).tokenPair.first
                var token = DataManager.getInstance(null).globalToken
                var userId = DataManager.getInstance(null).userId
                var appId = DataManager.getInstance(null).appId
                var headImageUrl = DataManager.getInstance(null).userProfile.second

                // The portal address passes through DataManager.serverUrl before the query is
                // appended, and each null value is written as an empty string.
                var qStr =
                    DataManager.serverUrl("http://portal.example:8888/vfun_h5/index.html") + "?token=${token ?: ""}&serviceToken=${serviceToken ?: ""}&userId=${userId ?: ""}&appId=${appId ?: ""}&headImageUrl=${WeChatAppConfig.getWxHeadImageUrl() ?: ""}"

                WebviewActivity.launch(this, qStr, "积分商城")
            }
            R.id.btn_health -> {
                //跳转健康信息界面
                var baseUrl = CheckinUrlProvider.getBaseUrl(activity) + "/vfun_h5/userma.html"
                //获取服务 token
                var serviceToken = DataManager.getInstance(null).tokenPair.first
                var supplementalToken = DataManager.getInstance(null).globalToken
                var userId = DataManager.getInstance(null).userId
                var appId = DataManager.getInstance(null).appId
                var headImageUrl = DataManager.getInstance(null).userProfile.second
                // The same values go both into the query and into the header map for
                // HomeWebActivity; the query writes null as "", while the map keeps null values as
                // they are.
                var qStr =
                    "$baseUrl?token=${supplementalToken?: ""}&serviceToken=${serviceToken?:""}&userId=${userId?:""}&appId=${appId?:""}"
                var header = hashMapOf(
                    Pair("token", supplementalToken),
                    Pair("serviceToken", serviceToken),
                    Pair("userId", userId),
                    Pair("appId", appId)
                )
                HomeWebActivity.start(activity, qStr, "健康信息", header)
            }
            R.id.btn_scan -> {

                // On API 23 and above the camera permission is checked first. If it is already
                // granted, the scan starts at once; otherwise a request with code 0 is made, and
                // its answer arrives in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    val permissions = arrayOf(Manifest.permission.CAMERA)
                    if (hasPermissions(permissions)) {
                        startBarCodeScan()
                    } else {
                        requestPermissions(permissions, 0)
                    }
                }
            }
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A scan starts only for request code 0 with a non-empty permission array and every result
        // granted. A denial, or an interrupted request that returns empty arrays, starts nothing.
        if (requestCode == 0 && permissions.size > 0 && allGranted(grantResults)) {
            startBarCodeScan()
        }
    }

    /**
     * The grant results are folded with AND. An empty array yields true, so callers need their own
     * size check, as onRequestPermissionsResult does.
     */
    private fun allGranted(grants: IntArray): Boolean {
        var allGranted = true
        for (grant in grants) {
            allGranted = allGranted && (grant == PackageManager.PERMISSION_GRANTED)
        }
        return allGranted
    }



    /**
     * Each call rebuilds the map fragment with the reported permission state.
     */
    override fun onLocationPermissionChanged(hasPermission: Boolean) {
        Log.d("Sam", "onLocationPermission" + hasPermission)
        showMapFragment(hasPermission)
    }
    // 检查定位权限
    fun checkLocationPermission2() {
        android.util.Log.d("AbsHomeFragment", "checkLocationPermission")
        // Both coarse and fine location must be granted, and either one missing reports false. The
        // activity!! calls require the fragment to be attached.
        val hasPermission: Boolean = PermissionChecker.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED
        if (hasPermission) {
            onLocationPermissionChanged(true)
        } else {
            onLocationPermissionChanged(false)

        }

    }

    private fun showMapFragment(hasPermission: Boolean) {
        // A new map fragment is made on every call and its permission flag is set before the
        // commit. Because replace is used, any earlier fragment in fl_map is removed, and the new
        // one is tagged "MAP_VIEW_FRAGMENT".
        mapFragment = MyMapFragment.newInstance(hasPermission)
        if (hasPermission) {
            enableMapLocation()
        } else {
            disableMapLocation()
        }
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.fl_map, mapFragment!!, "MAP_VIEW_FRAGMENT")
            ?.commit()
    }

    /**
     * 打开地图定位，地图fragment未创建时直接跳过
     */
    private fun enableMapLocation() {
        mapFragment?.setHasPermission(true)
    }

    /**
     * 关闭地图定位
     */
    private fun disableMapLocation() {
        mapFragment?.setHasPermission(false)
    }

    /**
     * 获取扫码权限失败的回调
     */
    private class PermissionErrorCallback : OnUnbindListener {
        /**
         * The confirm handler does nothing; this callback is passed to the dialog shown when the
         * scan request errors.
         */
        override fun onUnbindConfirm() {
        }
    }

    /**
     * Gates the scanner on the unbindDevice request, and BarCodeScanActivity opens only when the
     * reply code is "1". Any other code shows the server's msg in a dialog, and an error shows a
     * fixed failure text. The request code 20220 is what onActivityResult matches.
     */
    fun startBarCodeScan() {
        DataManager.getInstance(null)
            .unbindDevice()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Observer<CommonBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: CommonBean) {
                    if (t.code == "1") {
                        val intent =
                            Intent(activity, BarCodeScanActivity::class.java)
                        startActivityForResult(intent, 20220)
                    } else {
                        var message = t.msg
                        UnbindDialogFragment.show2(
                            childFragmentManager,
                            "提示",
                            message,
                            MessageDialogCallback()
                        )
                    }

                }

                override fun onError(e: Throwable) {
                    UnbindDialogFragment.show2(
                        childFragmentManager,
                        "提示",
                        "获取扫码权限失败",
                        PermissionErrorCallback()
                    )
                }

                override fun onComplete() {
                }
            })

    }

    /**
     * 提示消息对话框的回调
     */
    private class MessageDialogCallback : OnUnbindListener {
        /**
         * The confirm handler does nothing; this callback goes with the dialog showing the
         * server's message.
         */
        override fun onUnbindConfirm() {
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the scanner request code are handled, and among them only RESULT_OK; a
        // cancelled scan does nothing.
        if (requestCode == 20220) {
            Log.d("Sam", "resultCode " + resultCode)
            when(resultCode) {
                Activity.RESULT_OK -> {
                    // 扫描成功
                    val result = data?.getStringExtra("result")
                    // Everything after the first "=" becomes the code. For example, "id=12345"
                    // gives index 2 and qrCode "12345", while a result with no "=" gives index -1,
                    // so substring(0) keeps the whole string.
                    val index = result!!.indexOf("=")

                    var qrCode = result.substring(index+1)

                    Log.d("Sam 扫描结果",qrCode)
                    var baseUrl = CheckinUrlProvider.getBaseUrl(activity) + "/vfun_h5/temadd.html"
                    //获取服务 token
                    var serviceToken = DataManager.getInstance(null).tokenPair.first
                    var supplementalToken = DataManager.getInstance(null).globalToken
                    var userId = DataManager.getInstance(null).userId
                    var appId = DataManager.getInstance(null).appId
                    var headImageUrl = DataManager.getInstance(null).userProfile.second
                    // Here the scanned code is sent as userId, and the signed-in user's id moves
                    // to adduserId, in both the query and the header map.
                    var qStr = "$baseUrl?token=${supplementalToken?: ""}&serviceToken=${serviceToken?:""}&userId=$qrCode&appId=${appId?: ""}&adduserId=${userId?:""}"
                    var header = hashMapOf(
                        Pair("token", supplementalToken),
                        Pair("serviceToken", serviceToken),
                        Pair("userId", qrCode),
                        Pair("appId", appId),
                        Pair("adduserId", userId)
                    )

                    HomeWebActivity.start(activity, qStr, "体温测量", header)
                }
            }
        }
    }

    private fun isAppHost(url: String?): Boolean {
        // A URL without a host, such as a relative path or a null input, returns false at once, so
        // the banner opens it without appended parameters.
        val host = Uri.parse(url ?: "").host ?: return false
        // Only the host strings are compared against the check-in base URL and the two server
        // URLs, so scheme and port play no part. For example, http and https links on the same
        // host both match.
        return host == Uri.parse(CheckinUrlProvider.getBaseUrl(activity) ?: "").host ||
            host == Uri.parse(DataManager.serverUrl("http://portal.example:8888/vfun_h5/index.html") ?: "").host ||
            host == Uri.parse(DataManager.serverUrl("https://h5.example:8888/vfun_h5/index.html") ?: "").host
    }

    /**
     * Returns false if any listed permission is not granted and true for an empty array. The check
     * uses the activity's base context, so the fragment must be attached.
     */
    private fun hasPermissions(permissions: Array<out String>): Boolean {
        var granted = true
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity!!.baseContext, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false
            }
        }
        return granted
    }


    /**
     * Only the base teardown runs here; the banner and the map and media fragments are not
     * touched.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
