/*
 * Activity base that sets the status bar to white after each layout-resource setContentView call.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.util.StatusBarUtil;

public abstract class StatusBarActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after the content is set; subclasses override applyStatusBarColor to use a
        // different color.
        applyStatusBarColor();
    }

    /**
     * 配置状态栏背景色
     */
    protected void applyStatusBarColor() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, AppResources.ColorRes.multimedia_white));
    }
}
