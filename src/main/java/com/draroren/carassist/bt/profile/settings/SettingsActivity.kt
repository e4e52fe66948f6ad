/*
 * Binds a fixed set of switches to boolean properties of SettingsUtil. onCreate loads each stored
 * value into its switch and then registers the activity as listener, and onCheckedChanged writes
 * each later toggle back to the matching property by view id. SettingsUtil is the only shared
 * state, since this screen keeps no fields. A companion launch helper opens the screen from a
 * fragment.
 */
package com.draroren.carassist.bt.profile.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.settings.SettingsUtil

class SettingsActivity : AppCompatActivity(),
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)

        val mToolBar = findViewById<Toolbar>(R.id.my_toolbar)
        mToolBar.title = ""
        setSupportActionBar(mToolBar)
        mToolBar.setNavigationOnClickListener { finish() }

        // Each switch gets its value before the listener is attached, so loading the stored state
        // does not call onCheckedChanged and write the same value straight back. The safe calls
        // skip a switch whose id is missing from the layout and leave the others working.
        val alwaysOnSwitch = findViewById<Switch>(R.id.sw_always_on)
        alwaysOnSwitch?.isChecked = SettingsUtil.screenAlwaysOn
        alwaysOnSwitch?.setOnCheckedChangeListener(this)

        val voiceWakeupSwitch = findViewById<Switch>(R.id.sw_voice_wakeup)
        voiceWakeupSwitch?.isChecked = SettingsUtil.voiceWakeup
        voiceWakeupSwitch?.setOnCheckedChangeListener(this)

        val autoHelloSwitch = findViewById<Switch>(R.id.sw_auto_hello)
        autoHelloSwitch?.isChecked = SettingsUtil.autoHello
        autoHelloSwitch?.setOnCheckedChangeListener(this)

        val autoQuerySwitch = findViewById<Switch>(R.id.sw_query_dial)
        autoQuerySwitch?.isChecked = SettingsUtil.queryDial
        autoQuerySwitch?.setOnCheckedChangeListener(this)

        val autoAppSwitch = findViewById<Switch>(R.id.sw_auto_app)
        autoAppSwitch?.isChecked = SettingsUtil.autoStartup
        autoAppSwitch?.setOnCheckedChangeListener(this)

        val autoBTSwitch = findViewById<Switch>(R.id.sw_auto_bluetooth)
        autoBTSwitch?.isChecked = SettingsUtil.autoEnableBluetooth
        autoBTSwitch?.setOnCheckedChangeListener(this)

        val backWakeupSwitch = findViewById<Switch>(R.id.sw_wakeup_background)
        backWakeupSwitch?.isChecked = SettingsUtil.enableWakeupBackground
        backWakeupSwitch?.setOnCheckedChangeListener(this)

        val wakeupQQ = findViewById<Switch>(R.id.sw_wakeupQQ)
        wakeupQQ?.isChecked = SettingsUtil.wakeupQQauto
        wakeupQQ?.setOnCheckedChangeListener(this)

        val lockSwitch = findViewById<Switch>(R.id.sw_Lock)
        lockSwitch?.isChecked = SettingsUtil.useLock
        lockSwitch?.setOnCheckedChangeListener(this)

        val navigationAutoModeSwitch = findViewById<Switch>(R.id.swNavigationAutoMode)
        navigationAutoModeSwitch?.isChecked = SettingsUtil.autoNavigationMode
        navigationAutoModeSwitch?.setOnCheckedChangeListener(this)
    }

    /**
     * Dispatches on the id of the switch that changed, and each branch stores isChecked in the
     * same SettingsUtil property that onCreate loaded for that switch. A null button or an
     * unlisted id changes nothing. Adding a switch needs both a load-and-register block in
     * onCreate and a branch here, using the same id.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.sw_always_on -> {
                SettingsUtil.screenAlwaysOn = isChecked
            }
            R.id.sw_voice_wakeup -> {
                SettingsUtil.voiceWakeup = isChecked
            }
            R.id.sw_auto_hello -> {
                SettingsUtil.autoHello = isChecked
            }
            R.id.sw_query_dial -> {
                SettingsUtil.queryDial = isChecked
            }
            R.id.sw_auto_app -> {
                SettingsUtil.autoStartup = isChecked
            }
            R.id.sw_auto_bluetooth -> {
                SettingsUtil.autoEnableBluetooth = isChecked
            }
            R.id.sw_wakeup_background -> {
                SettingsUtil.enableWakeupBackground = isChecked
            }
            R.id.sw_wakeupQQ -> {
                SettingsUtil.wakeupQQauto = isChecked
            }
            R.id.sw_Lock -> {
                SettingsUtil.useLock = isChecked
            }
            R.id.swNavigationAutoMode -> {
                SettingsUtil.autoNavigationMode = isChecked
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_voice_speed -> {
            }
            R.id.rl_music_search -> {
            }
        }
    }

    companion object {
        /**
         * Starts the screen through the fragment, so the fragment must be attached:
         * fragment.context is null before attach and after detach, and the Intent needs a context
         * to build its component.
         */
        fun launch(fragment: Fragment) {
            val intent = Intent(fragment.context, SettingsActivity::class.java)
            fragment.startActivity(intent)
        }
    }
}
