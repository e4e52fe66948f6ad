/*
 * Binds the fragment's recyclerHome field to the required RecyclerView found in the given root
 * view, and unbind sets it back to null.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class MediaHomeFragment4_ViewBinding implements Unbinder {
  private MediaHomeFragment4 target;

  public MediaHomeFragment4_ViewBinding(MediaHomeFragment4 target, View source) {
    this.target = target;

    target.recyclerHome = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerHome, "field 'recyclerHome'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MediaHomeFragment4 target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerHome = null;
  }
}
