/*
 * Binds QQMusicListFragment2's tab strip and view pager fields from the inflated view in the
 * constructor, and unbind nulls them again, throwing if it is called a second time.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.multimedia.R;

public class QQMusicListFragment2_ViewBinding implements Unbinder {
    private QQMusicListFragment2 target;

    public QQMusicListFragment2_ViewBinding(QQMusicListFragment2 target, View source) {
        this.target = target;

        target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", SlidingTabLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    }

    @Override
    public void unbind() {
        QQMusicListFragment2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tl = null;
        target.vp = null;
    }
}
