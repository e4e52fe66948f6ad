/*
 * Binds MineCheckUpdate2Activity's back button, progress bar and progress text, and routes
 * back-button clicks to the activity's onClick. unbind clears the three fields and the listener,
 * and throws if it is called a second time.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineCheckUpdate2Activity_ViewBinding implements Unbinder {
    private MineCheckUpdate2Activity target;

    /**
     * Only the back button is kept, because it is the single view here with a listener that unbind
     * must remove.
     */
    private View returnBackView;

    public MineCheckUpdate2Activity_ViewBinding(MineCheckUpdate2Activity target, View source) {
        this.target = target;

        View view;
        // Throws with the given description if return_back is missing under source.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'returnBack' and method 'onClick'");
        target.returnBack = Utils.castView(view,
                R.id.return_back, "field 'returnBack'", ImageView.class);
        returnBackView = view;
        // Debounced, so a rapid second tap does not call onClick again until clicking is
        // re-enabled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The progress views have no click handling, so each is found and type-checked in one
        // call.
        target.progressbarUpdown = Utils.findRequiredViewAsType(source, R.id.progressbar_updown, "field 'progressbarUpdown'", ProgressBar.class);
        target.progressbarText = Utils.findRequiredViewAsType(source, R.id.progressbar_text, "field 'progressbarText'", TextView.class);
    }

    @Override
    public void unbind() {
        MineCheckUpdate2Activity target = this.target;
        // The guard makes unbind one-shot, since target is nulled right after it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBack = null;
        target.progressbarUpdown = null;
        target.progressbarText = null;

        // The listener captures the activity. It is removed before the reference is dropped.
        returnBackView.setOnClickListener(null);
        returnBackView = null;
    }
}
