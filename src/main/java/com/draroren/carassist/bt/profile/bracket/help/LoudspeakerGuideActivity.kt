/*
 * Shows a loudspeaker guide screen whose toolbar navigation button closes it. When a click on the
 * tv_open_bt_setting view reaches onClick, it opens the system Bluetooth settings page.
 */
package com.draroren.carassist.bt.profile.bracket.help

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.carassist.bt.profile.R

class LoudspeakerGuideActivity: AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loudspeaker_guide)
        val mToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        mToolbar.title = ""
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * A null view or any other view id matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_open_bt_setting -> {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
        }
    }
}
