/*
 * Binds RadioListActivity's annotated fields to views inside the given source view and routes
 * clicks on the back and delete views to target.onClick. unbind undoes both and may run only once;
 * a second call throws IllegalStateException.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.multimedia.R;

public class RadioListActivity_ViewBinding implements Unbinder {
    private RadioListActivity target;

    private View baseBackView;
    /**
     * These are kept only so that unbind can remove the click listeners set on these two views.
     */
    private View ivDelView;

    public RadioListActivity_ViewBinding(RadioListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method in the error.
        view = Utils.findRequiredView(source, R.id.base_back, "field 'baseBack' and method 'onClick'");
        target.baseBack = Utils.castView(view, R.id.base_back, "field 'baseBack'", ImageView.class);
        baseBackView = view;
        // DebouncingOnClickListener drops clicks that arrive right after an earlier one, so a
        // rapid double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Each findRequiredViewAsType both finds and casts, and fails if the view is missing or of
        // another class.
        target.baseTitle = Utils.findRequiredViewAsType(source, R.id.base_title, "field 'baseTitle'", TextView.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch_, "field 'ivSearch'", ImageView.class);
        target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.etSearchInput, "field 'etSearchInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ivDel, "field 'ivDel' and method 'onClick'");
        target.ivDel = Utils.castView(view, R.id.ivDel, "field 'ivDel'", ImageView.class);
        ivDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.searchLay = Utils.findRequiredViewAsType(source, R.id.searchLay, "field 'searchLay'", LinearLayout.class);
        target.fragmentLay = Utils.findRequiredViewAsType(source, R.id.fragmentLay, "field 'fragmentLay'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
        target.ivXimalogo = Utils.findRequiredViewAsType(source, R.id.ivXimalogo, "field 'ivXimalogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        RadioListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.baseBack = null;
        target.baseTitle = null;
        target.ivSearch = null;
        target.etSearchInput = null;
        target.ivDel = null;
        target.searchLay = null;
        target.fragmentLay = null;
        target.container = null;
        target.ivXimalogo = null;

        // The listeners capture the activity, so without this a view that outlives the binding
        // would still call into it.
        baseBackView.setOnClickListener(null);
        baseBackView = null;
        ivDelView.setOnClickListener(null);
        ivDelView = null;
    }
}
