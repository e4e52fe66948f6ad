/*
 * Binds PlayMusicHistoryFragment's list and refresh layout from a source view and clears both in
 * unbind, which may run only once.
 */
package com.draroren.ag35.remotekey.multimedia.ui.myhistory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PlayMusicHistoryFragment_ViewBinding implements Unbinder {
  private PlayMusicHistoryFragment target;

  public PlayMusicHistoryFragment_ViewBinding(PlayMusicHistoryFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so binding fails early
    // instead of leaving a null field.
    target.recyclerMusic = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerMusic, "field 'recyclerMusic'", RecyclerView.class);
    target.refreshLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.refreshLay, "field 'refreshLay'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PlayMusicHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a second unbind fail at the check above.
    this.target = null;

    target.recyclerMusic = null;
    target.refreshLay = null;
  }
}
