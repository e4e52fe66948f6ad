/*
 * Links CertainMusicListActivity to its layout, ButterKnife style. The constructor looks up each
 * required view in source, casts it into the activity's matching field and routes clicks on the
 * back icon and the title to the activity's onClick. unbind reverses this: it nulls the fields and
 * removes both click listeners. It must run after the constructor and at most once, since target
 * doubles as the bound flag.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.R;

public class CertainMusicListActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private CertainMusicListActivity target;

    /**
     * Kept, with baseTitleView below, so unbind can detach the listener later.
     */
    private View baseBackView;

    private View baseTitleView;

    public CertainMusicListActivity_ViewBinding(CertainMusicListActivity target,
                                                View source) {
        this.target = target;

        View view;
        // The description string names the field and method and is used in the error raised when
        // the id is missing or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.base_back, "field 'baseBack' and method 'onClick'");
        target.baseBack = Utils.castView(view, R.id.base_back, "field 'baseBack'", ImageView.class);
        baseBackView = view;
        // Debouncing drops a repeat click that arrives before the previous one has been handled,
        // so a double tap on back does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.base_title, "field 'baseTitle' and method 'onClick'");
        target.baseTitle = Utils.castView(view, R.id.base_title, "field 'baseTitle'", TextView.class);
        baseTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are fetched and cast in one step.
        target.fragmentLay = Utils.findRequiredViewAsType(source, R.id.fragmentLay, "field 'fragmentLay'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        CertainMusicListActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.baseBack = null;
        target.baseTitle = null;
        target.fragmentLay = null;
        target.container = null;

        // Listeners are cleared so the views no longer hold the activity through their anonymous
        // callbacks.
        baseBackView.setOnClickListener(null);
        baseBackView = null;
        baseTitleView.setOnClickListener(null);
        baseTitleView = null;
    }
}
