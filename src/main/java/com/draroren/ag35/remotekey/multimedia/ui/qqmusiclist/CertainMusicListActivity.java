/*
 * Shows the tracks of one music category that the caller picked, inside a QQMusicPlayListFragment
 * placed in fragmentLay. onCreate reads a CommTapBean from the "item" extra and uses its tag name
 * as the screen title. Its calc dimension and category id become the fragment's arguments. On
 * recreation it first looks for a fragment under the tag "QQMusicPlayListFragment" and builds a
 * new one only if none is found. The back icon closes the screen and the title opens TestActivity.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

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

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTapBean;
import com.draroren.ag35.remotekey.multimedia.ui.test.TestActivity;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;

/**
 * QQ歌单列表
 */
public class CertainMusicListActivity extends FragmentHostActivity {
    @BindView(R.id.base_back)
    ImageView baseBack;
    @BindView(R.id.base_title)
    TextView baseTitle;
    @BindView(R.id.fragmentLay)
    LinearLayout fragmentLay;
    @BindView(R.id.container)
    ConstraintLayout container;

    /**
     * Bean received through the "item" extra; when it or the intent is null the title keeps its
     * layout text and no fragment is shown.
     */
    CommTapBean tagBean;
    QQMusicPlayListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimedia_activity_certainmusic_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            tagBean = intent.getParcelableExtra("item");
            if (tagBean != null) {
                baseTitle.setText(tagBean.getTagName());
                FragmentManager fragmentManager = getSupportFragmentManager();
                // After recreation the fragment manager may already hold the list fragment, so
                // reusing it avoids stacking a second copy in fragmentLay; a missing one falls
                // through to a fresh instance.
                if (savedInstanceState != null) {
                    this.fragment = (QQMusicPlayListFragment) fragmentManager.findFragmentByTag("QQMusicPlayListFragment");
                    if (this.fragment != null) {
                        showFragment(this.fragment, R.id.fragmentLay, true);
                    } else {
                        this.fragment = QQMusicPlayListFragment.newInstance(tagBean.getCalcDimension(), tagBean.getCategoryId());
                        showFragment(this.fragment, R.id.fragmentLay, true);
                    }
                } else {
                    this.fragment = QQMusicPlayListFragment.newInstance(tagBean.getCalcDimension(), tagBean.getCategoryId());
                    showFragment(this.fragment, R.id.fragmentLay, true);
                }
                // Every branch above assigns the fragment, reused or new, so it is never null here
                // and always gets the refresh flag.
                this.fragment.setNeedsRefresh(true);
            }
        }
    }

    /**
     * No ids are given here; the generated binding class attaches this method to base_back and
     * base_title, so only those two views reach it.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.base_back) {
            finish();
        } else if (view.getId() == R.id.base_title) {
            startActivity(new Intent(view.getContext(), TestActivity.class));
        }
    }

}
