/*
 * Shows a screen with two tabs. onCreate inflates the layout, and setupTabs builds one
 * MusicCollectFragment per title, then hands the titles and fragments, matched by index, to the
 * SlidingTabLayout bound to the ViewPager. The back image closes the activity.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.draroren.ag35.remotekey.multimedia.R

class MusicCollectActivity:AppCompatActivity() {
    private var titles: MutableList<String> = ArrayList()
    private val fragments= ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multimedia_activity_music_collect)

        setupTabs()
        findViewById<ImageView>(R.id.base_back).setOnClickListener {
            finish()
        }
    }
    /**
     * Each title gives exactly one fragment, in the same order, because setViewPager pairs entry i
     * of the titles array with fragment i. Both lists are only appended to, never cleared.
     */
    fun setupTabs() {
        titles.add("")
        titles.add("")
        titles.forEach {
            fragments.add(MusicCollectFragment.newInstance(it))

        }
        val tabLayout=findViewById<SlidingTabLayout>(R.id.tl)
        val viewPager=findViewById<ViewPager>(R.id.vp)
        // The activity itself is passed as the host, and the lists are wired after setContentView
        // so that the tl and vp views already exist.
        tabLayout.setViewPager(viewPager,titles.toTypedArray(),this,fragments)
    }
}
