// Stand-in for the AMap navigation SDK's ZoomButtonView: a LinearLayout with zoom-in and zoom-out
// buttons that the navigation view wires to its camera (subclasses may supply their own buttons).
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ZoomButtonView extends LinearLayout {
    private ImageButton zoomIn, zoomOut;

    public ZoomButtonView(Context context) {
        super(context);
        init(context);
    }

    public ZoomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        zoomIn = new ImageButton(context);
        zoomIn.setImageResource(android.R.drawable.ic_input_add);
        zoomOut = new ImageButton(context);
        zoomOut.setImageResource(android.R.drawable.ic_delete);
        addView(zoomIn);
        addView(zoomOut);
    }

    public ImageButton getZoomInBtn() {
        return zoomIn;
    }

    public ImageButton getZoomOutBtn() {
        return zoomOut;
    }
}
