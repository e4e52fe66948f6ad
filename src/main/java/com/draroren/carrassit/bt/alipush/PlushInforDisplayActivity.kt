/*
 * Shows a pushed message's title and content, read from intent extras, and closes itself when the
 * user taps the root layout, the OK text or the cancel icon.
 */
package com.draroren.carrassit.bt.alipush

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * 推送信息展示Activity
 */
class PlushInforDisplayActivity : AppCompatActivity() {
    private var title: String = ""
    private var content: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layouts.activity_plush_infor_display)

        val intent = intent
        // A missing extra becomes an empty string, so both fields are never null.
        title = intent.getStringExtra("title") ?: ""
        content = intent.getStringExtra("content") ?: ""
        (findViewById<View>(AppResources.Ids.tv_title) as TextView).text = title
        (findViewById<View>(AppResources.Ids.tv_content) as TextView).text = content

        val mainLay = findViewById<View>(AppResources.Ids.mainLay) as LinearLayout
        // A tap anywhere on the root layout closes the screen, just as the OK and cancel controls
        // do.
        mainLay.setOnClickListener { finish() }
        val okBtn = findViewById<View>(AppResources.Ids.tv_ok) as TextView

        okBtn.setOnClickListener { finish() }
        findViewById<View>(AppResources.Ids.iv_cancel).setOnClickListener { finish() }
    }
}
