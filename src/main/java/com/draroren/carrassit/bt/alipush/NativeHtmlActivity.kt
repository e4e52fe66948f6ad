/*
 * Shows the HTML string from the "value" extra in a TextView, with the "title" extra in a custom
 * toolbar title, and loads the HTML's images from the network. After a short delay it records the
 * TextView's width in viewWidth, then parses the HTML. Each img tag gets a drawable that shows a
 * loading image while a background thread downloads the bitmap. The thread hands the drawable and
 * bitmap to ImageHandler on the main thread, which adds the bitmap, sizes it against viewWidth and
 * reassigns the text so the TextView lays out again. imageHandler and viewWidth sit in the
 * companion object, so every instance of this activity shares them.
 */
package com.draroren.carrassit.bt.alipush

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
import java.lang.ref.WeakReference
import java.net.URL

/**
 * 原生HTML显示Activity，支持HTML内容渲染和图片加载
 */
class NativeHtmlActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layouts.alipush_native_html)

        val title = intent.getStringExtra("title")
        val value = intent.getStringExtra("value")
        val myToolbar = findViewById<Toolbar>(AppResources.Ids.my_toolbar)
        // The toolbar's own title is blanked so that only the tv_actionbar_title view shows the
        // title text.
        myToolbar.title = ""
        val tview = findViewById<TextView>(AppResources.Ids.tv_actionbar_title)
        tview.text = title
        setSupportActionBar(myToolbar)
        myToolbar.setNavigationOnClickListener { finish() }
        val sView = findViewById<TextView>(AppResources.Ids.tview)
        //在view初始化完成后才能获取到view的宽度
        sView.postDelayed({
            val tv = findViewById<TextView>(AppResources.Ids.tview)
            viewWidth = tv.width
            Log.d("dev", "width:" + viewWidth)
            showHtml(value!!)
        }, 30)
    }

    /**
     * 渲染HTML内容到TextView，支持图片加载
     */
    fun showHtml(value: String) {
        // Created here on the main thread, so the no-argument Handler binds to the main looper and
        // download threads can post to it; each call replaces the shared instance.
        imageHandler = ImageHandler(this)
        // On API 24 and later, compact mode separates block elements with single line breaks, and
        // the extra flag does the same for blockquotes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val sView = findViewById<TextView>(AppResources.Ids.tview)
            sView.text = Html.fromHtml(value,
                    Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE,
                    object : Html.ImageGetter {
                        // Html calls this synchronously for each img src while parsing and uses
                        // the returned drawable right away.
                        override fun getDrawable(arg0: String?): Drawable {
                            return loadImage(arg0)
                        }

                        fun loadImage(url: String?): LevelListDrawable {
                            // Each img tag gets its own drawable, set up here on the main thread.
                            // The download runs on its own thread because network access on the
                            // main thread throws NetworkOnMainThreadException.
                            val levelDrawable = LevelListDrawable()
                            // Placeholder for level range 0..0; a new drawable's level is 0, so it
                            // shows until the bitmap is added.
                            levelDrawable.addLevel(0, 0, resources.getDrawable(AppResources.Drawables.alipush_loading_1))
                            // Reserves a 150×150 box in the text layout until the real size is
                            // known.
                            levelDrawable.setBounds(0, 0, 150, 150)
                            Thread(Runnable {
                                try {
                                    // A null or bad URL, a network error, or a null decode result
                                    // (which fails the non-null Bitmap type) ends in the catch,
                                    // and the placeholder stays.
                                    val bitmap: Bitmap = BitmapFactory.decodeStream(URL(url).openStream())
                                    val msg = imageHandler.obtainMessage()
                                    // Tag checked in handleMessage; messages with any other value
                                    // are ignored.
                                    msg.what = 1123
                                    // Pairs the bitmap with its own drawable so the handler fills
                                    // the right placeholder.
                                    msg.obj = Pair(levelDrawable, bitmap)
                                    imageHandler.sendMessage(msg)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }).start()
                            return levelDrawable
                        }
                    }, null)
        } else {
            // Before API 24 the legacy overload is used, with the same placeholder-and-thread
            // flow.
            val sView = findViewById<TextView>(AppResources.Ids.tview)
            sView.text = Html.fromHtml(value, object : Html.ImageGetter {
                override fun getDrawable(arg0: String?): Drawable {
                    return loadImage(arg0)
                }

                fun loadImage(url: String?): LevelListDrawable {
                    val levelDrawable = LevelListDrawable()
                    levelDrawable.addLevel(0, 0, resources.getDrawable(AppResources.Drawables.alipush_loading_1))
                    levelDrawable.setBounds(0, 0, 15, 150)
                    Thread(Runnable {
                        try {
                            val bitmap: Bitmap = BitmapFactory.decodeStream(URL(url).openStream())
                            val msg = imageHandler.obtainMessage()
                            msg.what = 1123
                            msg.obj = Pair(levelDrawable, bitmap)
                            imageHandler.sendMessage(msg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }).start()
                    return levelDrawable
                }
            }, null)
        }
    }

    companion object {
        /**
         * Set by showHtml before any download thread can read it.
         */
        lateinit var imageHandler: ImageHandler
        private var runnable: Runnable = Runnable { }
        /**
         * Stays 0 until the delayed callback in onCreate measures the TextView.
         */
        var viewWidth: Int = 0

        /**
         * HTML图片处理Handler，弱引用避免内存泄漏
         */
        class ImageHandler(activity: NativeHtmlActivity) : Handler() {
            /**
             * The weak reference lets the activity be collected; messages that arrive after that
             * are dropped.
             */
            private val activityRef: WeakReference<NativeHtmlActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                val mActivity = activityRef.get()
                super.handleMessage(msg)
                if (mActivity != null) {
                    if (msg != null && msg.what == 1123) {
                        val (levelDrawable, bitmap) = msg.obj as Pair<LevelListDrawable, Bitmap>
                        val bd = BitmapDrawable(null, bitmap)
                        // Bitmap occupies level range 1..1; setLevel(1) below switches the
                        // drawable from the placeholder to it.
                        levelDrawable.addLevel(1, 1, bd)
                        Log.d("dev", "bitmap.width:" + bitmap.width + "  width" + viewWidth)
                        // Wider images are scaled down with their aspect ratio kept: a 1200×800
                        // bitmap with viewWidth 600 gives rate 2.0 and bounds 600×400.
                        if (bitmap.width > viewWidth) {
                            val rate = bitmap.width / (viewWidth * 1.0)
                            levelDrawable.setBounds(0, 0, (bitmap.width / rate).toInt(), (bitmap.height / rate).toInt())
                            levelDrawable.setLevel(1)
                        } else {
                            // Narrower images keep their size and are centred: a 200×100 bitmap
                            // with viewWidth 600 gets left 200, right 400 and height 100.
                            levelDrawable.setBounds((viewWidth - bitmap.width) / 2, 0, (viewWidth - bitmap.width) / 2 + bitmap.width, bitmap.height)
                            levelDrawable.setLevel(1)
                        }

                        // Reassigning the same text makes the TextView lay out again with the new
                        // drawable bounds, and invalidate forces a redraw.
                        val text = mActivity.findViewById<TextView>(AppResources.Ids.tview).text
                        mActivity.findViewById<TextView>(AppResources.Ids.tview).text = text
                        mActivity.findViewById<TextView>(AppResources.Ids.tview).invalidate()
                    }
                }
            }
        }
    }
}
