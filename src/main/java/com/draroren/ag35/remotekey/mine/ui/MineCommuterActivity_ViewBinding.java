/*
 * Binds MineCommuterActivity's back and preservation views and sends clicks on both to the
 * activity's single onClick. unbind clears the two fields and both listeners, and may be called
 * only once.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineCommuterActivity_ViewBinding implements Unbinder {
    private MineCommuterActivity target;

    /**
     * Both clickable views are kept so unbind can remove their listeners after the activity's
     * fields are set to null.
     */
    private View returnBackView;
    private View preservationView;

    public MineCommuterActivity_ViewBinding(MineCommuterActivity target, View source) {
        this.target = target;

        View view;
        // Throws with this description if return_back is missing under source or is not an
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
        // Throws if preservation is missing or is not a TextView.
        view = Utils.findRequiredView(source, R.id.preservation, "field 'preservation' and method 'onClick'");
        target.preservation = Utils.castView(view, R.id.preservation, "field 'preservation'", TextView.class);
        preservationView = view;
        // Debounced, so a fast double tap calls onClick once until clicking is re-enabled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineCommuterActivity target = this.target;
        // The guard makes unbind one-shot, since target is nulled on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBack = null;
        target.preservation = null;

        returnBackView.setOnClickListener(null);
        returnBackView = null;

        // The listener captures the activity. It is detached before the view reference is dropped.
        preservationView.setOnClickListener(null);
        preservationView = null;
    }
}
