/*
 * Fills TestActivity's two TextView fields from a source view and forwards clicks on both views to
 * TestActivity.onClick. unbind clears those fields and the click listeners, and it may run only
 * once; a second call throws IllegalStateException.
 */
package com.draroren.ag35.remotekey.multimedia.ui.test;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View shenShiView;

  private View logView;

  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, AppResources.id.getShenShi, "field 'getShenShi' and method 'onClick'");
    target.getShenShi = Utils.castView(view, AppResources.id.getShenShi, "field 'getShenShi'", TextView.class);
    shenShiView = view;
    // DebouncingOnClickListener suppresses clicks that come in rapid succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, AppResources.id.tvLog, "field 'tvLog' and method 'onClick'");
    target.tvLog = Utils.castView(view, AppResources.id.tvLog, "field 'tvLog'", TextView.class);
    logView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes any later unbind fail the check above.
    TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getShenShi = null;
    target.tvLog = null;

    // Removing the listeners drops their references to the activity.
    shenShiView.setOnClickListener(null);
    shenShiView = null;
    logView.setOnClickListener(null);
    logView = null;
  }
}
