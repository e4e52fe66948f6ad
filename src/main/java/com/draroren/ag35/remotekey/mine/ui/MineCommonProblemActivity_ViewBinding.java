/*
 * Binds MineCommonProblemActivity's back button and WebView, and routes back-button clicks to the
 * activity's onClick. unbind clears both fields and the listener, and works only once.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineCommonProblemActivity_ViewBinding implements Unbinder {
    private MineCommonProblemActivity target;

    /**
     * Only the back button is kept, since it alone has a listener to remove.
     */
    private View returnBackView;

    public MineCommonProblemActivity_ViewBinding(MineCommonProblemActivity target, View source) {
        this.target = target;

        View view;
        // Throws with this description if return_back is missing under source.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'returnBack' and method 'onClick'");
        target.returnBack = Utils.castView(view,
                R.id.return_back, "field 'returnBack'", ImageView.class);
        returnBackView = view;
        // Debounced listener, so a rapid second tap does not call onClick again before the first
        // is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The WebView is found and type-checked without a listener.
        target.commomProblem = Utils.findRequiredViewAsType(source, R.id.commom_problem, "field 'commomProblem'", WebView.class);
    }

    @Override
    public void unbind() {
        MineCommonProblemActivity target = this.target;
        // Repeating unbind throws here, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBack = null;
        target.commomProblem = null;

        // The listener captures the activity. It is detached before the reference is dropped.
        returnBackView.setOnClickListener(null);
        returnBackView = null;
    }
}
