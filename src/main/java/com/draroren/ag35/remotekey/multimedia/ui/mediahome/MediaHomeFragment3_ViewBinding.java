/*
 * Connects MediaHomeFragment3's view fields to views found by id under the given root, and sends
 * clicks on four of them to the fragment's onViewClicked. The constructor fills every field at
 * once, and a missing view or a view of the wrong type makes the Butter Knife lookup throw. The
 * binding keeps its own references to the clickable views so that unbind can remove their
 * listeners. unbind clears the fragment's fields and the listeners, and it can succeed only once.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget.viewPaper.ViewPagerFixed;

public class MediaHomeFragment3_ViewBinding implements Unbinder {
  private MediaHomeFragment3 target;

  /**
   * Kept only so that unbind can detach the click listeners from these four views.
   */
  private View ximaChooseView;
  private View qqChooseView;
  private View moreView;
  private View radioMoreView;

  public MediaHomeFragment3_ViewBinding(final MediaHomeFragment3 target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message if the view is absent.
    target.tvBase = Utils.findRequiredViewAsType(source, AppResources.IdResources.tvBase, "field 'tvBase'", TextView.class);
    view = Utils.findRequiredView(source, AppResources.IdResources.tvXimaChoose, "field 'tvXimaChoose' and method 'onViewClicked'");
    target.tvXimaChoose = Utils.castView(view, AppResources.IdResources.tvXimaChoose, "field 'tvXimaChoose'", TextView.class);
    ximaChooseView = view;
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a double
    // tap produces one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views call the same onViewClicked, which has to tell them apart by
        // the view it is given.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.tvQQChoose, "field 'tvQQChoose' and method 'onViewClicked'");
    target.tvQQChoose = Utils.castView(view, AppResources.IdResources.tvQQChoose, "field 'tvQQChoose'", TextView.class);
    qqChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.tvMore, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, AppResources.IdResources.tvMore, "field 'tvMore'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tiptv = Utils.findRequiredViewAsType(source, AppResources.IdResources.tiptv, "field 'tiptv'", TextView.class);
    target.constraintLayoutLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.constraintLayoutLay, "field 'constraintLayoutLay'", ConstraintLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, AppResources.IdResources.viewpager, "field 'viewpager'", ViewPagerFixed.class);
    target.container = Utils.findRequiredViewAsType(source, AppResources.IdResources.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, AppResources.IdResources.tvRadioMore, "field 'tvRadioMore' and method 'onViewClicked'");
    target.tvRadioMore = Utils.castView(view, AppResources.IdResources.tvRadioMore, "field 'tvRadioMore'", TextView.class);
    radioMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerRadio = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerRadio, "field 'recyclerRadio'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MediaHomeFragment3 target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view tree be freed while the fragment object
    // lives on.
    target.tvBase = null;
    target.tvXimaChoose = null;
    target.tvQQChoose = null;
    target.tvMore = null;
    target.tiptv = null;
    target.constraintLayoutLay = null;
    target.viewpager = null;
    target.container = null;
    target.tvRadioMore = null;
    target.recyclerRadio = null;

    // Removing the listeners drops the anonymous listeners that hold the fragment, so the views no
    // longer reference it.
    ximaChooseView.setOnClickListener(null);
    ximaChooseView = null;
    qqChooseView.setOnClickListener(null);
    qqChooseView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    radioMoreView.setOnClickListener(null);
    radioMoreView = null;
  }
}
