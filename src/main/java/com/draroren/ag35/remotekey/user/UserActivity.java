/*
 * Shows a MultimediaReleaseFragment as the whole window content and warns when there is no
 * network. The fragment is added from a main-looper idle handler, so it is built only once the
 * queue has no pending messages after onCreate. A 600 ms delayed post on the decor view then
 * checks connectivity.
 */
package com.draroren.ag35.remotekey.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.draroren.ag35.remotekey.base.BaseResourceIds;
import com.draroren.ag35.remotekey.user.account.MultimediaReleaseFragment;

public class UserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在主线程空闲时再加载内容
        Looper.myQueue().addIdleHandler(this::showContentFragment);
    }

    /**
     * The releaseMultimedia intent extra defaults to true when absent, and replacing
     * android.R.id.content puts the fragment in the window's root content view.
     */
    private boolean showContentFragment() {
        //Fragment enter\exit animations, then replace content and commit
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(BaseResourceIds.Anim.base_open_enter,
                BaseResourceIds.Anim.base_open_exit,
                BaseResourceIds.Anim.base_close_enter,
                BaseResourceIds.Anim.base_close_exit)
                .replace(android.R.id.content, MultimediaReleaseFragment.newInstance(getIntent().getBooleanExtra("releaseMultimedia", true))).commit();

        //Check network availability after a short delay
        getWindow().getDecorView().postDelayed(this::checkNetwork, 600);
        // Returning false unregisters this idle handler after its first run, so the fragment and
        // the network check are scheduled once per activity instance.
        return false;
    }

    private void checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Both a missing active network and one reported as unavailable show the prompt, a
        // message-only dialog with no buttons.
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            new AlertDialog.Builder(this).setMessage("请打开网络").show();
        }
    }
}
