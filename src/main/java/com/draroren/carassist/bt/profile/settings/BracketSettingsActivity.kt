/*
 * Shows a settings screen whose rows open a frequency guide or a loudspeaker guide, and hides one
 * row in one build flavor. onCreate builds the screen and toolbar, and onClick maps a clicked view
 * id to the activity it starts.
 */
package com.draroren.carassist.bt.profile.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.carassist.bt.profile.BuildConfig
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.bt.profile.bracket.help.LoudspeakerGuideActivity
import com.draroren.carassist.bt.profile.frequency.FrequencyGuideActivity

class BracketSettingsActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bracket_settings)

        val mToolBar = findViewById<Toolbar>(R.id.my_toolbar)
        mToolBar.title = ""
        setSupportActionBar(mToolBar)
        // The navigation button closes this screen instead of navigating up through the action
        // bar.
        mToolBar.setNavigationOnClickListener { finish() }

        // The flavor is fixed at build time, so in that build the row is always hidden, and GONE
        // also frees the space it would take.
        if (BuildConfig.FLAVOR == "brightway") {
            val bluetoothSettingLayout = findViewById<View>(R.id.ll_cell_bluetooth_loudspeaker)
            bluetoothSettingLayout.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_fm_settings -> {
                startActivity(
                    Intent(this,
                        FrequencyGuideActivity::class.java))
            }
            R.id.ll_bluetooth_loudspeaker -> {
                startActivity(Intent(this, LoudspeakerGuideActivity::class.java))
            }
        }
    }
}
