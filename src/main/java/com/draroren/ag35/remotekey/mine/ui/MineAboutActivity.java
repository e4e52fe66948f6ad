/*
 * About screen that shows the app's version name and opens the user agreement or privacy policy in
 * MineWebActivity. The page address is passed in the "webUrl" extra. Clicks on the back button and
 * on both rows reach one onClick, which branches on the view id.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.mine.R;
import com.draroren.ag35.remotekey.mine.util.VersionUtil;

/**
 * 关于
 */

public class MineAboutActivity extends AppCompatActivity {

    @BindView(R.id.return_back)
    ImageView returnBack;
    @BindView(R.id.version_code)
    TextView versionCode;
    @BindView(R.id.userProtocolLay)
    LinearLayout userProtocolLay;
    @BindView(R.id.privacyProtocolLay)
    LinearLayout privacyProtocolLay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_about);
        ButterKnife.bind(this);

        // The version name from VersionUtil is inserted into a fixed label format. versionCode is
        // usable only because ButterKnife.bind ran just above.
        versionCode.setText(String.format("版本号:%s",VersionUtil.getVersionName(this)));
    }

    /**
     * The annotation lists no ids. MineAboutActivity_ViewBinding attaches this method to the back
     * button and both agreement rows.
     */
    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.return_back) {
            finish();
        } else if (v.getId() == R.id.userProtocolLay) {
            Intent intent = new Intent(this, MineWebActivity.class);
            // The URL string resource comes from the user module's R class, not from this
            // module's.
            intent.putExtra("webUrl",getString(com.draroren.ag35.remotekey.user.R.string.user_disclaimer_url));
            startActivity(intent);
        } else if (v.getId() == R.id.privacyProtocolLay) {
            Intent intent = new Intent(this, MineWebActivity.class);
            intent.putExtra("webUrl", getString(com.draroren.ag35.remotekey.user.R.string.user_privacy_url));
            startActivity(intent);
        }
    }
}
