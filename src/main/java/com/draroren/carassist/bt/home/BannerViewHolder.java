package com.draroren.carassist.bt.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.f.e_2;
import com.bumptech.glide.load.b.i;

public class BannerViewHolder extends com.bigkoo.convenientbanner.c.b_2<Object> {
    ImageView imageView;
    Context context;
    @Override
    protected void a(View itemView) {
       imageView=(ImageView)itemView.findViewById(R.id.iv_banner);
    }

    @Override
    public void a(Object data) {
        if (data instanceof String&&((String) data).length()>0){
            e_2 requestOptions = new e_2().b(i.e).b(true);
            com.bumptech.glide.c_2.b(imageView.getContext())
                    .a(data)
                    .a(requestOptions)
                    .a(imageView);

        }
    }

    public BannerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context=context;
    }
}
