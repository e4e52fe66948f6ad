/*
 * Binds MusicPlayListFragment's two view fields by id from its root view through ButterKnife's
 * Utils, which throws if a view is missing or of another type. unbind nulls both fields, which is
 * why the fragment checks refreshLay for null in late callbacks.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MusicPlayListFragment_ViewBinding implements Unbinder {
  private MusicPlayListFragment target;

  public MusicPlayListFragment_ViewBinding(MusicPlayListFragment target, View source) {
    this.target = target;

    target.recyclerMusic = Utils.findRequiredViewAsType(source, R.id.recyclerMusic, "field 'recyclerMusic'", RecyclerView.class);
    target.refreshLay = Utils.findRequiredViewAsType(source, R.id.refreshLay, "field 'refreshLay'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MusicPlayListFragment target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerMusic = null;
    target.refreshLay = null;
  }
}
