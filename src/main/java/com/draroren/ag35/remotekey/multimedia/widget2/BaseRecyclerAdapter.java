/*
 * Generic RecyclerView adapter in which every row inflates the same layoutId into an
 * ItemViewHolder. Binding attaches click and long-click handlers and then hands the row's data
 * item to the subclass's convert. The adapter records the RecyclerView it is attached to. Click
 * handlers read the row position from that view when the click happens, not from the bound
 * position, so positions stay current after items move. Clicks are ignored while the adapter is
 * detached.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes to the caller's list show after a notify call; null means zero
     * items.
     */
    private List<T> data;
    private int layoutId;
    private Context context;
    private boolean isSelectable;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private RecyclerView recyclerView;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because holders come from createHolder, which only returns
        // ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Click handlers need this reference to resolve positions; it is cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layoutId, parent, false);
        return ItemViewHolder.create(context, view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        OnItemClickListener listener = onItemClickListener;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if (BaseRecyclerAdapter.this.onItemClickListener != null && v != null && recyclerView != null) {
                    // This can be RecyclerView.NO_POSITION (-1) if the row is being removed, and
                    // that value is passed on unchanged.
                    final int position = recyclerView.getChildAdapterPosition(v);
                    BaseRecyclerAdapter.this.onItemClickListener.onItemClick(recyclerView, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BaseRecyclerAdapter.this.onItemLongClickListener != null && v != null && recyclerView != null) {
                    final int position = recyclerView.getChildAdapterPosition(v);
                    BaseRecyclerAdapter.this.onItemLongClickListener.onItemLongClick(recyclerView, v, position);
                    // Returning true consumes the long press; without a listener, false lets the
                    // event continue.
                    return true;
                }
                return false;
            }
        });
        convert(holder, data.get(position), position, isSelectable);
    }

    @Override
    public int getItemCount() {
        // getItemCount guards against a null list.
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public abstract void convert(ItemViewHolder holder, T itemData, int position, boolean isSelected);

}
