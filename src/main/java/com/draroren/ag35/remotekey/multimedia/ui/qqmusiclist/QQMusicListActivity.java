/*
 * Lets the user browse music categories or search. onCreate puts a QQMusicListFragment2, built
 * from the "hint" extra, into fragmentLay, then attaches the search listeners. Pressing the
 * keyboard's search action shows a QQMusicSearchListFragment for the typed text. An existing one
 * found by tag is reused and re-queried. Clearing the text, by typing or by the delete icon, pops
 * the back stack when a search fragment exists and restores the title. The back icon hides the
 * keyboard before finishing.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist;

import android.content.Context;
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

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.util.KeyboardUtils;
import com.draroren.ag35.remotekey.multimedia.widget2.FragmentHostActivity;

public class QQMusicListActivity extends FragmentHostActivity {

    @BindView(R.id.base_back)
    ImageView baseBack;
    @BindView(R.id.base_title)
    TextView baseTitle;
    @BindView(R.id.ivSearch_)
    ImageView ivSearch;
    @BindView(R.id.etSearchInput)
    EditText etSearchInput;
    @BindView(R.id.ivDel)
    ImageView ivDel;
    @BindView(R.id.searchLay)
    LinearLayout searchLay;
    @BindView(R.id.fragmentLay)
    LinearLayout fragmentLay;
    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.ivXimalogo)
    ImageView ivXimalogo;

    /**
     * Assigned only on the recreation path; on a fresh start the category fragment is created
     * inline and this stays null.
     */
    QQMusicListFragment2 categoryFragment;
    /**
     * Re-read from the fragment manager by tag on every search or clear, so it reflects the
     * current fragment rather than an old instance.
     */
    QQMusicSearchListFragment searchFragment;//搜索fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimedia_activity_qqmusic_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Passed straight to the category fragment, which decides from it whether to fetch
            // music categories.
            String hint = intent.getStringExtra("hint");
            FragmentManager fragmentManager = getSupportFragmentManager();
            // On recreation the category fragment is recovered by tag instead of creating a second
            // one.
            if (savedInstanceState != null) {
                categoryFragment = (QQMusicListFragment2) fragmentManager.findFragmentByTag("QQMusicListFragment2");

                showFragment(categoryFragment, R.id.fragmentLay, true);
            } else {
                showFragment(QQMusicListFragment2.newInstance(hint), R.id.fragmentLay, true);
            }
            // Listeners are attached only when an intent exists, so search does nothing otherwise.
            setupSearchListeners();
        }
    }

    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.base_back) {
            hideSoftKeyboard();
            finish();
        } else if (view.getId() == R.id.ivDel) {
            // Emptying the field fires afterTextChanged below, which hides this icon and removes
            // the search fragment.
            etSearchInput.setText("");
        } else if (view.getId() == R.id.base_title) {
        }

    }

    public void setupSearchListeners() {
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false in all cases leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(view);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    searchFragment = (QQMusicSearchListFragment) fragmentManager.findFragmentByTag("QQMusicSearchListFragment");
                    // A reused fragment gets the new query through searchTracks; otherwise the
                    // query is passed as a creation argument. Both use the same constant string
                    // resource as the second argument.
                    if (searchFragment != null) {
                        showFragment(searchFragment, R.id.fragmentLay, true);
                        searchFragment.searchTracks(etSearchInput.getText().toString(), getString(R.string.multimedia_constant_ximalaya));
                        baseTitle.setText("QQ音乐");
                    } else {
                        showFragment(QQMusicSearchListFragment.newInstance(etSearchInput.getText().toString(), getString(R.string.multimedia_constant_ximalaya)), R.id.fragmentLay, true);
                        baseTitle.setText("QQ音乐");
                    }
                }
                return false;
            }
        });
        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {//清空输入框会销毁搜索fragment

                // The delete icon is visible only while there is text; INVISIBLE keeps its space
                // in the row.
                if (etSearchInput.getText().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.INVISIBLE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    searchFragment = (QQMusicSearchListFragment) fragmentManager.findFragmentByTag("QQMusicSearchListFragment");
                    // popBackStack removes the most recent back-stack entry and runs only when a
                    // search fragment is present, so clearing text with no search open leaves the
                    // category list alone.
                    if (searchFragment != null)
                        fragmentManager.popBackStack();
                    ivXimalogo.setVisibility(View.GONE);
                    baseTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Any key press, back included, resets the header to show the title and hide the logo before
     * the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ivXimalogo.setVisibility(View.GONE);
        baseTitle.setVisibility(View.VISIBLE);
        return super.onKeyDown(keyCode, event);
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        // With nothing focused a new View stands in so getWindowToken can be called, and the hide
        // request is still made.
        if (v == null) {
            v = new View(this);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
