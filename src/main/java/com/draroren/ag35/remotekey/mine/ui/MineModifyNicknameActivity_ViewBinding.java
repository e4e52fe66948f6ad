/*
 * Binds the nickname screen's three views to the activity's fields and sends clicks on all of them
 * to its onClick. It uses ButterKnife's required-view lookups, which throw if an id is missing or
 * the view is of the wrong type. unbind clears the fields and listeners and may run only once.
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

public class MineModifyNicknameActivity_ViewBinding implements Unbinder {
  private MineModifyNicknameActivity target;

  private View viewReturnBack;

  private View viewNickName;

  private View viewMineBack;

  public MineModifyNicknameActivity_ViewBinding(final MineModifyNicknameActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, MineR.MineIds.return_back, "field 'returnBack' and method 'onClick'");
    target.returnBack = Utils.castView(view, MineR.MineIds.return_back, "field 'returnBack'", ImageView.class);
    viewReturnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The text field also gets a click listener, so taps on it reach onClick carrying the
    // nick_name id.
    view = Utils.findRequiredView(source, MineR.MineIds.nick_name, "field 'nickName' and method 'onClick'");
    target.nickName = Utils.castView(view, MineR.MineIds.nick_name, "field 'nickName'", EditText.class);
    viewNickName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, MineR.MineIds.mine_back, "field 'mineBack' and method 'onClick'");
    target.mineBack = Utils.castView(view, MineR.MineIds.mine_back, "field 'mineBack'", Button.class);
    viewMineBack = view;
    // The debouncing listener filters clicks that follow one another too closely, which limits
    // repeated update requests from a double tap on save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulling this.target first makes a second call throw "Bindings already cleared." instead of
   * acting on cleared fields. Removing the listeners stops the views from referencing the
   * activity.
   */
  @Override
  public void unbind() {
    MineModifyNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnBack = null;
    target.nickName = null;
    target.mineBack = null;

    viewReturnBack.setOnClickListener(null);
    viewReturnBack = null;
    viewNickName.setOnClickListener(null);
    viewNickName = null;
    viewMineBack.setOnClickListener(null);
    viewMineBack = null;
  }
}
