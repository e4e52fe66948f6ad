/*
 * Binds the fragment's layout views to its fields and sends clicks on sixteen of them to the
 * fragment's single onClick method, then undoes all of it in unbind. The constructor finds each
 * required view under the given root view and casts it to the field's declared type. For each
 * clickable view it also keeps the view in a private field, so unbind can later remove that view's
 * listener. unbind may run only once after construction. It clears both the fragment's fields and
 * the kept views, so no view holds a reference back to the fragment.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind nulls it, which is how unbind
   * detects a second call.
   */
  private MineMainFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; each View field below does the same
   * for one clickable view, sixteen in all.
   */
  private View viewCvCarInfor;

  private View viewCvMineCollect;

  private View viewCvRecentPlay;

  private View viewIvChangePortrait;

  private View viewLoveCarCheck;

  private View viewTvSignIn;

  private View viewLayThemeSet;

  private View viewLayMineOpinion;

  private View viewLayCheckVersion;

  private View viewLayQuestions;

  private View viewLayAbout;

  private View viewLayAreaUpgrade;

  private View viewEleCorral;

  private View viewDriverAnalysis;

  private View viewDriverLog;

  private View viewMineWifiShare;

  /**
   * ButterKnife's Utils throws here if an id is missing from source or the view is not of the
   * expected class, and the quoted description names the failing field and method. A layout change
   * that drops or retypes a view therefore fails at bind time rather than later in the fragment.
   */
  public MineMainFragment_ViewBinding(final MineMainFragment target, View source) {
    this.target = target;

    // Scratch reference: each clickable view is fetched once as a plain View, cast into the
    // fragment field, kept in its private field, and then given its listener.
    View view;
    // Display-only binding with no click handler; the same holds for tvUserName, the car detail
    // views, tvMineCollectCount and tvRecentPlayName.
    target.srFresh = Utils.findRequiredViewAsType(source, MineR.MineIds.srFresh, "field 'srFresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, MineR.MineIds.ivChangePortrait, "field 'ivChangePortrait' and method 'onClick'");
    target.ivChangePortrait = Utils.castView(view, MineR.MineIds.ivChangePortrait, "field 'ivChangePortrait'", ImageView.class);
    viewIvChangePortrait = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that come in too quickly after one
    // another, which limits double taps reaching the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same target.onClick with the view that was clicked, so
        // the fragment must tell the sources apart by that view's id.
        target.onClick(v);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, MineR.MineIds.tvUserName, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, MineR.MineIds.tvSignIn, "field 'tvSignIn' and method 'onClick'");
    target.tvSignIn = Utils.castView(view, MineR.MineIds.tvSignIn, "field 'tvSignIn'", TextView.class);
    viewTvSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivCarPic = Utils.findRequiredViewAsType(source, MineR.MineIds.ivCarPic, "field 'ivCarPic'", ImageView.class);
    target.ivCarTrademark = Utils.findRequiredViewAsType(source, MineR.MineIds.ivCarTrademark, "field 'ivCarTrademark'", ImageView.class);
    target.tvCarTrademark = Utils.findRequiredViewAsType(source, MineR.MineIds.tvCarTrademark, "field 'tvCarTrademark'", TextView.class);
    target.tvmileage = Utils.findRequiredViewAsType(source, MineR.MineIds.tvmileage, "field 'tvmileage'", TextView.class);
    // The card around the car details is itself clickable; its field is typed CardView, so the
    // layout element must be a CardView or a subclass of it.
    view = Utils.findRequiredView(source, MineR.MineIds.cvCarInfor, "field 'cvCarInfor' and method 'onClick'");
    target.cvCarInfor = Utils.castView(view, MineR.MineIds.cvCarInfor, "field 'cvCarInfor'", CardView.class);
    viewCvCarInfor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMineCollectCount = Utils.findRequiredViewAsType(source, MineR.MineIds.tvMineCollectCount, "field 'tvMineCollectCount'", TextView.class);
    view = Utils.findRequiredView(source, MineR.MineIds.cvMineCollect, "field 'cvMineCollect' and method 'onClick'");
    target.cvMineCollect = Utils.castView(view, MineR.MineIds.cvMineCollect, "field 'cvMineCollect'", CardView.class);
    viewCvMineCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The recently played name is shown as text only; the clickable target is the enclosing card
    // bound next.
    target.tvRecentPlayName = Utils.findRequiredViewAsType(source, MineR.MineIds.tvRecentPlayName, "field 'tvRecentPlayName'", TextView.class);
    view = Utils.findRequiredView(source, MineR.MineIds.cvRecentPlay, "field 'cvRecentPlay' and method 'onClick'");
    target.cvRecentPlay = Utils.castView(view, MineR.MineIds.cvRecentPlay, "field 'cvRecentPlay'", CardView.class);
    viewCvRecentPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, every settings entry is cast to TextView, so a layout that turns one of them
    // into a non-TextView container makes castView throw.
    view = Utils.findRequiredView(source, MineR.MineIds.layAreaUpgrade, "field 'layAreaUpgrade' and method 'onClick'");
    target.layAreaUpgrade = Utils.castView(view, MineR.MineIds.layAreaUpgrade, "field 'layAreaUpgrade'", TextView.class);
    viewLayAreaUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.layThemeSet, "field 'layThemeSet' and method 'onClick'");
    target.layThemeSet = Utils.castView(view, MineR.MineIds.layThemeSet, "field 'layThemeSet'", TextView.class);
    viewLayThemeSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.layMineOpinion, "field 'layMineOpinion' and method 'onClick'");
    target.layMineOpinion = Utils.castView(view, MineR.MineIds.layMineOpinion, "field 'layMineOpinion'", TextView.class);
    viewLayMineOpinion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.layCheckVersion, "field 'layCheckVersion' and method 'onClick'");
    target.layCheckVersion = Utils.castView(view, MineR.MineIds.layCheckVersion, "field 'layCheckVersion'", TextView.class);
    viewLayCheckVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.layQuestions, "field 'layQuestions' and method 'onClick'");
    target.layQuestions = Utils.castView(view, MineR.MineIds.layQuestions, "field 'layQuestions'", TextView.class);
    viewLayQuestions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.layAbout, "field 'layAbout' and method 'onClick'");
    target.layAbout = Utils.castView(view, MineR.MineIds.layAbout, "field 'layAbout'", TextView.class);
    viewLayAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id (tv_love_car_check) and the field name (love_car_check) differ. The description
    // string uses the field name, so a bind failure reports love_car_check.
    view = Utils.findRequiredView(source, MineR.MineIds.tv_love_car_check, "field 'love_car_check' and method 'onClick'");
    target.love_car_check = Utils.castView(view, MineR.MineIds.tv_love_car_check, "field 'love_car_check'", TextView.class);
    viewLoveCarCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.tv_driver_analysis, "field 'driver_analysis' and method 'onClick'");
    target.driver_analysis = Utils.castView(view, MineR.MineIds.tv_driver_analysis, "field 'driver_analysis'", TextView.class);
    viewDriverAnalysis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.tv_driver_log, "field 'driver_log' and method 'onClick'");
    target.driver_log = Utils.castView(view, MineR.MineIds.tv_driver_log, "field 'driver_log'", TextView.class);
    viewDriverLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.tv_ele_corral, "field 'ele_corral' and method 'onClick'");
    target.ele_corral = Utils.castView(view, MineR.MineIds.tv_ele_corral, "field 'ele_corral'", TextView.class);
    viewEleCorral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is the last binding. A new clickable view needs three parts: a cast into the fragment
    // field, a private View field, and a matching setOnClickListener(null) in unbind.
    view = Utils.findRequiredView(source, MineR.MineIds.mineWifiShare, "field 'mineWifiShare' and method 'onClick'");
    target.mineWifiShare = Utils.castView(view, MineR.MineIds.mineWifiShare, "field 'mineWifiShare'", TextView.class);
    viewMineWifiShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Copies target to a local before nulling this.target, so the fragment's fields can still be
   * cleared. A second call finds null and throws IllegalStateException instead of touching the
   * views again.
   */
  @Override
  public void unbind() {
    MineMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 24 bound fields on the fragment, display-only ones included, so after unbind the
    // fragment holds no views from this layout.
    target.srFresh = null;
    target.ivChangePortrait = null;
    target.tvUserName = null;
    target.tvSignIn = null;
    target.ivCarPic = null;
    target.ivCarTrademark = null;
    target.tvCarTrademark = null;
    target.tvmileage = null;
    target.cvCarInfor = null;
    target.tvMineCollectCount = null;
    target.cvMineCollect = null;
    target.tvRecentPlayName = null;
    target.cvRecentPlay = null;
    target.layAreaUpgrade = null;
    target.layThemeSet = null;
    target.layMineOpinion = null;
    target.layCheckVersion = null;
    target.layQuestions = null;
    target.layAbout = null;
    target.love_car_check = null;
    target.driver_analysis = null;
    target.driver_log = null;
    target.ele_corral = null;
    target.mineWifiShare = null;

    // Each anonymous listener captures target, so a listener left on any view would keep the
    // fragment reachable through that view; all sixteen are removed before their references are
    // dropped.
    viewIvChangePortrait.setOnClickListener(null);
    viewIvChangePortrait = null;
    viewTvSignIn.setOnClickListener(null);
    viewTvSignIn = null;
    viewCvCarInfor.setOnClickListener(null);
    viewCvCarInfor = null;
    viewCvMineCollect.setOnClickListener(null);
    viewCvMineCollect = null;
    viewCvRecentPlay.setOnClickListener(null);
    viewCvRecentPlay = null;
    viewLayAreaUpgrade.setOnClickListener(null);
    viewLayAreaUpgrade = null;
    viewLayThemeSet.setOnClickListener(null);
    viewLayThemeSet = null;
    viewLayMineOpinion.setOnClickListener(null);
    viewLayMineOpinion = null;
    viewLayCheckVersion.setOnClickListener(null);
    viewLayCheckVersion = null;
    viewLayQuestions.setOnClickListener(null);
    viewLayQuestions = null;
    viewLayAbout.setOnClickListener(null);
    viewLayAbout = null;
    viewLoveCarCheck.setOnClickListener(null);
    viewLoveCarCheck = null;
    viewDriverAnalysis.setOnClickListener(null);
    viewDriverAnalysis = null;
    viewDriverLog.setOnClickListener(null);
    viewDriverLog = null;
    viewEleCorral.setOnClickListener(null);
    viewEleCorral = null;
    viewMineWifiShare.setOnClickListener(null);
    viewMineWifiShare = null;
  }
}
