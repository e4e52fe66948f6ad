/*
 * Shows the bracket search screen once Bluetooth is on. If BleManager reports Bluetooth enabled at
 * creation, BracketSearchFragment goes straight into the container. Otherwise the system
 * enable-Bluetooth dialog is launched, and onActivityResult either places the same fragment or
 * shows a tip and closes. The toolbar's navigation button finishes the activity in both cases.
 */
package com.draroren.carassist.bt.profile.bracket

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.bt.profile.bracket.ui.search.BracketSearchFragment

class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
        // The fragment is added only here or after a successful enable request, so the container
        // stays empty while the system dialog is showing.
        if (BleManager.isBluetoothEnabled()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, BracketSearchFragment.newInstance())
                .commit()
        } else {
            //没有打开蓝牙
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                REQUEST_ENABLE_BT
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only REQUEST_ENABLE_BT is handled here; any other request code falls through to the
        // superclass.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, BracketSearchFragment.newInstance())
                    .commit()
            } else {
                // Declining the request leaves nothing to search with, so the activity closes
                // right after the tip.
                Toast.makeText(applicationContext, R.string.tips_enable_bluetooth, Toast.LENGTH_LONG)
                    .show()
                finish()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val REQUEST_ENABLE_BT = 200
    }
}
