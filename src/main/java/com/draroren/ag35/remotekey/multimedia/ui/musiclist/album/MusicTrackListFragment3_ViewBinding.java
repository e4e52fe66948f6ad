/*
 * Points the fragment's recyclerMusic and refreshLay fields at views found by resource id in the
 * given root, and fails if either view is missing or of the wrong type. unbind nulls both fields,
 * which the fragment's refreshLay checks detect.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MusicTrackListFragment3_ViewBinding implements Unbinder {
    private MusicTrackListFragment3 target;

    public MusicTrackListFragment3_ViewBinding(MusicTrackListFragment3 target, View view) {
        this.target = target;

        target.recyclerMusic = Utils.findRequiredViewAsType(view, AppResources.IdResources.recyclerMusic, "field 'recyclerMusic'", RecyclerView.class);
        target.refreshLay = Utils.findRequiredViewAsType(view, AppResources.IdResources.refreshLay, "field 'refreshLay'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MusicTrackListFragment3 target = this.target;
        // The first unbind clears the target, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.recyclerMusic = null;
        target.refreshLay = null;
    }
}
