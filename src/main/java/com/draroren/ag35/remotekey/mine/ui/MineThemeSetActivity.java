/*
 * Shows the theme settings screen: it inflates the theme layout and has ButterKnife wire the back
 * arrow and the blue theme row to one shared click handler, which closes the screen when the back
 * arrow is tapped.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.R;

public class MineThemeSetActivity extends AppCompatActivity {

    @BindView(R.id.return_back)
    ImageView returnBack;

    @BindView(R.id.brilliant_blue)
    LinearLayout brilliantBlue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_theme_set);
        // Must come after setContentView, because binding looks the views up in the layout that
        // call inflates.
        ButterKnife.bind(this);
    }



    @OnClick
    public void onClick(View view){
        if(view.getId() == R.id.brilliant_blue){
        
        }else if(view.getId() == R.id.return_back){
            finish();
        }
    }
}
