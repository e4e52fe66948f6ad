/*
 * Radio station screen that hosts a station list fragment and swaps in a search results fragment
 * from the search box. onCreate shows the list, then setupSearchListeners wires the search action
 * and the text watcher. A search hides the title and shows the logo, while clearing the text or
 * pressing a key restores the title. Fragments are found again by the tags "RadioListFragment" and
 * "RadioSearchListFragment", so those strings must match the tags under which they are shown.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.content.Context;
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

public class RadioListActivity extends FragmentHostActivity {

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
    RadioListFragment listFragment;
    RadioSearchListFragment searchFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimedia_activity_music_list);
        ButterKnife.bind(this);
        baseTitle.setText(R.string.multimedia_main_radio);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a restore the fragment manager still holds the list fragment, so it is reused by
        // tag instead of adding a second copy.
        if (savedInstanceState != null) {
            listFragment = (RadioListFragment) fragmentManager.findFragmentByTag("RadioListFragment");
            showFragment(listFragment, R.id.fragmentLay, true);
        } else {
            showFragment(RadioListFragment.newInstance("电台列表"), R.id.fragmentLay, true);
        }
        setupSearchListeners();
    }

    @OnClick({R.id.base_back, R.id.ivDel})
    public void onClick(View view) {
        if (view.getId() == R.id.base_back) {
            hideKeyboard();
            finish();
        } else if (view.getId() == R.id.ivDel) {
            // Emptying the text triggers afterTextChanged, which also leaves the search results.
            etSearchInput.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back, and then passes the key to the default handling.
        ivXimalogo.setVisibility(View.GONE);
        baseTitle.setVisibility(View.VISIBLE);
        return super.onKeyDown(keyCode, event);

    }

    public void setupSearchListeners() {
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; other editor actions pass
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    KeyboardUtils.hideSoftInput(v);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    searchFragment = (RadioSearchListFragment) fragmentManager.findFragmentByTag("RadioSearchListFragment");
                    // The first search creates the results fragment with the query. Later searches
                    // show the existing fragment again and call search on it with the new text.
                    if (searchFragment == null) {
                        showFragment(RadioSearchListFragment.newInstance(etSearchInput.getText().toString(), getString(R.string.multimedia_constant_ximalaya)), R.id.fragmentLay, true);
                    } else {
                        showFragment(searchFragment, R.id.fragmentLay, true);
                        searchFragment.search(etSearchInput.getText().toString(), getString(R.string.multimedia_constant_ximalaya));
                    }
                    ivXimalogo.setVisibility(View.VISIBLE);
                    baseTitle.setVisibility(View.GONE);
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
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
            public void afterTextChanged(Editable editable) {
                if (etSearchInput.getText().length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the delete icon's space in the row, unlike GONE.
                    ivDel.setVisibility(View.INVISIBLE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    searchFragment = (RadioSearchListFragment) fragmentManager.findFragmentByTag("RadioSearchListFragment");
                    // The back stack is popped only when a results fragment exists, so clearing
                    // the text on the plain list leaves that list in place.
                    if (searchFragment != null) {
                        fragmentManager.popBackStack();
                    }
                    ivXimalogo.setVisibility(View.GONE);
                    baseTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view a fresh View is used instead. Its window token is null, so
        // hideSoftInputFromWindow then has no window to act on.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
