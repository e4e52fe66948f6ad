/*
 * Hosts four tab fragments under a bottom navigation bar and switches between them by hiding the
 * current one and adding or showing the chosen one in one faded transaction.
 * FragmentHolder.fragmentManager holds whichever fragment is currently shown. Every branch reads
 * it, so the home selection made in onCreate must run before any other tab is chosen. A draggable
 * wake-up button snaps to the nearer side edge after a drag. A tap on it starts voice wake-up, and
 * when that fails it shows a dialog whose text depends on the audio permission. Intents carrying a
 * "page" extra and results from the navigation screen drive the tab selection.
 */
package com.draroren.carassist.bt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.draroren.ag35.remotekey.mine.util.SpUtils
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig
import com.draroren.carassist.bt.analytics.FragmentHolder
import com.draroren.carassist.bt.analytics.UnbindDialogFragment
import com.draroren.carassist.bt.common.util.PageTracker
import com.draroren.carassist.bt.contacts.ContactsMainFragment
import com.draroren.carassist.bt.home.HomeFragment
import com.draroren.carassist.bt.nav.NavMainFragment
import com.draroren.carassist.bt.nav.route.RouteNaviActivity
import com.draroren.carassist.bt.profile.ProfileMainFragment
import com.draroren.carassist.bt.voice.VoiceManager

class MainActivity : BaseVoiceActivity() {

    // 记录当前的 fragment
    private var homeFragment: Fragment? = null
    /**
     * Each tab fragment is created lazily on first selection, or rebound by tag after recreation,
     * and then only hidden or shown.
     */
    private var navFragment: Fragment? = null
    private var contactsFragment: Fragment? = null
    private var profileFragment: Fragment? = null

    private lateinit var fragmentManager: FragmentManager

    private var wakeupImage: ImageView? = null
    private var bottomNav: BottomNavigationView? = null
    /**
     * Raw screen coordinates of the last handled touch point; each accepted move re-bases them so
     * offsets stay incremental.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * True once a drag passed the touch slop; decides on ACTION_UP whether the gesture was a drag
     * (snap) or a tap (wake-up).
     */
    private var moved = false

    /**
     * Request code shared by the navigation-screen launch and onActivityResult, which matches on
     * it to return to the home tab.
     */
    private val activityRequestCode = 100

    fun requestAudioPermissions():Int{
        return activityRequestCode
    }

    /**
     * Forwards permission results to the home fragment even when hidden; the location recheck runs
     * only when it is visible.
     */
    override fun onCustomPermissionsResult(requestCode:Int, permissions: Array<String>, grantResults: IntArray) {
        Log.d("张三","homeFragment,onRequestPermissionsResult")
        homeFragment?.onRequestPermissionsResult(requestCode,permissions,grantResults)
        if(homeFragment?.isVisible == true && homeFragment is HomeFragment){
            (homeFragment as HomeFragment).checkLocationPermission2()
        }
    }

