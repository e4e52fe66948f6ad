/*
 * Base fragment that inflates the layout a subclass names, binds its annotated views with
 * ButterKnife, and then passes the view to initViews. The bindings are released again in
 * onDestroyView. The host activity is kept typed as T so subclasses can call it directly.
 */
package com.draroren.ag35.remotekey.mine.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * fragment基类
 * @param <T>
 */
public abstract class BaseFragment<T extends AppCompatActivity> extends Fragment {

    protected T activity;
    private Unbinder unbinder;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // T is erased at runtime, so this cast checks only that the host is an AppCompatActivity.
        activity = (T) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must happen before initViews, so the subclass's annotated fields are already
        // filled when it runs.
        unbinder = ButterKnife.bind(this, view);

        initViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields bound in onCreateView, so they no longer point at the destroyed view.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);
}
