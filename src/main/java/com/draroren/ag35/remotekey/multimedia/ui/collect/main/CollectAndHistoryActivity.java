package com.draroren.ag35.remotekey.multimedia.ui.collect.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;

/**
 * My collections, opened from the mine tab and by the car (RouterMusic.openMyCollection): hosts
 * CollectFragment, the preview of the collected playlists and radios.
 */
public class CollectAndHistoryActivity extends FragmentHostActivity<Fragment> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.multimedia_activity_collect_history);
        String title = getString(AppResources.StringResources.multimedia_collect_title);
        ((TextView) findViewById(AppResources.IdResources.base_title)).setText(title);
        findViewById(AppResources.IdResources.base_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            showFragment(CollectFragment.Companion.newInstance(title), AppResources.IdResources.fragmentLay, false);
        }
    }
}
