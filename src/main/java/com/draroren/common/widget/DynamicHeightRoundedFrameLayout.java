package com.draroren.common.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * The home screen's map frame: a FrameLayout whose content is clipped to rounded corners, however
 * high the layout makes it.
 */
public class DynamicHeightRoundedFrameLayout extends FrameLayout {
    private static final float CORNER_RADIUS_DP = 8;

    public DynamicHeightRoundedFrameLayout(Context context) {
        this(context, null);
    }

    public DynamicHeightRoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
