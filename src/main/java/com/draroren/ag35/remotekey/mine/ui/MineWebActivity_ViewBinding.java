/*
 * Binds MineWebActivity's WebView, progress bar, title text and back arrow to its layout by id. No
 * click listeners are set here, because the activity wires its own. unbind nulls the four fields
 * and throws if called again.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineWebActivity_ViewBinding implements Unbinder {
  private MineWebActivity target;

  public MineWebActivity_ViewBinding(MineWebActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view is not of the given class.
    target.webView1 = Utils.findRequiredViewAsType(source, MineR.MineIds.webView1, "field 'webView1'", WebView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, MineR.MineIds.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, MineR.MineIds.tvTitle, "field 'tvTitle'", TextView.class);
    target.return_back = Utils.findRequiredViewAsType(source, MineR.MineIds.return_back, "field 'return_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineWebActivity target = this.target;
    // The target field also marks whether unbinding has already happened.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field references are cleared; the views and their listeners are left as they are.
    target.webView1 = null;
    target.pbLoading = null;
    target.tvTitle = null;
    target.return_back = null;
  }
}
