/*
 * Binds MineCheckUpdateActivity's back and update buttons and sends clicks on both to the
 * activity's single onClick, which tells them apart by view id. unbind drops the fields and
 * listeners and works only once.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineCheckUpdateActivity_ViewBinding implements Unbinder {
    private MineCheckUpdateActivity target;

    /**
     * Both clickable views are kept so unbind can detach their listeners after the activity fields
     * are cleared.
     */
    private View returnBackView;
    private View upNowView;

    public MineCheckUpdateActivity_ViewBinding(MineCheckUpdateActivity target, View source) {
        this.target = target;

        View view;
        // Throws with this description if return_back is absent under source or is not an
        // ImageView.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'returnBack' and method 'onClick'");
        target.returnBack = Utils.castView(view,
                R.id.return_back, "field 'returnBack'", ImageView.class);
        returnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Throws if up_now is missing or is not a Button.
        view = Utils.findRequiredView(source, R.id.up_now, "field 'upNow' and method 'onClick'");
        target.upNow = Utils.castView(view, R.id.up_now, "field 'upNow'", Button.class);
        upNowView = view;
        // Debounced like the back button, so a fast double tap on update does not start the
        // progress screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineCheckUpdateActivity target = this.target;
        // A second unbind throws here, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBack = null;
        target.upNow = null;

        returnBackView.setOnClickListener(null);
        returnBackView = null;

        // Removes the listener that captures the activity before dropping the view reference.
        upNowView.setOnClickListener(null);
        upNowView = null;
    }
}
