/*
 * Links QQMusicListActivity to its layout, ButterKnife style. The constructor finds every required
 * view in source and casts it into the activity's field. It sends clicks on three views (back,
 * title and delete) to the activity's single onClick, which branches on the view id. unbind nulls
 * all nine fields and detaches the three click listeners, and it may run only once after
 * construction.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.R;

public class QQMusicListActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value tells a later unbind call that the bindings are gone.
     */
    private QQMusicListActivity target;

    /**
     * Each clickable view is kept in its own field, with baseTitleView and ivDelView below, only
     * so unbind can remove its listener.
     */
    private View baseBackView;

    private View baseTitleView;

    private View ivDelView;

    public QQMusicListActivity_ViewBinding(QQMusicListActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails with this description if the id is absent from the layout, so a layout
        // edit that drops the view breaks at bind time, not on first use.
        view = Utils.findRequiredView(source, R.id.base_back, "field 'baseBack' and method 'onClick'");
        target.baseBack = Utils.castView(view, R.id.base_back, "field 'baseBack'", ImageView.class);
        baseBackView = view;
        // Debouncing ignores a second click delivered before the first is handled; the same
        // wrapper is used for the title and delete views.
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
        // The field is named ivSearch but is bound to the id ivSearch_; both must be kept in step
        // when renaming.
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch_, "field 'ivSearch'", ImageView.class);
        target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.etSearchInput, "field 'etSearchInput'", EditText.class);
        // The delete icon is bound both as a field and as a click source; the activity toggles its
        // visibility from the text watcher.
        view = Utils.findRequiredView(source, R.id.ivDel, "field 'ivDel' and method 'onClick'");
        target.ivDel = Utils.castView(view, R.id.ivDel, "field 'ivDel'", ImageView.class);
        ivDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The remaining views have no click handler and are fetched and cast in one call.
        target.searchLay = Utils.findRequiredViewAsType(source, R.id.searchLay, "field 'searchLay'", LinearLayout.class);
        target.fragmentLay = Utils.findRequiredViewAsType(source, R.id.fragmentLay, "field 'fragmentLay'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
        target.ivXimalogo = Utils.findRequiredViewAsType(source, R.id.ivXimalogo, "field 'ivXimalogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        QQMusicListActivity target = this.target;
        // Guards against a double unbind by throwing instead of touching already-cleared state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All nine bound fields are nulled so the activity keeps no view references after
        // unbinding.
        target.baseBack = null;
        target.baseTitle = null;
        target.ivSearch = null;
        target.etSearchInput = null;
        target.ivDel = null;
        target.searchLay = null;
        target.fragmentLay = null;
        target.container = null;
        target.ivXimalogo = null;

        // Removing the listeners breaks the path from these views back to the activity through the
        // anonymous callbacks.
        baseBackView.setOnClickListener(null);
        baseBackView = null;
        baseTitleView.setOnClickListener(null);
        baseTitleView = null;
        ivDelView.setOnClickListener(null);
        ivDelView = null;
    }
}
