/*
 * Shows two switches backed by WechatPreferences. One holds the main enable flag, and the other
 * holds the group-message flag, which can change only while the first is on. Each switch's
 * listener saves its own change, and the main listener also enables or disables the group switch.
 * onClick only flips the switches, so saving still goes through the listeners.
 */
package com.draroren.carassist.bt.profile.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.carassist.bt.profile.R

class WechatSettingsActivity:AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wechat_settings)

        val mToolBar = findViewById<Toolbar>(R.id.my_toolbar)
        mToolBar.title = ""
        setSupportActionBar(mToolBar)
        mToolBar.setNavigationOnClickListener { finish() }

        findViewById<Switch>(R.id.sw_wechat_enable)
            .setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    // Keeps the group switch usable only while the main one is on, and leaves its
                    // stored value alone when it is disabled.
                    findViewById<Switch>(R.id.sw_wechat_group_message_enable).isEnabled = checked

                    WechatPreferences[this@WechatSettingsActivity] = checked
                }
            })
        findViewById<Switch>(R.id.sw_wechat_group_message_enable)
            .setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
                    WechatPreferences.setAlsoReceiveGroupMessage(this@WechatSettingsActivity, checked)
                }
            })

        // The listeners are attached by now, so these assignments call them whenever the stored
        // value differs from the switch's current state. The listener then writes the same value
        // back and sets the group switch's enabled state.
        findViewById<Switch>(R.id.sw_wechat_enable).isChecked =
            WechatPreferences[this@WechatSettingsActivity]
        findViewById<Switch>(R.id.sw_wechat_group_message_enable).isChecked =
            WechatPreferences.getAlsoReceiveGroupMessage(this@WechatSettingsActivity)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.ll_wechat_enable -> {
                val wechatEnableSwitch = findViewById<Switch>(R.id.sw_wechat_enable)
                wechatEnableSwitch.isChecked = !wechatEnableSwitch.isChecked
            }
            R.id.ll_wechat_group_message_enable -> {
                val wechatEnableSwitch = findViewById<Switch>(R.id.sw_wechat_enable)

                // Matches the isEnabled gating: while the main switch is off, tapping the group
                // row does nothing.
                if (wechatEnableSwitch.isChecked) {
                    val groupMessageEnableSwitch = findViewById<Switch>(R.id.sw_wechat_group_message_enable)

                    groupMessageEnableSwitch.isChecked = !groupMessageEnableSwitch.isChecked
                }
            }
        }
    }
}
