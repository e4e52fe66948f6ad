/*
 * Fills the fragment's recyclerMusic and refreshLay fields with views found by id in the inflated
 * layout, and sets them back to null on unbind. Butterknife's findRequiredViewAsType throws when a
 * view is missing or has the wrong type.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class QQMusicPlayListFragment_ViewBinding implements Unbinder {
  private QQMusicPlayListFragment target;

  public QQMusicPlayListFragment_ViewBinding(QQMusicPlayListFragment target, View source) {
    this.target = target;

    target.recyclerMusic = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerMusic, "field 'recyclerMusic'", RecyclerView.class);
    target.refreshLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.refreshLay, "field 'refreshLay'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QQMusicPlayListFragment target = this.target;
    // A binding can be unbound only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerMusic = null;
    target.refreshLay = null;
  }
}
