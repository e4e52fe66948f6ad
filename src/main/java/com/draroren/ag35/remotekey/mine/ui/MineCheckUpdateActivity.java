/*
 * Update prompt screen. The back button closes it, and the update button opens
 * MineCheckUpdate2Activity and closes this screen.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.R;

/**
 * 检查更新
 */

public class MineCheckUpdateActivity extends AppCompatActivity {

    @BindView(R.id.return_back)
    ImageView returnBack;
    @BindView(R.id.up_now)
    Button upNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_check_update);
        ButterKnife.bind(this);
    }

    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.return_back) {
            finish();
        } else if (v.getId() == R.id.up_now) {
            startActivity(new Intent(this, MineCheckUpdate2Activity.class));
            // Finishing after startActivity removes the prompt from the back stack, so leaving the
            // progress screen does not return here.
            finish();
        }
    }
}
