/*
 * Shows the recently-broadcast layout with only a back icon wired up. onCreate sets the content
 * view before binding, so the ids can be found, and a tap on that icon closes the activity.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.MineR;

public class MineRecentlyBroadcastActivity extends AppCompatActivity {
    /**
     * Only the return_back id is acted on; any other id reaching this method is ignored.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == MineR.MineIds.return_back) {
            finish();
        }
    }

    @BindView(MineR.MineIds.return_back)
    ImageView returnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MineR.MineLayouts.mine_activity_recently_broadcast);
        ButterKnife.bind(this);
    }
}
