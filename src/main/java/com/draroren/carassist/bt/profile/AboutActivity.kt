/*
 * Shows the about screen: a toolbar whose back arrow closes the activity, the installed version
 * name read from the package manager, and click handling that opens the user agreement or privacy
 * terms page in WebviewActivity, chosen by the clicked view's id.
 */
package com.draroren.carassist.bt.profile

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.draroren.carassist.bt.voice.common.WebviewActivity

class AboutActivity:AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.versionTextView).text = "版本号："+packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun onClick(v:View?) {
        // v may be null, and a null or unmatched id matches neither branch, so nothing opens.
        when(v?.id){
           R.id.userAgreementView ->{
               val url = getString(R.string.user_agreement_url)
               WebviewActivity.launch(this, url, "用户协议")
           }
          R.id.privacyAgreementView  -> {
               val url = getString(R.string.privacy_agreement_url)
               WebviewActivity.launch(this, url, "隐私条款")
           }
       }
    }

}
