/*
 * Renders the single status row shown in place of records: loading, no data, or a load error. The
 * row's ListTipBean status picks which of three layouts is visible, and in the error case its
 * message fills the error text.
 */
package com.draroren.ag35.remotekey.feedback.ui.record.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.feedback.FeedbackResources;
import com.draroren.ag35.remotekey.feedback.bean.ListTipBean;

import me.drakeet.multitype.ItemViewBinder;

public class TipAdapter extends ItemViewBinder {
    /**
     * Holds the three alternative layouts of the tip item and the error text view.
     */
    static class TipViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout noDataLayout;
        LinearLayout loadingLayout;
        LinearLayout webErrorLayout;
        TextView errorText;

        TipViewHolder(View itemView) {
            super(itemView);
            this.noDataLayout = itemView.findViewById(FeedbackResources.FeedbackId.noDataLay);
            this.loadingLayout = itemView.findViewById(FeedbackResources.FeedbackId.loadingLay);
            this.webErrorLayout = itemView.findViewById(FeedbackResources.FeedbackId.webError);
            this.errorText = itemView.findViewById(FeedbackResources.FeedbackId.tvErrror);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return this.createTipHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {
        this.bindTip((TipAdapter.TipViewHolder)viewHolder, (ListTipBean)o);
    }

    /**
     * Inflated without attaching to the parent; the RecyclerView adds the view itself.
     */
    protected TipViewHolder createTipHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(FeedbackResources.FeedbackLayout.feedback_comm_tip_item, parent, false);
        return new TipViewHolder(view);
    }

    /**
     * Each handled branch sets all three layouts, so a recycled holder from another status is
     * fully reset. Status 3 shows no data, status 4 shows the error with its message, and status 1
     * shows loading. Any other status changes nothing, and the item keeps its earlier or freshly
     * inflated look.
     */
    protected void bindTip(TipViewHolder holder, ListTipBean bean) {
        if (bean.getStatus() == 3) {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.webErrorLayout.setVisibility(View.GONE);
            holder.noDataLayout.setVisibility(View.VISIBLE);
        } else if (bean.getStatus() == 4) {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.webErrorLayout.setVisibility(View.VISIBLE);
            holder.noDataLayout.setVisibility(View.GONE);
            holder.errorText.setText(bean.getMsg());
        } else if (bean.getStatus() == 1) {
            holder.loadingLayout.setVisibility(View.VISIBLE);
            holder.webErrorLayout.setVisibility(View.GONE);
            holder.noDataLayout.setVisibility(View.GONE);
        }

    }
}
