/*
 * Binds the fragment's recyclerHome field to the view with that id in the inflated layout, and
 * clears it again on unbind.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class XiMaFragment_ViewBinding implements Unbinder {
  private XiMaFragment target;

  public XiMaFragment_ViewBinding(XiMaFragment target, View source) {
    this.target = target;

    target.recyclerHome = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerHome, "field 'recyclerHome'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    XiMaFragment target = this.target;
    // A second unbind is rejected: target is nulled below, so it cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerHome = null;
  }
}
