/*
 * Connects MusicListActivity's fields to the views under a given root. Clicks on the back, title
 * and delete views go to the activity's onClick. The search input, search icon, layouts and logo
 * are only found and cast. Each lookup fails if the id is missing or the view has the wrong type.
 * The three clickable views are kept so unbind can detach their listeners; unbind clears all
 * fields once and throws if called again.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class MusicListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to detect that the bindings were already cleared.
   */
  private MusicListActivity target;

  private View baseBackView;

  private View baseTitleView;

  /**
   * Kept only so unbind can remove the click listener from the delete icon.
   */
  private View ivDelView;

  public MusicListActivity_ViewBinding(final MusicListActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException when base_back is missing; the text names the field and method
    // in that message.
    view = Utils.findRequiredView(source, AppResources.IdResources.base_back, "field 'baseBack' and method 'onClick'");
    target.baseBack = Utils.castView(view, AppResources.IdResources.base_back, "field 'baseBack'", ImageView.class);
    baseBackView = view;
    // Debounced, so a rapid double tap on back calls onClick once.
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
    // Search icon and input get no listener from this binding; the activity attaches the input's
    // listeners itself in bindSearchListeners.
    target.ivSearch = Utils.findRequiredViewAsType(source, AppResources.IdResources.ivSearch_, "field 'ivSearch'", ImageView.class);
    target.etSearchInput = Utils.findRequiredViewAsType(source, AppResources.IdResources.etSearchInput, "field 'etSearchInput'", EditText.class);
    // The delete icon is the third view routed to onClick, which matches its id to empty the
    // input.
    view = Utils.findRequiredView(source, AppResources.IdResources.ivDel, "field 'ivDel' and method 'onClick'");
    target.ivDel = Utils.castView(view, AppResources.IdResources.ivDel, "field 'ivDel'", ImageView.class);
    ivDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.searchLay, "field 'searchLay'", LinearLayout.class);
    target.fragmentLay = Utils.findRequiredViewAsType(source, AppResources.IdResources.fragmentLay, "field 'fragmentLay'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, AppResources.IdResources.container, "field 'container'", ConstraintLayout.class);
    target.ivXimalogo = Utils.findRequiredViewAsType(source, AppResources.IdResources.ivXimalogo, "field 'ivXimalogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MusicListActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseBack = null;
    target.baseTitle = null;
    target.ivSearch = null;
    target.etSearchInput = null;
    target.ivDel = null;
    target.searchLay = null;
    target.fragmentLay = null;
    target.container = null;
    target.ivXimalogo = null;

    // Listeners come off the saved view references, since the target's fields are already null.
    baseBackView.setOnClickListener(null);
    baseBackView = null;
    baseTitleView.setOnClickListener(null);
    baseTitleView = null;
    ivDelView.setOnClickListener(null);
    ivDelView = null;
  }
}
