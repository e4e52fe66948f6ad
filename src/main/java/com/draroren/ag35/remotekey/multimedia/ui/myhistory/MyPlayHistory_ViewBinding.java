/*
 * Wires MyPlayHistory's annotated fields and click handler to views found under a source view, and
 * undoes this in unbind. The constructor looks up each required id and stores the two clickable
 * views so their listeners can be removed later. Both clicks are routed to target.onClick. unbind
 * may be called only once.
 */
package com.draroren.ag35.remotekey.multimedia.ui.myhistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.draroren.ag35.remotekey.multimedia.AppResources;

public class MyPlayHistory_ViewBinding implements Unbinder {
  private MyPlayHistory target;

  private View baseBackView;
  private View tvDeleteAllView;

  public MyPlayHistory_ViewBinding(final MyPlayHistory target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null, so a layout that lacks this id fails at
    // bind time rather than at first use.
    view = Utils.findRequiredView(source, AppResources.IdResources.base_back, "field 'baseBack' and method 'onClick'");
    target.baseBack = Utils.castView(view, AppResources.IdResources.base_back, "field 'baseBack'", ImageView.class);
    baseBackView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // released, so a quick double tap on back or delete-all reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.baseTitle = Utils.findRequiredViewAsType(source, AppResources.IdResources.base_title, "field 'baseTitle'", TextView.class);
    view = Utils.findRequiredView(source, AppResources.IdResources.tvDeleteAll, "field 'tvDeleteAll' and method 'onClick'");
    target.tvDeleteAll = Utils.castView(view, AppResources.IdResources.tvDeleteAll, "field 'tvDeleteAll'", TextView.class);
    tvDeleteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tl = Utils.findRequiredViewAsType(source, AppResources.IdResources.tl, "field 'tl'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, AppResources.IdResources.vp, "field 'vp'", ViewPager.class);
    target.container = Utils.findRequiredViewAsType(source, AppResources.IdResources.container, "field 'container'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MyPlayHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any second call fail at the check above.
    this.target = null;

    target.baseBack = null;
    target.baseTitle = null;
    target.tvDeleteAll = null;
    target.tl = null;
    target.vp = null;
    target.container = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the target.
    baseBackView.setOnClickListener(null);
    baseBackView = null;
    tvDeleteAllView.setOnClickListener(null);
    tvDeleteAllView = null;
  }
}
