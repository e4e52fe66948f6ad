/*
 * Hosts the check-in records screen by reusing the webview layout for its toolbar and title, and
 * placing a CheckinMainFragment into that layout's content container.
 */
package com.draroren.carassist.bt.profile

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.ag35.remotekey.checkin.ui2.CheckinMainFragment

class ClockInActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // The toolbar and title ids come from the com.lordaza.voice R class, so activity_webview
        // must contain views with those ids.
        val toolbar = findViewById<Toolbar>(com.lordaza.voice.R.id.my_toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val title = findViewById<TextView>(com.lordaza.voice.R.id.tv_actionbar_title)
        title.text = "打卡记录"
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.rl_content, CheckinMainFragment()).commit()
        }
    }

}
