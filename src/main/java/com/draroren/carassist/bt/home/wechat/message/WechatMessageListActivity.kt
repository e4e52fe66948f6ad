/*
 * Hosts the chat message screen. It shows the message list only while WeChatManager reports the
 * accessibility service on and this app is an enabled notification listener; otherwise it shows
 * the accessibility guide. onResume repeats this check each time the screen returns, for example
 * from system settings, then swaps the content fragment and toggles menu group 0.
 * onPrepareOptionsMenu applies the same check and stores the menu that onResume uses. The sync
 * item starts WechatContactsSyncService.
 */
package com.draroren.carassist.bt.home.wechat.message

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.ag35.remotekey.wx.WeChatManager
import com.draroren.carassist.bt.home.R
import com.draroren.carassist.bt.home.wechat.AccessibilityGuideFragment
import com.draroren.carassist.bt.home.wechat.WechatContactsSyncService

class WechatMessageListActivity : AppCompatActivity() {

    /**
     * This is null until onPrepareOptionsMenu runs, so an early onResume skips the toggle and the
     * menu sets its own visibility instead.
     */
    private var optionsMenu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_message_list)
        val toolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()

        val fragment = if (WeChatManager.getInstance().isAccessibilitySettingsOn && isNotificationListenerEnabled(this)) {
            optionsMenu?.setGroupVisible(0, true)
            WechatMessageFragment()
        } else {
            optionsMenu?.setGroupVisible(0, false)
            AccessibilityGuideFragment()
        }

        // replace rather than add, so repeated resumes never stack fragments in the container.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        // This method runs again whenever the menu is invalidated, and the check stops the items
        // from being inflated twice.
        if (menu.findItem(R.id.action_sync_contacts) == null) {
            menuInflater.inflate(R.menu.contacts_sync, menu)
        }
        //将menu里面文字的颜色更改成需要的颜色
        val item = menu.findItem(R.id.action_sync_contacts)
        val title = item.title //没有更改之前的字符串
        //通过SpannableString 改变文字颜色
        val spannableString = SpannableString(title)

        val colorful = ForegroundColorSpan(Color.parseColor("#FF4FA735"))
        // The span covers the whole title, from 0 to its length.
        spannableString.setSpan(colorful, 0, spannableString.length, 0)
        item.setTitle(spannableString)

        val accessibilitySettingsOn = WeChatManager.getInstance().isAccessibilitySettingsOn
        // Group visibility follows the same two conditions used in onResume.
        menu.setGroupVisible(0, accessibilitySettingsOn && isNotificationListenerEnabled(this))

        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_sync_contacts) {
            startService(Intent(this, WechatContactsSyncService::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the secure setting as a colon-separated list of flattened component names and returns
     * true if any parsed entry belongs to this package. For "pkg.a/.Svc:pkg.b/.L", the split gives
     * two entries, and only a matching package name yields true. A null or empty setting, or
     * entries that do not parse, give false.
     */
    fun isNotificationListenerEnabled(context: Context): Boolean {
        val packageName = context.packageName
        val flat: String? = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
        if (flat != null && !TextUtils.isEmpty(flat)) {
            val names = flat.split(":").toTypedArray()
            for (name in names) {
                val cn = ComponentName.unflattenFromString(name)
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.packageName)) {
                        return true
                    }
                }
            }
        }
        return false
    }

}
