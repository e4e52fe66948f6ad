/*
 * Binds MineRecordActivity's one return_back ImageView. The constructor looks it up under source,
 * failing with IllegalStateException if it is absent, stores it in returnBack and forwards
 * debounced clicks to the activity's onClick. unbind nulls the field and removes the listener, and
 * throws on a second call.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineRecordActivity_ViewBinding implements Unbinder {
  private MineRecordActivity target;

  /**
   * Holds the clickable view so its listener can be removed in unbind, even though the activity's
   * own reference is cleared first.
   */
  private View returnBackView;

  public MineRecordActivity_ViewBinding(MineRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, MineR.MineIds.return_back, "field 'returnBack' and method 'onClick'");
    target.returnBack = Utils.castView(view, MineR.MineIds.return_back, "field 'returnBack'", ImageView.class);
    returnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBack = null;

    returnBackView.setOnClickListener(null);
    returnBackView = null;
  }
}
