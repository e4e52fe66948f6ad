/*
 * Shows the collection layout and closes when the back icon is tapped; nothing else on the screen
 * is bound or handled.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.MineR.MineIds;
import com.draroren.ag35.remotekey.mine.MineR.MineLayouts;

public class MineMyCollectionActivity extends AppCompatActivity {

  /**
   * 我的收藏返回Icon
   */
  @BindView(MineIds.return_back)
  ImageView returnBack;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(MineLayouts.mine_activity_my_collection);
    ButterKnife.bind(this);
  }

  /**
   * return_back is the only id registered, so the check always matches and a click here always
   * finishes the activity.
   */
  @OnClick(MineIds.return_back)
  public void onClick(View view) {
    if (view.getId() == MineIds.return_back) {
      finish();
    }
  }
}
