/*
 * Syncs WeChat contact names into voice wake-up words once per service start. onCreate registers a
 * contacts listener on WeChatManager before asking it to refresh, so the result reaches this
 * service. The listener passes the names on, shows a toast with the outcome and stops the service.
 * onDestroy removes the listener.
 */
package com.draroren.carassist.bt.home.wechat

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.widget.Toast
import com.draroren.ag35.remotekey.wx.WeChatManager
import com.draroren.carassist.bt.voice.VoiceManager

class WechatContactsSyncService : Service() {
    /**
     * Toasts are posted through this handler so they run on the thread that created the service,
     * whichever thread calls the listener.
     */
    private val handler = Handler()
    override fun onCreate() {
        super.onCreate()
        WeChatManager.getInstance().setContactsListener(object : WeChatManager.ContactsListener {
            override fun onContactsUploaded(contacts: MutableList<String>?) {
                // contacts!! throws if the manager reports null.
                if (contacts!!.size != 0) {
                    // The set drops duplicate names, while the toast counts the full list.
                    HashSet<String>().also { array ->
                        contacts.forEach {
                            array.add(it)
                        }
                        VoiceManager.setWakeupWords(true, array)
                    }
                    handler.post {
                        Toast.makeText(this@WechatContactsSyncService, "开始同步${contacts.size}个联系人", Toast.LENGTH_LONG).show()
                    }
                } else {
                    handler.post {
                        Toast.makeText(this@WechatContactsSyncService, "未获取到微信联系人", Toast.LENGTH_LONG).show()
                    }
                }
                // Stops after both the empty and non-empty outcomes.
                stopSelf()
            }
        })
        WeChatManager.getInstance().refreshWeChatState()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // Clearing the listener stops the manager from calling into a destroyed service.
        WeChatManager.getInstance().setContactsListener(null)
        super.onDestroy()
    }
}
