/*
 * Binds MineReplacePhoneActivity's fields to views in its layout and sends clicks on four of them
 * to target.onClick. The constructor looks up every view by id, assigns it to the activity field
 * and keeps the clickable ones so unbind can later remove their listeners. unbind clears the
 * activity fields and the listeners, and may run only once.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineReplacePhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private MineReplacePhoneActivity target;

  /**
   * This and the next three fields hold the clickable views only so that unbind can detach their
   * listeners.
   */
  private View returnBackView;

  private View telephoneClearView;

  private View tvGetverifycodeView;

  private View btConfirmView;

  public MineReplacePhoneActivity_ViewBinding(final MineReplacePhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field and method in that error. The view is then cast to ImageView before being stored on
    // the activity.
    view = Utils.findRequiredView(source, MineR.MineIds.return_back, "field 'returnBack' and method 'onClick'");
    target.returnBack = Utils.castView(view, MineR.MineIds.return_back, "field 'returnBack'", ImageView.class);
    returnBackView = view;
    // DebouncingOnClickListener drops clicks that come too close together. Each accepted click
    // goes to target.onClick with the tapped view, so the activity tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.telephone_clear, "field 'telephoneClear' and method 'onClick'");
    target.telephoneClear = Utils.castView(view, MineR.MineIds.telephone_clear, "field 'telephoneClear'", ImageView.class);
    telephoneClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step, and no reference to them is kept
    // here.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, MineR.MineIds.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
    target.etVerifycode = Utils.findRequiredViewAsType(source, MineR.MineIds.etVerifycode, "field 'etVerifycode'", EditText.class);
    view = Utils.findRequiredView(source, MineR.MineIds.tvGetverifycode, "field 'tvGetverifycode' and method 'onClick'");
    target.tvGetverifycode = Utils.castView(view, MineR.MineIds.tvGetverifycode, "field 'tvGetverifycode'", TextView.class);
    tvGetverifycodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.btConfirm, "field 'btConfirm' and method 'onClick'");
    target.btConfirm = Utils.castView(view, MineR.MineIds.btConfirm, "field 'btConfirm'", Button.class);
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivNameLine = Utils.findRequiredViewAsType(source, MineR.MineIds.ivNameLine, "field 'ivNameLine'", ImageView.class);
    target.imVerifycodeLine = Utils.findRequiredViewAsType(source, MineR.MineIds.imVerifycodeLine, "field 'imVerifycodeLine'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineReplacePhoneActivity target = this.target;
    // A second unbind call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field stops the activity from holding its views after unbinding.
    target.returnBack = null;
    target.telephoneClear = null;
    target.etPhoneNumber = null;
    target.etVerifycode = null;
    target.tvGetverifycode = null;
    target.btConfirm = null;
    target.ivNameLine = null;
    target.imVerifycodeLine = null;

    // Each listener is removed before the stored view is dropped, so the views no longer call into
    // the activity.
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    telephoneClearView.setOnClickListener(null);
    telephoneClearView = null;
    tvGetverifycodeView.setOnClickListener(null);
    tvGetverifycodeView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
  }
}
