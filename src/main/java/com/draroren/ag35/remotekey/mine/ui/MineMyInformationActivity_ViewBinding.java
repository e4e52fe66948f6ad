/*
 * Connects a MineMyInformationActivity to its inflated layout. The constructor finds every view
 * the activity needs by id under the given root. It casts each one to its declared widget type and
 * stores it on the activity's fields. For eight of them it also attaches a debouncing click
 * listener that forwards to the activity's single onClick method. unbind reverses this once,
 * nulling the activity fields and detaching those eight listeners, and a second call throws.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineMyInformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private MineMyInformationActivity target;

  /**
   * Each of the eight View fields keeps the clickable view itself, so unbind can still remove its
   * listener after the matching activity field has been cleared.
   */
  private View fragmentBackView;

  private View upTelephoneNumberView;

  private View upEmployeeNumberView;

  private View mineBackView;

  private View upModifyHeadView;

  private View upNickNameView;

  private View upNameView;

  private View upWxActionView;

  /**
   * source is the root searched for each id. A missing id makes the lookup throw
   * IllegalStateException naming the field, so the layout must contain all sixteen views bound
   * here.
   */
  public MineMyInformationActivity_ViewBinding(MineMyInformationActivity target, View source) {
    this.target = target;

    // Reused for each clickable entry. The view is found untyped first so the same instance can be
    // both cast into the activity field and kept for listener removal.
    View view;
    view = Utils.findRequiredView(source, MineR.MineIds.Fragment_back, "field 'FragmentBack' and method 'onClick'");
    target.FragmentBack = Utils.castView(view, MineR.MineIds.Fragment_back, "field 'FragmentBack'", ImageView.class);
    fragmentBackView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call. Every listener here
    // routes to the same onClick, so that method must tell the entries apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are found and cast in one step and get no listener, so unbind only has to
    // null them.
    target.telephoneNumber = Utils.findRequiredViewAsType(source, MineR.MineIds.etPhoneNumber, "field 'telephoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, MineR.MineIds.up_telephone_number, "field 'UpTelephoneNumber' and method 'onClick'");
    target.UpTelephoneNumber = Utils.castView(view, MineR.MineIds.up_telephone_number, "field 'UpTelephoneNumber'", LinearLayout.class);
    upTelephoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.up_employee_number, "field 'UpEmployeeNumber' and method 'onClick'");
    target.UpEmployeeNumber = Utils.castView(view, MineR.MineIds.up_employee_number, "field 'UpEmployeeNumber'", LinearLayout.class);
    upEmployeeNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.mine_back, "field 'mineBack' and method 'onClick'");
    target.mineBack = Utils.castView(view, MineR.MineIds.mine_back, "field 'mineBack'", Button.class);
    mineBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.up_modify_head, "field 'upModifyHead' and method 'onClick'");
    target.upModifyHead = Utils.castView(view, MineR.MineIds.up_modify_head, "field 'upModifyHead'", LinearLayout.class);
    upModifyHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.up_nick_name, "field 'upNickName' and method 'onClick'");
    target.upNickName = Utils.castView(view, MineR.MineIds.up_nick_name, "field 'upNickName'", LinearLayout.class);
    upNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.up_name, "field 'upName' and method 'onClick'");
    target.upName = Utils.castView(view, MineR.MineIds.up_name, "field 'upName'", LinearLayout.class);
    upNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.nickName = Utils.findRequiredViewAsType(source, MineR.MineIds.nick_name, "field 'nickName'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, MineR.MineIds.head, "field 'head'", ImageView.class);
    target.information = Utils.findRequiredViewAsType(source, MineR.MineIds.information, "field 'information'", LinearLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, MineR.MineIds.user_name, "field 'userName'", TextView.class);
    target.jobNumber = Utils.findRequiredViewAsType(source, MineR.MineIds.job_number, "field 'jobNumber'", TextView.class);
    // upWx gets no listener; only upWxAction, bound just below, forwards taps.
    target.upWx = Utils.findRequiredViewAsType(source, MineR.MineIds.upWx, "field 'upWx'", LinearLayout.class);
    view = Utils.findRequiredView(source, MineR.MineIds.upWxAction, "field 'upWxAction' and method 'onClick'");
    target.upWxAction = Utils.castView(view, MineR.MineIds.upWxAction, "field 'upWxAction'", TextView.class);
    upWxActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wxName = Utils.findRequiredViewAsType(source, MineR.MineIds.wxName, "field 'wxName'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copy to a local before clearing this.target, so the nulling below still has the activity
    // while any later call sees null and throws.
    MineMyInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets the old view hierarchy be collected even if the
    // activity instance outlives it.
    target.FragmentBack = null;
    target.telephoneNumber = null;
    target.UpTelephoneNumber = null;
    target.UpEmployeeNumber = null;
    target.mineBack = null;
    target.upModifyHead = null;
    target.upNickName = null;
    target.upName = null;
    target.nickName = null;
    target.head = null;
    target.information = null;
    target.userName = null;
    target.jobNumber = null;
    target.upWx = null;
    target.upWxAction = null;
    target.wxName = null;

    // Listeners are removed through the stored views, because the activity fields are already
    // null. Each anonymous listener captured the activity, so detaching it also drops that
    // reference.
    fragmentBackView.setOnClickListener(null);
    fragmentBackView = null;
    upTelephoneNumberView.setOnClickListener(null);
    upTelephoneNumberView = null;
    upEmployeeNumberView.setOnClickListener(null);
    upEmployeeNumberView = null;
    mineBackView.setOnClickListener(null);
    mineBackView = null;
    upModifyHeadView.setOnClickListener(null);
    upModifyHeadView = null;
    upNickNameView.setOnClickListener(null);
    upNickNameView = null;
    upNameView.setOnClickListener(null);
    upNameView = null;
    upWxActionView.setOnClickListener(null);
    upWxActionView = null;
  }
}
