/*
 * A ZoomButtonView that swaps in its own layout. Each constructor calls initViews, which clears
 * the children the superclass built, inflates the app's zoom layout into this view and keeps its
 * two ImageButtons. The overridden getters then return those inflated buttons.
 */
package com.draroren.carassist.bt.nav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;

import com.amap.api.navi.view.ZoomButtonView;
import com.draroren.carassist.bt.nav.AppResources;

public class MyZoomButtonView extends ZoomButtonView
{

    private ImageButton zoomOutButton;
    private ImageButton zoomInButton;

    public MyZoomButtonView(Context context) {
        super(context);
        initViews(context);
    }

    public MyZoomButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MyZoomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context){
        // Clearing the children first stops the superclass's own children from staying beside the
        // inflated layout.
        removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_zoom_button, this);
        zoomOutButton = this.findViewById(AppResources.IdRes.ibZoomOut);
        zoomInButton = this.findViewById(AppResources.IdRes.ibZoomIn);
    }

    @Override
    public ImageButton getZoomOutBtn() {
        return zoomOutButton;
    }

    @Override
    public ImageButton getZoomInBtn() {
        return zoomInButton;
    }
}
