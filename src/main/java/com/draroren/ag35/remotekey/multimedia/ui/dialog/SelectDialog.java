/*
 * Shows a centered dialog holding a one-column list of DialogSelectBean options and reports the
 * tapped option to an OnItemSelectedListener. initView finds the RecyclerView. setItems then
 * builds a fresh layout manager and adapter over the given list each time it is called. The
 * listener is read at tap time, so it may be set before or after setItems.
 */
package com.draroren.ag35.remotekey.multimedia.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.DialogSelectBean;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseDialog;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseRecyclerAdapter;
import com.draroren.ag35.remotekey.multimedia.widget2.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog<T> extends BaseDialog {
    private RecyclerView recyclerView;
    /**
     * setItems replaces this by reference, and the list passed in is not copied.
     */
    List<DialogSelectBean<T>> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private BaseRecyclerAdapter<DialogSelectBean<T>> adapter;
    /**
     * Kept because the layout manager and adapter built in setItems need a Context.
     */
    Context context2;

    public SelectDialog(Context context) {
        super(context);
        this.context2 = context;
        initData();
        initListeners();
    }

    public void initData() {}

    public void initListeners() {}

    @Override
    public void initView() {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(AppResources.LayoutResources.multimedia_commselect_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        recyclerView = findView(AppResources.IdResources.recyclerDialog);
    }

    @Override
    public void onViewClick(View view) {}

    /**
     * Requires initView to have run, since recyclerView is used directly. Calling it again
     * discards the previous adapter and layout manager.
     */
    public void setItems(List<DialogSelectBean<T>> newItems) {
        this.items = newItems;

        // A grid with a span count of 1 lays the options out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(context2, 1);
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new BaseRecyclerAdapter<DialogSelectBean<T>>(context2, newItems, AppResources.LayoutResources.multimedia_commselect_item) {
            @Override
            public void convert(ItemViewHolder holder, DialogSelectBean bean, int position, boolean selected) {
                // Each row shows only the option's value text.
                holder.setText2(AppResources.IdResources.tvitem,bean.getValue());
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                if (listener != null) {
                    // Reports the element at the tapped position of the list passed to this call.
                    listener.onItemSelected(newItems.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(DialogSelectBean<T> item);
    }
}
