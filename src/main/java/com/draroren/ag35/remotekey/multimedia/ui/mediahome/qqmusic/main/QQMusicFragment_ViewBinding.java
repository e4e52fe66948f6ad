/*
 * Binds the ten section views of QQMusicFragment. The constructor finds each view by id in the
 * given root, casts it and stores it in the fragment's field, and unbind sets every field back to
 * null. After unbind the fragment sees null for these views, which is why its fetch callbacks
 * check them before posting.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.qqmusic.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class QQMusicFragment_ViewBinding implements Unbinder {
  private QQMusicFragment target;

  /**
   * Each lookup uses Butter Knife's required-view helper, which fails with the quoted field name
   * in its message when the id is absent or the view has another type.
   */
  public QQMusicFragment_ViewBinding(QQMusicFragment target, View source) {
    this.target = target;

    target.recyclerfavorite = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerfavorite, "field 'recyclerfavorite'", RecyclerView.class);
    target.llmyfavorite = Utils.findRequiredViewAsType(source, AppResources.IdResources.llmyfavorite, "field 'llmyfavorite'", LinearLayout.class);
    target.recyclerNewSongs = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerNewSongs, "field 'recyclerNewSongs'", RecyclerView.class);
    target.llmyNewSongs = Utils.findRequiredViewAsType(source, AppResources.IdResources.llmyNewSongs, "field 'llmyNewSongs'", LinearLayout.class);
    target.recyclerPopular = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerPopular, "field 'recyclerPopular'", RecyclerView.class);
    target.llmyPopular = Utils.findRequiredViewAsType(source, AppResources.IdResources.llmyPopular, "field 'llmyPopular'", LinearLayout.class);
    target.recyclerLege = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerLege, "field 'recyclerLege'", RecyclerView.class);
    target.llmyLege = Utils.findRequiredViewAsType(source, AppResources.IdResources.llmyLege, "field 'llmyLege'", LinearLayout.class);
    target.recyclerRecommend = Utils.findRequiredViewAsType(source, AppResources.IdResources.recyclerRecommend, "field 'recyclerRecommend'", RecyclerView.class);
    target.llmyrecommend = Utils.findRequiredViewAsType(source, AppResources.IdResources.llmyrecommend, "field 'llmyrecommend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QQMusicFragment target = this.target;
    // A second unbind throws because the first one clears target. target is cleared before the
    // fields, so the binder no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerfavorite = null;
    target.llmyfavorite = null;
    target.recyclerNewSongs = null;
    target.llmyNewSongs = null;
    target.recyclerPopular = null;
    target.llmyPopular = null;
    target.recyclerLege = null;
    target.llmyLege = null;
    target.recyclerRecommend = null;
    target.llmyrecommend = null;
  }
}
