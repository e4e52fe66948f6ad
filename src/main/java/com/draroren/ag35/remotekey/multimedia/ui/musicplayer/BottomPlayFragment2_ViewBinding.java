/*
 * Wires the bottom play bar's views into BottomPlayFragment2 in the ButterKnife style. The
 * constructor looks up each required view in source and stores the cast view in the fragment's
 * field. For six of them it also installs a debounced click listener that forwards to
 * target.onClick. Those six views are kept in this object's own fields so that unbind can detach
 * their listeners. unbind clears both the fragment's fields and the local references, and a second
 * call throws.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class BottomPlayFragment2_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so this field doubles as the already-unbound flag.
   */
  private BottomPlayFragment2 target;

  /**
   * Kept only so unbind can remove this view's click listener; the fragment's own field holds the
   * cast view.
   */
  private View playBarImgView;

  private View tvTrackNameView;

  private View playBarSingerView;

  private View ivStartOrPlayView;

  private View ivCollectView;

  private View infoLayView;

  public BottomPlayFragment2_ViewBinding(final BottomPlayFragment2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the field and method in that error.
    view = butterknife.internal.Utils.findRequiredView(source, AppResources.IdResources.play_bar_img, "field 'playBarImg' and method 'onClick'");
    target.playBarImg = butterknife.internal.Utils.castView(view, AppResources.IdResources.play_bar_img, "field 'playBarImg'", ImageView.class);
    playBarImgView = view;
    // The debouncing listener drops a click that follows too closely on another, so a double tap
    // reaches onClick once. All six views share target.onClick, so the fragment has to tell them
    // apart by the clicked view.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, AppResources.IdResources.tvTrackName, "field 'tvTrackName' and method 'onClick'");
    target.tvTrackName = butterknife.internal.Utils.castView(view, AppResources.IdResources.tvTrackName, "field 'tvTrackName'", TextView.class);
    tvTrackNameView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, AppResources.IdResources.play_bar_singer, "field 'playBarSinger' and method 'onClick'");
    target.playBarSinger = butterknife.internal.Utils.castView(view, AppResources.IdResources.play_bar_singer, "field 'playBarSinger'", TextView.class);
    playBarSingerView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without a listener use findRequiredViewAsType, which finds and casts in one step and
    // keeps no local reference here.
    target.tvCurrentPlayTime = butterknife.internal.Utils.findRequiredViewAsType(source, AppResources.IdResources.tvCurrentPlayTime, "field 'tvCurrentPlayTime'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, AppResources.IdResources.ivstartOrPlay, "field 'ivstartOrPlay' and method 'onClick'");
    target.ivstartOrPlay = butterknife.internal.Utils.castView(view, AppResources.IdResources.ivstartOrPlay, "field 'ivstartOrPlay'", ImageView.class);
    ivStartOrPlayView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, AppResources.IdResources.ivCollect, "field 'ivCollect' and method 'onClick'");
    target.ivCollect = butterknife.internal.Utils.castView(view, AppResources.IdResources.ivCollect, "field 'ivCollect'", ImageView.class);
    ivCollectView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.linear = butterknife.internal.Utils.findRequiredViewAsType(source, AppResources.IdResources.linear, "field 'linear'", LinearLayout.class);
    target.navPlay = butterknife.internal.Utils.findRequiredViewAsType(source, AppResources.IdResources.nav_play, "field 'navPlay'", LinearLayout.class);
    // The infoLay container is clickable as a whole, in addition to the individual views bound
    // above.
    view = butterknife.internal.Utils.findRequiredView(source, AppResources.IdResources.infoLay, "field 'infoLay' and method 'onClick'");
    target.infoLay = butterknife.internal.Utils.castView(view, AppResources.IdResources.infoLay, "field 'infoLay'", LinearLayout.class);
    infoLayView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Lookups run in order; if an id is missing, the lookup throws and leaves later fields, such
    // as this progress bar, unassigned while earlier listeners stay attached.
    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, AppResources.IdResources.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BottomPlayFragment2 target = this.target;
    // Reading target into a local first lets this.target be cleared at once, so any later call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references into the view tree; fragment code that
    // uses them after unbind meets null.
    target.playBarImg = null;
    target.tvTrackName = null;
    target.playBarSinger = null;
    target.tvCurrentPlayTime = null;
    target.ivstartOrPlay = null;
    target.ivCollect = null;
    target.linear = null;
    target.navPlay = null;
    target.infoLay = null;
    target.progressBar = null;

    // Each anonymous listener captures the fragment, so removing the listeners stops the views
    // from keeping it reachable.
    playBarImgView.setOnClickListener(null);
    playBarImgView = null;
    tvTrackNameView.setOnClickListener(null);
    tvTrackNameView = null;
    playBarSingerView.setOnClickListener(null);
    playBarSingerView = null;
    ivStartOrPlayView.setOnClickListener(null);
    ivStartOrPlayView = null;
    ivCollectView.setOnClickListener(null);
    ivCollectView = null;
    infoLayView.setOnClickListener(null);
    infoLayView = null;
  }
}
