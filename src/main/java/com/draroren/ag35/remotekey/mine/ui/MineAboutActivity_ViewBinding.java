/*
 * Connects MineAboutActivity's four view fields to views found under the source view, and routes
 * clicks on the back button and both agreement rows to the activity's onClick. The constructor
 * does every lookup and attaches every listener. unbind reverses that work and can succeed only
 * once, because it nulls target on its first call.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineAboutActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value means the bindings are already
     * gone.
     */
    private MineAboutActivity target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners after the
     * activity's own fields have been nulled.
     */
    private View returnBackView;
    private View userProtocolLayView;
    private View privacyProtocolLayView;

    public MineAboutActivity_ViewBinding(MineAboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source. The description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'returnBack' and method 'onClick'");
        target.returnBack = Utils.castView(view,
                R.id.return_back, "field 'returnBack'", ImageView.class);
        returnBackView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables clicking
        // after this one. This stops a double tap from calling onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // versionCode has no click handler, so it is found and type-checked in one call and not
        // kept locally.
        target.versionCode = Utils.findRequiredViewAsType(source, R.id.version_code, "field 'versionCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.userProtocolLay, "field 'userProtocolLay' and method 'onClick'");
        target.userProtocolLay = Utils.castView(view,
                R.id.userProtocolLay, "field 'userProtocolLay'", LinearLayout.class);
        userProtocolLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacyProtocolLay, "field 'privacyProtocolLay' and method 'onClick'");
        target.privacyProtocolLay = Utils.castView(view,
                R.id.privacyProtocolLay, "field 'privacyProtocolLay'", LinearLayout.class);
        privacyProtocolLayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineAboutActivity target = this.target;
        // A second unbind call fails here instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBack = null;
        target.versionCode = null;
        target.userProtocolLay = null;
        target.privacyProtocolLay = null;

        // The anonymous listeners capture the activity. They are detached before the references
        // are dropped.
        returnBackView.setOnClickListener(null);
        returnBackView = null;

        userProtocolLayView.setOnClickListener(null);
        userProtocolLayView = null;

        privacyProtocolLayView.setOnClickListener(null);
        privacyProtocolLayView = null;
    }
}
