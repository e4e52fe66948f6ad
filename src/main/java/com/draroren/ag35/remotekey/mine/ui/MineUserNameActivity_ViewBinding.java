/*
 * Binds MineUserNameActivity's back arrow, name field and confirm button to its layout. Clicks on
 * the two clickable views go through debouncing listeners to target.onClick. unbind clears the
 * fields and listeners and throws if called a second time.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineUserNameActivity_ViewBinding implements Unbinder {
  private MineUserNameActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View returnBackView;

  private View mineBackView;

  public MineUserNameActivity_ViewBinding(final MineUserNameActivity target, View source) {
    this.target = target;

    View view;
    // The id Return_back, with a capital R, differs from return_back used by other screens, and
    // binding fails if the layout lacks it.
    view = Utils.findRequiredView(source, MineR.MineIds.Return_back, "field 'ReturnBack' and method 'onClick'");
    target.ReturnBack = Utils.castView(view, MineR.MineIds.Return_back, "field 'ReturnBack'", ImageView.class);
    returnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name field has no click handler, so it is only found and cast to EditText.
    target.userName = Utils.findRequiredViewAsType(source, MineR.MineIds.user_name, "field 'userName'", EditText.class);
    view = Utils.findRequiredView(source, MineR.MineIds.username_back, "field 'mineBack' and method 'onClick'");
    target.mineBack = Utils.castView(view, MineR.MineIds.username_back, "field 'mineBack'", Button.class);
    mineBackView = view;
    // Debounced clicks on the confirm button reach the same onClick as the back arrow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineUserNameActivity target = this.target;
    // A null target means unbind already ran, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ReturnBack = null;
    target.userName = null;
    target.mineBack = null;

    // Listeners are removed so the views no longer call back into the activity.
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    mineBackView.setOnClickListener(null);
    mineBackView = null;
  }
}
