/*
 * Binds one banner page to an image view: initView looks up the view, and updateUI loads the bound
 * data into it with Glide when that data is a non-empty string. The constructor keeps the given
 * context in a field.
 */
package com.draroren.carassist.bt.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerViewHolder extends com.bigkoo.convenientbanner.holder.Holder<Object> {
    ImageView imageView;
    Context context;
    @Override
    protected void initView(View itemView) {
       imageView=(ImageView)itemView.findViewById(R.id.iv_banner);
    }

    @Override
    public void updateUI(Object data) {
        // Data that is not a string, or is an empty string, starts no load, so the view keeps
        // whatever it already shows.
        if (data instanceof String&&((String) data).length()>0){
            // Skips Glide's memory cache for these images but lets it choose a disk cache strategy
            // automatically.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true);
            com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(data)
                    .apply(requestOptions)
                    .into(imageView);

        }
    }

    public BannerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context=context;
    }
}
