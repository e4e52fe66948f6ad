/*
 * Shows one agreement page picked by the int extra "index" (0 when absent), placing the fragment
 * from UserAgreementFragment.PageFactory over the whole content view with custom enter and exit
 * animations.
 */
package com.draroren.ag35.remotekey.user

import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import androidx.appcompat.app.AppCompatActivity
import com.draroren.ag35.remotekey.base.BaseResourceIds
import com.draroren.ag35.remotekey.user.account.UserAgreementFragment

/**
 *      @desc   : 按 index 打开对应界面
 */
class UserAgreementAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transaction waits until the main queue is idle, and returning false removes the
        // handler after one run. It runs again on recreation and replaces any fragment already in
        // android.R.id.content.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    BaseResourceIds.Anim.base_open_enter,
                    BaseResourceIds.Anim.base_open_exit,
                    BaseResourceIds.Anim.base_close_enter,
                    BaseResourceIds.Anim.base_close_exit
                )
                .replace(
                    android.R.id.content,
                    UserAgreementFragment.PageFactory.newInstance(intent.getIntExtra("index", 0))
                )
                .commit()
            return@IdleHandler false
        })
    }
}
