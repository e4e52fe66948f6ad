/*
 * Connects FeedBackRecordActivity's view fields to the views under a given root by resource id,
 * and routes taps on the back button through a debouncing listener to the activity's onClick. The
 * constructor does all binding at once and fails if a required view is absent. unbind clears every
 * field and the listener, and it may run only once, since a second call throws.
 */
package com.draroren.ag35.remotekey.feedback.ui.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.feedback.FeedbackResources;

public class FeedBackRecordActivity_ViewBinding implements Unbinder {
    private FeedBackRecordActivity target;
    /**
     * Kept so that unbind can remove the click listener from the back button.
     */
    private View view;

    public FeedBackRecordActivity_ViewBinding(final FeedBackRecordActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, FeedbackResources.FeedbackId.return_back, "field 'returnBack' and method 'onClick'");
        target.returnBack = Utils.castView(view, FeedbackResources.FeedbackId.return_back, "field 'returnBack'", ImageView.class);
        this.view = view;
        // DebouncingOnClickListener drops further taps until the main thread has handled the
        // first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.recyclerList = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.recyclerList, "field 'recyclerList'", RecyclerView.class);
        target.tvtitle = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.tvtitle, "field 'tvtitle'", TextView.class);
        target.srFresh = Utils.findRequiredViewAsType(source, FeedbackResources.FeedbackId.srFresh, "field 'srFresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FeedBackRecordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.returnBack = null;
            target.recyclerList = null;
            target.tvtitle = null;
            target.srFresh = null;
            view.setOnClickListener(null);
            view = null;
        }
    }
}
