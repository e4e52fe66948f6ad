/*
 * Finds the required RecyclerView and SmartRefreshLayout in the inflated view and assigns them to
 * the fragment's fields; unbind nulls both.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MusicSearchListFragment_ViewBinding implements Unbinder {
    private MusicSearchListFragment target;

    public MusicSearchListFragment_ViewBinding(MusicSearchListFragment target, View source) {
        this.target = target;

        target.recyclerMusic = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerMusic, "field 'recyclerMusic'", RecyclerView.class);
        target.refreshLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.refreshLay, "field 'refreshLay'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MusicSearchListFragment target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerMusic = null;
        target.refreshLay = null;
    }
}
