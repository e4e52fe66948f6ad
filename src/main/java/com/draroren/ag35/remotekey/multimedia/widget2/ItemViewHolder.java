/*
 * RecyclerView holder, created through a static factory, that caches child views by id so each id
 * is normally looked up in the row only once.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用辅助类
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private Context context;

    private ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // The initial capacity is 8; the array grows as more ids are cached.
        this.views = new SparseArray<>(8);
    }

    /**
     * 实例化ViewHolder实例
     *
     * @param context  上下文Context
     * @param itemView view
     */
    public static ItemViewHolder create(Context context, View itemView) {
        return new ItemViewHolder(context, itemView);
    }

    /**
     * 根据ID获取view，缓存过得view不会被反复加载
     *
     * @param viewId view的ID
     */
    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        // An id that is not found is stored as null, so it is searched for again on the next call.
        if (v == null) {
            v = itemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }



    /**
     * Returns this so calls can be chained; the view with this id must be a TextView or the cast
     * fails.
     */
    public ItemViewHolder setText2(int i, String text) {
        ((TextView)findView(i)).setText(text);
        return this;
    }
}
