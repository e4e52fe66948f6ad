/*
 * Binds the music player screen's views into MusicPlayerActivity3 in the ButterKnife style. The
 * constructor finds each required view in source and assigns it, cast, to an activity field. Eight
 * views also get a debounced listener that calls the activity's single onClick; nine others are
 * only assigned. The eight clickable views are kept in local fields so that unbind can remove
 * their listeners after it has nulled all seventeen activity fields. unbind works once per
 * binding; a second call throws.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class MusicPlayerActivity3_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, after which this binding cannot be reused.
   */
  private MusicPlayerActivity3 target;

  /**
   * These view fields exist only so unbind can detach listeners; the activity never sees them.
   */
  private View ivBackView;

  private View baseTitleView;

  private View ivCollectView;

  private View ivCirculWayView;

  private View ivPreView;

  private View ivStartOrStopView;

  private View ivNextView;

  private View ivCurrenListView;

  public MusicPlayerActivity3_ViewBinding(final MusicPlayerActivity3 target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception text when the id is absent from source
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, AppResources.IdResources.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, AppResources.IdResources.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // target is the final constructor parameter, so the listener keeps reaching the activity even
    // after this.target is cleared; unbind therefore removes the listeners explicitly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The title TextView is clickable and, like the other seven views, is routed to the same
    // onClick.
    view = Utils.findRequiredView(source, AppResources.IdResources.base_title, "field 'baseTitle' and method 'onClick'");
    target.baseTitle = Utils.castView(view, AppResources.IdResources.base_title, "field 'baseTitle'", TextView.class);
    baseTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.ivCollect, "field 'ivCollect' and method 'onClick'");
    target.ivCollect = Utils.castView(view, AppResources.IdResources.ivCollect, "field 'ivCollect'", ImageView.class);
    ivCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These three views carry no listener, so no local reference is kept for them.
    target.multimediaFramelayout = Utils.findRequiredViewAsType(source, AppResources.IdResources.multimedia_framelayout, "field 'multimediaFramelayout'", FrameLayout.class);
    target.multimediaImageview3 = Utils.findRequiredViewAsType(source, AppResources.IdResources.multimedia_imageview3, "field 'multimediaImageview3'", ImageView.class);
    target.sivCaver = Utils.findRequiredViewAsType(source, AppResources.IdResources.sivCaver, "field 'sivCaver'", ImageView.class);
    view = Utils.findRequiredView(source, AppResources.IdResources.ivCirculWay, "field 'ivCirculWay' and method 'onClick'");
    target.ivCirculWay = Utils.castView(view, AppResources.IdResources.ivCirculWay, "field 'ivCirculWay'", ImageView.class);
    ivCirculWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.ivPre, "field 'ivPre' and method 'onClick'");
    target.ivPre = Utils.castView(view, AppResources.IdResources.ivPre, "field 'ivPre'", ImageView.class);
    ivPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The start/stop control shares onClick with the previous and next buttons, so the activity
    // must branch on the clicked view to choose the action.
    view = Utils.findRequiredView(source, AppResources.IdResources.ivStartOrStop, "field 'ivStartOrStop' and method 'onClick'");
    target.ivStartOrStop = Utils.castView(view, AppResources.IdResources.ivStartOrStop, "field 'ivStartOrStop'", ImageView.class);
    ivStartOrStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.ivNext, "field 'ivNext' and method 'onClick'");
    target.ivNext = Utils.castView(view, AppResources.IdResources.ivNext, "field 'ivNext'", ImageView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.ivCurrenList, "field 'ivCurrenList' and method 'onClick'");
    target.ivCurrenList = Utils.castView(view, AppResources.IdResources.ivCurrenList, "field 'ivCurrenList'", ImageView.class);
    ivCurrenListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.controlLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.controlLay, "field 'controlLay'", ConstraintLayout.class);
    // No listener is attached to the seek bar here; this binding only assigns the field.
    target.seekbar = Utils.findRequiredViewAsType(source, AppResources.IdResources.seekbar, "field 'seekbar'", SeekBar.class);
    target.voiceLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.voiceLay, "field 'voiceLay'", ConstraintLayout.class);
    target.tvCurrentPlayTime = Utils.findRequiredViewAsType(source, AppResources.IdResources.tvCurrentPlayTime, "field 'tvCurrentPlayTime'", TextView.class);
    target.tvSoundRestTime = Utils.findRequiredViewAsType(source, AppResources.IdResources.tvSoundRestTime, "field 'tvSoundRestTime'", TextView.class);
    // Lookups run in order, and the first missing or mistyped id throws, leaving every later
    // field, down to this logo, unassigned.
    target.ivXimalogo = Utils.findRequiredViewAsType(source, AppResources.IdResources.ivXimalogo, "field 'ivXimalogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MusicPlayerActivity3 target = this.target;
    // Copying target to a local before clearing this.target makes a second unbind fail here,
    // before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seventeen activity fields are nulled, including the nine with no listener; activity code
    // that runs after unbind meets null in any of them.
    target.ivBack = null;
    target.baseTitle = null;
    target.ivCollect = null;
    target.multimediaFramelayout = null;
    target.multimediaImageview3 = null;
    target.sivCaver = null;
    target.ivCirculWay = null;
    target.ivPre = null;
    target.ivStartOrStop = null;
    target.ivNext = null;
    target.ivCurrenList = null;
    target.controlLay = null;
    target.seekbar = null;
    target.voiceLay = null;
    target.tvCurrentPlayTime = null;
    target.tvSoundRestTime = null;
    target.ivXimalogo = null;

    // Removing each listener breaks the link from the view to the activity captured in the
    // listener; the local view reference is then dropped as well.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    baseTitleView.setOnClickListener(null);
    baseTitleView = null;
    ivCollectView.setOnClickListener(null);
    ivCollectView = null;
    ivCirculWayView.setOnClickListener(null);
    ivCirculWayView = null;
    ivPreView.setOnClickListener(null);
    ivPreView = null;
    ivStartOrStopView.setOnClickListener(null);
    ivStartOrStopView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivCurrenListView.setOnClickListener(null);
    ivCurrenListView = null;
  }
}
