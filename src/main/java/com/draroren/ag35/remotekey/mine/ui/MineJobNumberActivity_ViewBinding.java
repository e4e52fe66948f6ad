/*
 * Binds MineJobNumberActivity's four view fields from its layout and forwards clicks on the back
 * icon and the save button to the activity's onClick, with debouncing. unbind nulls those fields
 * and removes both listeners. It may run only once, and a second call throws.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.ag35.remotekey.mine.R;

public class MineJobNumberActivity_ViewBinding implements Unbinder {
    private MineJobNumberActivity target;

    /**
     * Kept so unbind can remove the listeners after the activity's fields are nulled; only the two
     * clickable views need one.
     */
    private View viewReturnBack;

    private View viewMineBack;

    public MineJobNumberActivity_ViewBinding(final MineJobNumberActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.Return_back, "field 'ReturnBack' and method 'onClick'");
        target.ReturnBack = Utils.castView(view, R.id.Return_back, "field 'ReturnBack'", ImageView.class);
        viewReturnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These two text views are bound without listeners; findRequiredViewAsType throws if
        // either id is missing or has the wrong type.
        target.EmployeeNumber = Utils.findRequiredViewAsType(source, R.id.Employee_number, "field 'EmployeeNumber'", TextView.class);
        target.employeeNumber = Utils.findRequiredViewAsType(source, R.id.employee_number, "field 'employeeNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.mine_back, "field 'mineBack' and method 'onClick'");
        target.mineBack = Utils.castView(view, R.id.mine_back, "field 'mineBack'", Button.class);
        viewMineBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MineJobNumberActivity target = this.target;
        // A second unbind finds target cleared and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ReturnBack = null;
        target.EmployeeNumber = null;
        target.employeeNumber = null;
        target.mineBack = null;

        // Listeners are removed through the saved references, since target.ReturnBack and
        // target.mineBack are already null here.
        viewReturnBack.setOnClickListener(null);
        viewReturnBack = null;
        viewMineBack.setOnClickListener(null);
        viewMineBack = null;
    }
}
