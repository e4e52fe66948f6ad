/*
 * Binds a list row that shows one of three stacked tip panels (loading, error or no-data), chosen
 * from a ListTipBean status. Each holder inflates its row once and looks up the three panels in
 * its constructor. Each bind then only toggles their visibility, so the same holder can be reused
 * as the list moves between states.
 */
package com.draroren.ag35.remotekey.multimedia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.ListTipBean;

import me.drakeet.multitype.ItemViewBinder;

public class TipListAdapter extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume this binder is registered only for ListTipBean items with holders from
        // inflateHolder; any other item type fails here with a ClassCastException.
        setTipVisibility((ViewHolder) holder,(ListTipBean)item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }


    protected ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view  = inflater.inflate(AppResources.LayoutResources.multimedia_comm_tip_item, parent, false);
        return new ViewHolder(view);
    }

    // status 3: no data, 4: error, 1: loading
    protected void setTipVisibility (ViewHolder viewHolder,ListTipBean bean) {
        if (bean.getStatus()==3){
            viewHolder.loadingLayout.setVisibility(View.GONE);
            viewHolder.errorLayout.setVisibility(View.GONE);
            viewHolder.noDataLayout.setVisibility(View.VISIBLE);
        } else if (bean.getStatus()==4) {
            viewHolder.loadingLayout.setVisibility(View.GONE);
            viewHolder.errorLayout.setVisibility(View.VISIBLE);
            viewHolder.noDataLayout.setVisibility(View.GONE);
        } else if (bean.getStatus()==1) {
            viewHolder.loadingLayout.setVisibility(View.VISIBLE);
            viewHolder.errorLayout.setVisibility(View.GONE);
            viewHolder.noDataLayout.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout noDataLayout;
        LinearLayout loadingLayout;
        LinearLayout errorLayout;

        ViewHolder(View view) {
            super(view);
            // The panels are looked up once per holder, so binds do no view searches.
            noDataLayout = view.findViewById(AppResources.IdResources.noDataLay);
            loadingLayout = view.findViewById(AppResources.IdResources.loadingLay);
            errorLayout = view.findViewById(AppResources.IdResources.webError);
        }
    }
}
