/*
 * Fills the activity's two view fields from a source view and sends taps on both views through a
 * debouncing listener to the activity's single onClick. unbind reverses all of this and may run
 * only once per binding.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineThemeSetActivity_ViewBinding implements Unbinder {

  private MineThemeSetActivity target;

  private View returnBackView;
  private View brilliantBlueView;

  public MineThemeSetActivity_ViewBinding(final MineThemeSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from the source layout,
    // so a layout mismatch shows up at bind time rather than on a later tap.
    view = Utils.findRequiredView(source, R.id.return_back, "field 'returnBack' and method 'onClick'");
    target.returnBack = Utils.castView(view, R.id.return_back, "field 'returnBack'", ImageView.class);
    returnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brilliant_blue, "field 'brilliantBlue' and method 'onClick'");
    target.brilliantBlue = Utils.castView(view, R.id.brilliant_blue, "field 'brilliantBlue'", LinearLayout.class);
    brilliantBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineThemeSetActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBack = null;
    target.brilliantBlue = null;

    // Clearing the listeners stops later taps from calling into the released activity.
    returnBackView.setOnClickListener(null);
    returnBackView = null;
    brilliantBlueView.setOnClickListener(null);
    brilliantBlueView = null;
  }
}
