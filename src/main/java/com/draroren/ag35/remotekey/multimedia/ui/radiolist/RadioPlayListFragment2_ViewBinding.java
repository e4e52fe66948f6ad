/*
 * Butter Knife binding for RadioPlayListFragment2: the constructor fills recyclerMusic and
 * refreshLay from the inflated view, and fails if either id is missing or of another type; unbind
 * nulls both fields.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RadioPlayListFragment2_ViewBinding implements Unbinder {
  private RadioPlayListFragment2 target;

  public RadioPlayListFragment2_ViewBinding(RadioPlayListFragment2 target, View source) {
    this.target = target;

    target.recyclerMusic = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerMusic, "field 'recyclerMusic'", RecyclerView.class);
    target.refreshLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.refreshLay, "field 'refreshLay'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RadioPlayListFragment2 target = this.target;
    // A second unbind throws rather than clearing twice; once cleared, the fragment's null checks
    // on refreshLay skip late callbacks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerMusic = null;
    target.refreshLay = null;
  }
}
