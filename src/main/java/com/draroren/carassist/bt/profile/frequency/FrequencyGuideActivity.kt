/*
 * Shows a guide screen whose toolbar navigation button closes it. Clicks on its two text views
 * open either the system Bluetooth settings or FrequencySettingActivity.
 */
package com.draroren.carassist.bt.profile.frequency

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.carassist.bt.profile.R

class FrequencyGuideActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frequency_guide)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title is blanked so the support action bar shows no title text.
        toolbar.title = ""
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener{finish()}
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_open_bt_setting -> startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            R.id.tv_frequency_adjust -> startActivity(Intent(this, FrequencySettingActivity::class.java))
            else -> {
            }
        }
    }
}
