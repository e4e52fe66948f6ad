/*
 * Shows one tag's playlist. It reads a CommTapBean from the launching intent's "item" extra, puts
 * the bean's tag name in the title bar and places a MusicPlayListFragment for that tag and
 * category in fragmentLay. Back closes the activity, and a tap on the title opens TestActivity.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.multimedia.AppResources.IdResources;
import com.draroren.ag35.remotekey.multimedia.AppResources.LayoutResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.ui.test.TestActivity;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;

public class CertainMusicListActivity extends FragmentHostActivity {
    @BindView(AppResources.IdResources.base_back)
    ImageView baseBack;
    @BindView(AppResources.IdResources.base_title)
    TextView baseTitle;
    @BindView(AppResources.IdResources.fragmentLay)
    LinearLayout fragmentLay;
    @BindView(AppResources.IdResources.container)
    ConstraintLayout container;
    /**
     * Stays null when the intent has no "item" extra; in that case no fragment is shown and
     * playListFragment also stays null.
     */
    CommTapBean tapBean;

    MusicPlayListFragment playListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.multimedia_activity_certainmusic_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            tapBean = (CommTapBean) intent.getParcelableExtra("item");
            if (tapBean != null) {
                baseTitle.setText(tapBean.getTagName());
                FragmentManager fragmentManager = getSupportFragmentManager();
                // After recreation the list fragment is looked up by tag and reused, so a new
                // instance is built only when that lookup returns null.
                if (savedInstanceState != null) {

                    playListFragment = (MusicPlayListFragment) fragmentManager.findFragmentByTag("MusicPlayListFragment");
                    if (playListFragment != null) {
                        showFragment(playListFragment, IdResources.fragmentLay, true);
                    } else {
                        playListFragment = MusicPlayListFragment.newInstance(tapBean.getTagName(), tapBean.getCategoryId());
                        showFragment(playListFragment, IdResources.fragmentLay, true);
                    }
                } else {
                    playListFragment = MusicPlayListFragment.newInstance(tapBean.getTagName(), tapBean.getCategoryId());
                    showFragment(playListFragment, IdResources.fragmentLay, true);
                }
                // This runs on every path where tapBean exists, whether the fragment was reused or
                // newly built, so the fragment is always marked for refresh.
                playListFragment.setNeedRefresh(true);
            }
        }
    }


    /**
     * The annotation lists no ids; the view binding attaches this method to base_back and
     * base_title, and the method tells them apart by view id.
     */
    @OnClick
    public void onClick(View v) {
        if (v.getId() == IdResources.base_back) {
            finish();
        } else if (v.getId() == IdResources.base_title) {
            startActivity(new Intent(v.getContext(), TestActivity.class));
        }
    }

}
