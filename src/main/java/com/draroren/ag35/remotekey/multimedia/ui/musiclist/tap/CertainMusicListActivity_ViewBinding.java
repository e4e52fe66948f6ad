/*
 * Connects CertainMusicListActivity's fields to the views under a given root and sends clicks on
 * the back and title views to the activity's onClick. The constructor looks up each id and fails
 * if a view is missing or has the wrong type. It keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears everything once; a second call throws.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class CertainMusicListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which also uses it to detect that the bindings were
   * already cleared.
   */
  private CertainMusicListActivity target;

  private View baseBackView;

  private View baseTitleView;

  public CertainMusicListActivity_ViewBinding(final CertainMusicListActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException when base_back is not in the layout; the description text only
    // appears in that message.
    view = Utils.findRequiredView(source, AppResources.IdResources.base_back, "field 'baseBack' and method 'onClick'");
    target.baseBack = Utils.castView(view, AppResources.IdResources.base_back, "field 'baseBack'", ImageView.class);
    baseBackView = view;
    // A debouncing listener ignores a click that follows right after another, so a quick double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, AppResources.IdResources.base_title, "field 'baseTitle' and method 'onClick'");
    target.baseTitle = Utils.castView(view, AppResources.IdResources.base_title, "field 'baseTitle'", TextView.class);
    baseTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are only found and cast; they get no listener, so unbind has nothing to
    // detach for them.
    target.fragmentLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.fragmentLay, "field 'fragmentLay'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, AppResources.IdResources.container, "field 'container'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CertainMusicListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseBack = null;
    target.baseTitle = null;
    target.fragmentLay = null;
    target.container = null;

    // Listeners are removed through the saved view references, because the target's fields were
    // already set to null above.
    baseBackView.setOnClickListener(null);
    baseBackView = null;
    baseTitleView.setOnClickListener(null);
    baseTitleView = null;
  }
}
