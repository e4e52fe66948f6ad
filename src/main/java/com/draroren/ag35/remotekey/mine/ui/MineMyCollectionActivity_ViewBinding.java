/*
 * Binds the collection screen's back icon to the activity's field and forwards its clicks,
 * debounced, to onClick. unbind removes the listener and clears both references, and throws if it
 * is called a second time.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineMyCollectionActivity_ViewBinding implements Unbinder {
  private MineMyCollectionActivity target;

  private View viewReturnBack;

  public MineMyCollectionActivity_ViewBinding(final MineMyCollectionActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout has no return_back view; the message names field
    // returnBack and method onClick.
    view = Utils.findRequiredView(source, MineR.MineIds.return_back, "field 'returnBack' and method 'onClick'");
    target.returnBack = Utils.castView(view, MineR.MineIds.return_back, "field 'returnBack'", ImageView.class);
    viewReturnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineMyCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBack = null;

    // Removing the listener means the view no longer holds the activity captured by the anonymous
    // listener.
    viewReturnBack.setOnClickListener(null);
    viewReturnBack = null;
  }
}
