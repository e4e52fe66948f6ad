/*
 * Binds source-category beans to section header rows, each with a title, a fixed tip line, a
 * "more" button and a triangle icon. On bind, the source name is compared with fixed literals to
 * decide the row's content container. For three names the container is shown at its original XML
 * height with the tip, for one name it is shown without the tip, and for any other name it
 * collapses to height zero. Tapping "more" routes on the displayed title to a music or radio list
 * activity. Tapping the title or triangle of two named sources passes the source name and query
 * condition to the one listener shared by all rows.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.DialogSelectBean;
import com.draroren.ag35.remotekey.multimedia.bean.SourceClassicBean;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap.MusicListActivity;
import com.draroren.ag35.remotekey.multimedia.ui.radiolist.RadioListActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class TitleAdapter extends ItemViewBinder<SourceClassicBean, TitleAdapter.SourceViewHolder> {

    /**
     * Stays null until setListener is called. It is read at click time, so setting it after rows
     * are bound still takes effect.
     */
    OnConditionSelectListener listener;

    @Override
    protected SourceViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(AppResources.LayoutResources.multimedia_home_item_titler, parent, false);
        return new SourceViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(SourceViewHolder holder, SourceClassicBean source) {
        holder.titleText.setText(source.getShourceName());
        holder.tipText.setText("\"你好小航，来点音乐\"");
        // The lambda captures the holder, so openSourceList reads the title text at click time,
        // and that text is the name set just above for the current bean.
        holder.moreButton.setOnClickListener(view -> {
            openSourceList(holder, view);
        });
        // The triangle is hidden on every bind, but its click listener is still attached below.
        holder.triangle.setVisibility(View.INVISIBLE);
        // Setting the height back to baseHeight is needed because a recycled holder may have been
        // collapsed to zero by the last branch.
        if(source.getShourceName().equals("喜马拉雅音乐") || source.getShourceName().equals("QQ音乐") || source.getShourceName().equals("音乐")) {
            holder.container.setVisibility(View.VISIBLE);
            holder.tipText.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.height = holder.baseHeight;
            holder.container.setLayoutParams(params);
        }else if(source.getShourceName().equals("电台")){
            holder.container.setVisibility(View.VISIBLE);
            holder.tipText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.height = holder.baseHeight;
            holder.container.setLayoutParams(params);
        } else {
            holder.container.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.height = 0;
            holder.container.setLayoutParams(params);
        }
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only two of the three music names trigger the callback; the third plain name
                // does nothing on a title tap.
                if(source.getShourceName().equals("喜马拉雅音乐") || source.getShourceName().equals("QQ音乐")) {
                    if(listener!=null) {
                        listener.onConditionSelected(source.getShourceName(), source.getQueryConditionName());
                    }
                }
            }
        });
        holder.triangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(source.getShourceName().equals("喜马拉雅音乐") || source.getShourceName().equals("QQ音乐")) {
                    if(listener!=null) {
                        listener.onConditionSelected(source.getShourceName(), source.getQueryConditionName());
                    }
                }
            }
        });
    }

    /**
     * Of the three literals, the first and third open the same music list with the title as the
     * "hint" extra. The second opens the radio list with no extras, and any other title does
     * nothing.
     */
    private static void openSourceList(SourceViewHolder holder, View view) {
        if (holder.titleText.getText().equals("音乐")) {
            Intent intent = new Intent(view.getContext(), MusicListActivity.class);
            intent.putExtra("hint", "音乐");
            view.getContext().startActivity(intent);
        } else if (holder.titleText.getText().equals("电台")){
            Intent intent = new Intent(view.getContext(), RadioListActivity.class);
            view.getContext().startActivity(intent);
        } else if (holder.titleText.getText().equals("广播")){
            Intent intent = new Intent(view.getContext(), MusicListActivity.class);
            intent.putExtra("hint", "广播");
            view.getContext().startActivity(intent);
        }
    }

    static class SourceViewHolder extends RecyclerView.ViewHolder {
        TextView moreButton;
        TextView titleText;
        ImageView triangle;
        ConstraintLayout container;
        TextView tipText;
        int baseHeight;

        List<DialogSelectBean<SourceClassicBean>> dialogItems = new ArrayList<>();
        List<DialogSelectBean<SourceClassicBean>> pendingItems = new ArrayList<>();
        SourceViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(AppResources.IdResources.tvMore);
            titleText = itemView.findViewById(AppResources.IdResources.tvTitle);
            triangle = itemView.findViewById(AppResources.IdResources.ivTriangle);
            container = itemView.findViewById(AppResources.IdResources.constraintLayoutLay);
            tipText = itemView.findViewById(AppResources.IdResources.tiptv);
            // baseHeight is captured once, in the constructor, before any bind can set the height
            // to zero, so it always holds the XML height used to restore collapsed rows.
            baseHeight = container.getLayoutParams().height;
        }
    }

    /**
     * Replaces any earlier listener for every row; passing null turns the callbacks off.
     */
    public void setListener(OnConditionSelectListener listener){
        this.listener = listener;
    }

    public interface OnConditionSelectListener{
        /**
         * Receives the tapped source's name and its query condition name, unchanged from the bean.
         */
        void onConditionSelected(String source, String condition);
    }
}
