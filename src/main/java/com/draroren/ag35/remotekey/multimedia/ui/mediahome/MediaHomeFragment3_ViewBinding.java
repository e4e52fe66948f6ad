package com.draroren.ag35.remotekey.multimedia.ui.mediahome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget.viewPaper.ViewPagerFixed;

/**
 * Binds MediaHomeFragment3's views to its fields and sends four clicks to onViewClicked. The
 * clickable views are also kept here so unbind can detach their listeners.
 */
public class MediaHomeFragment3_ViewBinding implements Unbinder {
  private MediaHomeFragment3 target;

  private View ximaChooseView;
  private View qqChooseView;
  private View moreView;
  private View radioMoreView;

  public MediaHomeFragment3_ViewBinding(final MediaHomeFragment3 target, View source) {
    this.target = target;

    View view;
    target.tvBase = b_2.a(source, AppResources.IdResources.tvBase, "field 'tvBase'", TextView.class);
    view = b_2.a(source, AppResources.IdResources.tvXimaChoose, "field 'tvXimaChoose' and method 'onViewClicked'");
    target.tvXimaChoose = b_2.b(view, AppResources.IdResources.tvXimaChoose, "field 'tvXimaChoose'", TextView.class);
    // Kept separately from the target field so the listener can still be removed after that field
    // is nulled.
    ximaChooseView = view;
    // All four listeners call the same onViewClicked, which has to tell them apart by the view
    // passed in.
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    view = b_2.a(source, AppResources.IdResources.tvQQChoose, "field 'tvQQChoose' and method 'onViewClicked'");
    target.tvQQChoose = b_2.b(view, AppResources.IdResources.tvQQChoose, "field 'tvQQChoose'", TextView.class);
    qqChooseView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    view = b_2.a(source, AppResources.IdResources.tvMore, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = b_2.b(view, AppResources.IdResources.tvMore, "field 'tvMore'", TextView.class);
    moreView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.tiptv = b_2.a(source, AppResources.IdResources.tiptv, "field 'tiptv'", TextView.class);
    target.constraintLayoutLay = b_2.a(source, AppResources.IdResources.constraintLayoutLay, "field 'constraintLayoutLay'", ConstraintLayout.class);
    target.viewpager = b_2.a(source, AppResources.IdResources.viewpager, "field 'viewpager'", ViewPagerFixed.class);
    target.container = b_2.a(source, AppResources.IdResources.container, "field 'container'", LinearLayout.class);
    view = b_2.a(source, AppResources.IdResources.tvRadioMore, "field 'tvRadioMore' and method 'onViewClicked'");
    target.tvRadioMore = b_2.b(view, AppResources.IdResources.tvRadioMore, "field 'tvRadioMore'", TextView.class);
    radioMoreView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerRadio = b_2.a(source, AppResources.IdResources.recyclerRadio, "field 'recyclerRadio'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MediaHomeFragment3 target = this.target;
    // unbind may run only once. A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after unbind.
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

    // The listeners capture target, so removing them keeps the fragment from staying reachable
    // through these views.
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
