/*
 * Binds the tab layout and view pager of RadioListFragment from its root view, and fails if either
 * id is missing or of another type. unbind clears both fields and throws IllegalStateException if
 * it is called a second time.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.multimedia.R;

public class RadioListFragment_ViewBinding implements Unbinder {

    private RadioListFragment target;

    public RadioListFragment_ViewBinding(RadioListFragment target, View source) {
        this.target = target;

        target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", SlidingTabLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    }

    @Override
    public void unbind() {
        RadioListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a repeated unbind fail the check above.
        this.target = null;

        target.tl = null;
        target.vp = null;
    }

}
