/*
 * Shows an HTML string passed in the launching intent inside a text view, with a toolbar titled
 * from the same intent. onCreate waits briefly so the text view has a measured width, stores it in
 * the shared width field, then renders. Each img tag gets a placeholder drawable right away. A
 * background thread downloads the picture and sends it to the shared handler with code 1123. On
 * the main thread the handler swaps in the bitmap, sizes it to the stored width and reassigns the
 * text so the view lays out again. The width must be set before any download completes, since the
 * handler scales by it.
 */
package com.draroren.carassist.bt.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.draroren.carassist.bt.R
import java.lang.ref.WeakReference
import java.net.URL

class NativeHtmlActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_html)

        val title = intent.getStringExtra("title")
        val value = intent.getStringExtra("value")

        val myToolbar = findViewById<Toolbar>(R.id.my_toolbar)
        myToolbar.title = ""
        val tv: TextView = findViewById(R.id.tv_actionbar_title)
        tv.text = title
        setSupportActionBar(myToolbar)
        myToolbar.setNavigationOnClickListener { finish() }

        // The 30 ms delay lets layout run first, so width is the measured text view width rather
        // than 0; value!! throws if the "value" extra was not supplied.
        findViewById<TextView>(R.id.tview).postDelayed({
            width = findViewById<TextView>(R.id.tview).width
            Log.d("王", "width:$width")
            showHtml(value!!)
        }, 30)
    }

    fun showHtml(value: String) {
        // The handler is built on the main thread, so its messages run there; it replaces any
        // earlier one in the companion, and download threads use whichever instance is current
        // when they finish.
        hander = ImageHandler(this)
        // API 24 and later take the flags overload; older releases fall through to the
        // two-argument form below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.tview).text =
                Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
                    override fun getDrawable(source: String): Drawable? {
                        // Each img tag gets its own drawable, set up here on the main thread. The
                        // download runs off the main thread, and the bitmap reaches the UI only
                        // through the handler.
                        val imageLevels = LevelListDrawable()
                        imageLevels.addLevel(0, 0, this@NativeHtmlActivity.resources.getDrawable(R.drawable.home_loading_1))
                        // The placeholder shows at this size until the handler sets new bounds.
                        imageLevels.setBounds(0, 0, 150, 150)
                        Thread {
                            try {
                                // decodeStream yields null for data it cannot decode, and !! turns
                                // that into an exception caught below, as are network errors; no
                                // message is then sent and the placeholder stays.
                                val bitmap = BitmapFactory.decodeStream(URL(source).openStream())!!
                                val message = hander.obtainMessage()
                                message.what = 1123
                                // Sending the drawable with the bitmap tells the handler which
                                // placeholder to fill.
                                message.obj = Pair(imageLevels, bitmap)
                                hander.sendMessage(message)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }.start()
                        return imageLevels
                    }
                }, null)
        } else {
            findViewById<TextView>(R.id.tview).text = Html.fromHtml(value, object : Html.ImageGetter {
                override fun getDrawable(source: String): Drawable? {
                    val imageLevels = LevelListDrawable()
                    imageLevels.addLevel(0, 0, this@NativeHtmlActivity.resources.getDrawable(R.drawable.home_loading_1))
                    imageLevels.setBounds(0, 0, 15, 150)
                    Thread {
                        try {
                            val bitmap = BitmapFactory.decodeStream(URL(source).openStream())!!
                            val message = hander.obtainMessage()
                            message.what = 1123
                            message.obj = Pair(imageLevels, bitmap)
                            hander.sendMessage(message)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }.start()
                    return imageLevels
                }
            }, null)
        }
    }

    companion object {
        lateinit var hander: ImageHandler
        /**
         * Shared by every instance; it stays 0 until the delayed post in onCreate runs.
         */
        var width: Int = 0
        private var emptyRunnable = Runnable { }

        /**
         * Fills the "title" and "value" extras that onCreate reads.
         */
        fun start2(fragment: Fragment, title: String, value: String) {
            val intent = Intent(fragment.context, NativeHtmlActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("value", value)
            fragment.startActivity(intent)
        }

        // Puts a downloaded image into the text view on the main thread; holds the activity weakly.
        class ImageHandler(activity: NativeHtmlActivity) : Handler() {
            /**
             * A weak reference lets the activity be collected while downloads are pending;
             * messages arriving after that are ignored.
             */
            private val activityRef = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                val activity = activityRef.get()
                super.handleMessage(msg)
                if (activity != null && msg != null && msg.what == 1123) {
                    val (imageLevels, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                    val drawable = BitmapDrawable(null, bitmap)
                    // 将图片和填充的大小保存  
                    imageLevels.addLevel(1, 1, drawable)
                    Log.d("王", "bitmap.width:" + bitmap.width + "  width" + width)
                    // Wider images are scaled to width keeping aspect: a 1080x720 bitmap with
                    // width 540 gives d = 2.0 and bounds 540x360. Narrower ones are centred at
                    // natural size: 300x200 gives left 120, right 420.
                    if (bitmap.width > width) {
                        val d = bitmap.width / (width * 1.0)
                        imageLevels.setBounds(0, 0, (bitmap.width / d).toInt(), (bitmap.height / d).toInt())
                        imageLevels.level = 1
                    } else {
                        imageLevels.setBounds((width - bitmap.width) / 2, 0, (width - bitmap.width) / 2 + bitmap.width, bitmap.height)
                        imageLevels.level = 1
                    }
                    // Assigning the same text again makes the TextView measure the image spans
                    // with their new bounds.
                    val text = activity.findViewById<TextView>(R.id.tview).text
                    activity.findViewById<TextView>(R.id.tview).text = text
                    activity.findViewById<TextView>(R.id.tview).invalidate()
                }
            }
        }
    }

}
