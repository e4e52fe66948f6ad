/*
 * Screen with a back button and a preservation button. Both clicks reach one onClick, and both
 * branches only close the activity.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.R;

/**
 * 日常通勤
 */

public class MineCommuterActivity extends AppCompatActivity {

    @BindView(R.id.return_back)
    ImageView returnBack;
    /**
     * Bound so the binding class can attach the click listener that leads to onClick.
     */
    @BindView(R.id.preservation)
    TextView preservation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_commuter);
        ButterKnife.bind(this);

    }

    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.return_back) {
            finish();
        } else if (v.getId() == R.id.preservation) {
            finish();
        }
    }


}
