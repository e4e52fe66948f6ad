/*
 * Finds MusicListFragment2's tab layout and view pager under the given root and fails if either id
 * is missing or has the wrong type. unbind sets both fields to null, and a second call throws.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.multimedia.AppResources;

public class MusicListFragment2_ViewBinding implements Unbinder {
  private MusicListFragment2 target;

  public MusicListFragment2_ViewBinding(MusicListFragment2 target, View source) {
    this.target = target;

    target.tl = Utils.findRequiredViewAsType(source, AppResources.IdResources.tl, "field 'tl'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, AppResources.IdResources.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MusicListFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tl = null;
    target.vp = null;
  }
}
