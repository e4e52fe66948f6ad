/*
 * Fragment base that binds the host activity, inflates its layout once and reuses it on later view
 * creations, and defers data loading until the page is ready. onCreateView and setUserVisibleHint
 * both funnel into loadDataIfReady, which calls onLazyLoad only when the view exists, the page is
 * visible and loading has not yet run for this visible period. ButterKnife is bound on each view
 * creation and unbound in onDestroyView. Subclasses supply getLayoutId and initViews, and override
 * onLazyLoad to load data.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draroren.ag35.remotekey.multimedia.util.Logger2;

import java.util.HashMap;

/**
 * 项目基础Fragment封装类
 *
 * @param <T> 父Activity必须继承{@link AppCompatActivity}
 * @param <F> 子Fragment必须继承{@link Fragment}
 */
public abstract class BaseFragment<T extends AppCompatActivity, F extends Fragment> extends Fragment {
    /**
     * 父Activity的简短封装，若需要访问父Activity，使用该属性
     */
    protected T activity;
    /**
     * {@link ButterKnife}绑定结果，视图销毁时解绑
     */
    private Unbinder unbinder;
    /**
     * 判断视图是否已经创建
     */
    protected boolean viewCreated;
    int position = -1;
    final int MODE_FULL = 2;
    final int MODE_LAZY = 1;

    /**
     * 判断页面是否显示在前端
     */
    protected boolean isVisibleToUser = false;
    /**
     * 子Fragment持有类
     */
    HashMap<String, F> fragmentCache = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and above, binding is left to onAttach(Context).
        if (Build.VERSION.SDK_INT < 23) {
            bindActivity(activity);
        }
    }

    /**
     * 绑定父Activity
     */
    protected void bindActivity(Context context) {
        // Any other context leaves activity null; the cast to T is not checked at runtime.
        if (context instanceof AppCompatActivity) {
            activity = (T) context;
        }
    }

    /**
     * 缓存的根视图，再次创建视图时复用
     */
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first creation inflates, initializes and may trigger the lazy load; later calls
        // reuse the same view tree and keep its state.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews(rootView, savedInstanceState);
            viewCreated = true;
            // Covers the case where the visible hint arrived before the view existed.
            loadDataIfReady();
        } else {
            // The cached view may still be attached to its previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The previous onDestroyView unbound the views, so they are bound again to the reused
            // tree.
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 获取Fragment布局ID
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Fragment中视图初始化
     */
    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True once onLazyLoad has run during the current visible period; any hint other than
     * hidden-to-visible clears it.
     */
    boolean isLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger2.debug("赵", this.isVisibleToUser + "||" + isVisibleToUser);
        // Only a hidden-to-visible change can load. For example, the sequence visible, hidden,
        // visible with the view created runs onLazyLoad twice. A repeated visible hint clears
        // isLoaded without loading.
        if (!this.isVisibleToUser && isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            loadDataIfReady();
        } else if (!this.isVisibleToUser && !isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            isLoaded = false;
        } else {
            this.isVisibleToUser = isVisibleToUser;
            isLoaded = false;
        }
    }

    /**
     * 数据懒加载方法
     * 需要懒加载数据的Fragment可以重写 {@link #onLazyLoad()}
     */
    protected void loadDataIfReady() {
        // Both entry points call this, so loading happens once, whichever comes last: view
        // creation or visibility.
        if (viewCreated && isVisibleToUser && !isLoaded) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 实现数据懒加载方法，在本Fragment完全可见时调用
     */
    protected void onLazyLoad() {
    }


}