    /**
     * Coming back from the navigation screen left the nav tab selected without showing a fragment,
     * so home is reselected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == activityRequestCode){
            bottomNav?.selectedItemId = R.id.navigation_home
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // For "phonebook" the tag is set before selecting the tab, because the listener reads and
        // clears it while handling the selection.
        when (intent?.getStringExtra("page")) {
            "callhistory" -> {
                bottomNav?.selectedItemId = R.id.navigation_tel
            }
            "phonebook" -> {
                bottomNav?.tag = "phonebook"
                bottomNav?.selectedItemId = R.id.navigation_tel
            }
            "map" -> {
                bottomNav?.selectedItemId = R.id.navigation_nav
            }
            "home" -> {
                bottomNav?.selectedItemId = R.id.navigation_home
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // retryCount is loaded from preferences only while still 0, with a stored default of 1
        // under the key "loginType".
        if (WeChatAppConfig.retryCount == 0) {
            WeChatAppConfig.retryCount = SpUtils.getValue(this, "loginType", 1) as Int
            if (WeChatAppConfig.retryCount == 5) {
                val currentType = WeChatAppConfig.retryCount
            }
        }

        fragmentManager = supportFragmentManager
        // After recreation the FragmentManager has already restored the fragments under these
        // tags, so the fields are rebound instead of new instances being added. The current
        // fragment is taken to be the first one that is not hidden.
        if (savedInstanceState != null) {
            homeFragment = fragmentManager.findFragmentByTag("HomeFragment")
            navFragment = fragmentManager.findFragmentByTag("NavMainFragment")
            contactsFragment = fragmentManager.findFragmentByTag("ContactsMainFragment")
            profileFragment = fragmentManager.findFragmentByTag("ProfileMainFragment")
            FragmentHolder.fragmentManager = listOf(homeFragment, navFragment, contactsFragment, profileFragment)
                .firstOrNull { it != null && !it.isHidden }
        }

        bottomNav = findViewById(R.id.nav_view)
        bottomNav?.setOnNavigationItemSelectedListener(navigationListener)
        // This first selection sets the shared current fragment that the other branches of the
        // listener then hide.
        bottomNav?.selectedItemId = R.id.navigation_home
        wakeupImage = findViewById(R.id.iv_wakeup)
        val wakeupParams = wakeupImage?.layoutParams as FrameLayout.LayoutParams
        val wakeupFrameLayout = findViewById<View>(R.id.fl_wakeup)
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop

        wakeupImage?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The value named wakupeFrameLayoutHeight holds the frame's width and
                // wakeupFrameLayoutWidth holds its height. Likewise, wakeupImageHeight holds the
                // view's width and wakeupImageWidth its height. The names are kept as they are,
                // but the clamps below use the width for rightMargin and the height for
                // bottomMargin.
                val wakupeFrameLayoutHeight = wakeupFrameLayout.width
                val wakeupFrameLayoutWidth = wakeupFrameLayout.height
                val wakeupImageHeight = v!!.width
                val wakeupImageWidth = v.height


                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        moved = false
                        Log.d("MainActivity", "moved set to false in ACTION_DOWN")
                        downX = event.rawX
                        downY = event.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val offsetX = (event.rawX - downX).toInt()
                        val offsetY = (event.rawY - downY).toInt()
                        // Movement below the system touch slop is ignored, so a slightly shaky tap
                        // still counts as a tap.
                        if (Math.abs(offsetX) >= touchSlop || Math.abs(offsetY) >= touchSlop) {
                            var rightMargin = wakeupParams.rightMargin
                            rightMargin -= offsetX
                            // rightMargin is clamped to 0..(frame width - image width). For
                            // example, with a 1080 px wide frame and a 120 px wide image, the
                            // range is 0..960. bottomMargin is clamped to the same kind of range
                            // using the heights.
                            if (rightMargin < 0) {
                                rightMargin = 0
                            }
                            if (rightMargin > wakupeFrameLayoutHeight - wakeupImageHeight) {
                                rightMargin = wakupeFrameLayoutHeight - wakeupImageHeight
                            }
                            wakeupParams.rightMargin = rightMargin
                            var bottomMargin = wakeupParams.bottomMargin
                            bottomMargin -= offsetY
                            if (bottomMargin < 0) {
                                bottomMargin = 0
                            }
                            if (bottomMargin > wakeupFrameLayoutWidth - wakeupImageWidth) {
                                bottomMargin = wakeupFrameLayoutWidth - wakeupImageWidth
                            }
                            wakeupParams.bottomMargin = bottomMargin
                            v.layoutParams = wakeupParams
                            downX = event.rawX
                            downY = event.rawY
                            moved = true
                            Log.d("MainActivity", "moved set to true in ACTION_MOVE")
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        Log.d("MainActivity", "moved:$moved")
                        if (moved) {
                            // Snap on release: with a range of 960 the midpoint is 480. A margin
                            // of 600 snaps to 960, the left edge, and a margin of 300 snaps to 0,
                            // the right edge. The vertical position is kept.
                            val wakeupOrien = (wakupeFrameLayoutHeight - wakeupImageHeight) / 2
                            if (wakeupParams.rightMargin > wakeupOrien) {
                                wakeupParams.rightMargin = wakupeFrameLayoutHeight - wakeupImageHeight
                            } else {
                                wakeupParams.rightMargin = 0
                            }
                            v.layoutParams = wakeupParams
                        } else {
                            // A false result means wake-up did not start. The dialog then blames
                            // another recorder when RECORD_AUDIO is granted, and a missing
                            // permission otherwise.
                            if (!VoiceManager.speakDelayed("你好啊")) {
                                if(ContextCompat.checkSelfPermission(this@MainActivity,
                                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                                    UnbindDialogFragment.show2(supportFragmentManager, "提示", "唤醒失败，可能有其它应用程序正在录音，可尝试重启App或稍后再试")
                                }else{
                                    UnbindDialogFragment.show2(supportFragmentManager, "提示", "唤醒失败，可能您没有赋予我们录音相关权限",object : UnbindDialogFragment.OnUnbindListener {
                                        override fun onUnbindConfirm() {
                                            //跳转设置页面
                                            try {
                                                // Opens this app's system details page so the user
                                                // can grant the permission; a failure to launch it
                                                // is only logged.
                                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                val uri = Uri.fromParts("package", packageName, null)
                                                intent.data = uri
                                                startActivity(intent)
                                            }catch(e:Exception){
                                                Log.e("MainActivity","",e)
                                            }

                                        }

                                    })
                                }

                            }
                        }
                    }
                }
                // Every event is consumed, so the view gets no separate click handling.
                return true
            }

        })


        // 顶部内边距加上状态栏高度
        val content = this@MainActivity.findViewById<View>(android.R.id.content)
        // Posted so it runs after layout. It adds the status-bar height to the content view's top
        // padding once per onCreate, since the view is new each time.
        content.post {
            var paddingBottom = content.paddingBottom
            val paddingLeft = content.paddingLeft
            var paddingTop = content.paddingTop

            paddingTop += PageTracker.getStatusBarHeight(this@MainActivity)
            val paddingRight = content.paddingRight
            content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }


    private val navigationListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            // All tab switches go through this one transaction, which is committed at the end even
            // when a branch adds no operation.
            val transaction = fragmentManager!!.beginTransaction()
            when (item.itemId) {
                R.id.navigation_home -> {
                    if (homeFragment == null) {
                        homeFragment = HomeFragment.newInstance()
                    }
                    // A null current fragment means nothing is shown yet, so home is added.
                    // Otherwise home is shown over the current one unless it is already current.
                    if (FragmentHolder.fragmentManager == null) {
                        transaction.add(R.id.content, homeFragment!!,"HomeFragment")
                    } else {
                        if (FragmentHolder.fragmentManager != homeFragment) {
                            transaction.hide(FragmentHolder.fragmentManager!!).show(homeFragment!!)
                        }
                    }
                    FragmentHolder.fragmentManager = homeFragment
                }

                R.id.navigation_nav -> {
                    Log.d("MainActivity", "[MainActivity] isBackgroundMode=" + RouteNaviActivity.isBackgroundMode)
                    // While route navigation is running, the navigation screen is opened instead
                    // of the nav tab. Voice is put to sleep first. The current fragment is left
                    // unchanged, and the launch uses the request code from
                    // requestAudioPermissions.
                    if (RouteNaviActivity.isNavigating) {
                        Log.i("MainActivity", "[MainActiviy] isBackgroundMode=" + RouteNaviActivity.isBackgroundMode)
                        VoiceManager.enterSleep()
                        val intent = Intent(this@MainActivity, RouteNaviActivity::class.java)
                        intent.putExtra("gps", true)

                        startActivityForResult(intent,requestAudioPermissions())
                    } else {
                        if (navFragment == null) {
                            navFragment = NavMainFragment()
                            // hide() dereferences the current fragment, which is non-null here
                            // only because home was selected first.
                            transaction.hide(FragmentHolder.fragmentManager!!).add(R.id.content, navFragment!!, "NavMainFragment")
                        } else {
                            if (FragmentHolder.fragmentManager != navFragment) {
                                transaction.hide(FragmentHolder.fragmentManager!!).show(navFragment!!)
                            }
                        }
                        FragmentHolder.fragmentManager = navFragment
                    }

                }
                R.id.navigation_tel -> {
                    if (contactsFragment == null) {
                        contactsFragment = ContactsMainFragment()
                        // The "phonebook" tag set by onNewIntent makes the contacts fragment open
                        // its phone book. Any String tag is then cleared, so the next plain
                        // selection opens normally.
                        val tag = bottomNav?.tag
                        if (tag is String) {
                            if (tag == "phonebook") {
                                (contactsFragment as ContactsMainFragment).setOpenPhoneBook(true)
                            }
                            // 重置
                            bottomNav?.tag = null
                        }
                        transaction.hide(FragmentHolder.fragmentManager!!).add(R.id.content, contactsFragment!!, "ContactsMainFragment")
                    } else {
                        val tag = bottomNav?.tag
                        if (tag is String) {
                            if (tag == "phonebook") {
                                (contactsFragment as ContactsMainFragment).setOpenPhoneBook(true)
                            }
                            // 重置
                            bottomNav?.tag = null
                        }
                        if (FragmentHolder.fragmentManager != contactsFragment) {
                            transaction.hide(FragmentHolder.fragmentManager!!).show(contactsFragment!!)
                        }
                    }
                    FragmentHolder.fragmentManager = contactsFragment
                }

                R.id.navigation_mine -> {
                    if (profileFragment == null) {
                        profileFragment = ProfileMainFragment.newInstance()
                        transaction.hide(FragmentHolder.fragmentManager!!).add(R.id.content, profileFragment!!, "ProfileMainFragment")
                    } else {
                        if (FragmentHolder.fragmentManager != profileFragment) {
                            transaction.hide(FragmentHolder.fragmentManager!!).show(profileFragment!!)
                        }
                    }
                    FragmentHolder.fragmentManager = profileFragment
                }
            }
            // Every successful path returns true, so the tapped item is shown as selected even
            // when the navigation screen was launched instead.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
            return true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The holder is static and outlives this activity, so clearing it stops the next instance
        // from hiding a fragment of a destroyed manager.
        homeFragment = null
        FragmentHolder.fragmentManager = null
    }

    companion object

}
