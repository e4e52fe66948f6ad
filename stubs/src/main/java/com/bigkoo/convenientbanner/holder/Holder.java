// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder (com.bigkoo:
// convenientbanner 2.1.x, JCenter only): the view of one banner page, made by the app.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    /** Finds the views of the page, once. */
    protected abstract void initView(View itemView);

    /** Shows this item on the page. */
    public abstract void updateUI(T data);
}
