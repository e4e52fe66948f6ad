/*
 * Hosts a tag list with a search box on top. On creation it titles the bar from the intent's
 * "hint" extra, shows a MusicListFragment2 for that hint in fragmentLay and wires up the search
 * field. The keyboard's search action shows or reuses a MusicSearchListFragment for the typed text
 * and replaces the title with the logo. Emptying the field, by typing or with the delete icon,
 * pops the back stack when a search fragment exists and brings the title back.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.AppResources.IdResources;
import com.draroren.ag35.remotekey.multimedia.AppResources.LayoutResources;
import com.draroren.ag35.remotekey.multimedia.AppResources.StringResources;
import com.draroren.ag35.remotekey.multimedia.util.KeyboardUtils;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;

public class MusicListActivity extends FragmentHostActivity {
    @BindView(AppResources.IdResources.etSearchInput)
    EditText etSearchInput;
    @BindView(AppResources.IdResources.ivDel)
    ImageView ivDel;
    @BindView(AppResources.IdResources.searchLay)
    LinearLayout searchLay;
    @BindView(AppResources.IdResources.fragmentLay)
    LinearLayout fragmentLay;
    @BindView(AppResources.IdResources.container)
    ConstraintLayout container;
    @BindView(AppResources.IdResources.ivXimalogo)
    ImageView ivXimalogo;
    @BindView(AppResources.IdResources.base_back)
    ImageView baseBack;
    @BindView(AppResources.IdResources.ivSearch_)
    ImageView ivSearch;
    /**
     * Assigned only on the saved-state path; the fresh path hands a new instance straight to
     * showFragment and leaves this field null.
     */
    MusicListFragment2 listFragment;
    /**
     * Looked up again from the fragment manager each time it is needed, not kept as a cached
     * reference.
     */
    MusicSearchListFragment searchFragment;

    @BindView(AppResources.IdResources.base_title)
    TextView baseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.multimedia_activity_music_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();

        // Without an intent nothing is shown and no search listeners are attached.
        if (intent != null) {
            String hint = intent.getStringExtra("hint");
            baseTitle.setText(hint);
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (savedInstanceState != null) {
                listFragment = (MusicListFragment2) fragmentManager.findFragmentByTag("MusicListFragment2");
                showFragment(listFragment, IdResources.fragmentLay, true);

            } else {
                showFragment(MusicListFragment2.newInstance(hint), IdResources.fragmentLay, true);
            }

            bindSearchListeners();
        }
    }

    @OnClick
    public void onClick(View v) {
        if (v.getId() == IdResources.base_back) {
            // The soft keyboard is hidden before finish so it does not stay open after this screen
            // closes.
            hideKeyboard();
            finish();
        } else if (v.getId() == IdResources.ivDel) {
            // Emptying the text fires afterTextChanged, which hides this icon and leaves search
            // mode.
            etSearchInput.setText("");
        } else if (v.getId() == IdResources.base_title) {
        }
    }

    /**
     * Any key, back included, brings back the title and hides the logo before the default key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ivXimalogo.setVisibility(View.GONE);
        baseTitle.setVisibility(View.VISIBLE);
        return super.onKeyDown(keyCode, event);
    }

    public void bindSearchListeners() {
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Other editor actions pass through without any effect here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    searchFragment = (MusicSearchListFragment) fragmentManager.findFragmentByTag("MusicSearchListFragment");
                    // An existing search fragment is shown again and given the new query through
                    // search(). Otherwise a new fragment is built with the query as its argument.
                    // Both branches then swap the title for the logo.
                    if (searchFragment != null) {
                        showFragment(searchFragment, IdResources.fragmentLay, true);
                        searchFragment.search(etSearchInput.getText().toString(), getString(StringResources.multimedia_constant_ximalaya));
                        ivXimalogo.setVisibility(View.VISIBLE);
                        baseTitle.setVisibility(View.GONE);
                    } else {
                        showFragment(MusicSearchListFragment.newInstance(etSearchInput.getText().toString(),
                                getString(StringResources.multimedia_constant_ximalaya)), IdResources.fragmentLay, true);
                        ivXimalogo.setVisibility(View.VISIBLE);
                        baseTitle.setVisibility(View.GONE);
                    }

                }
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                return false;
            }
        });
        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit: one or more characters show the delete icon, and an
                // empty field hides it with INVISIBLE.
                if (etSearchInput.getText().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.INVISIBLE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    searchFragment = (MusicSearchListFragment) fragmentManager.findFragmentByTag("MusicSearchListFragment");
                    if (searchFragment != null) {
                        // popBackStack() is called only when a search fragment is present. The title and logo
                        // are reset either way.
                        fragmentManager.popBackStack();
                    }
                    ivXimalogo.setVisibility(View.GONE);
                    baseTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view, a new View stands in so getWindowToken is never called on null.
        if (view == null) view = new View(this);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
