// Stand-in for the AMap navigation SDK's TrafficButtonView: an ImageView button that toggles the
// navigation view's traffic layer and shows the "on" or "off" bitmap given to reDrawBackground.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TrafficButtonView extends ImageView {
    private Bitmap on, off;

    public TrafficButtonView(Context context) {
        super(context);
    }

    public TrafficButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrafficButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reDrawBackground(Bitmap trafficOn, Bitmap trafficOff) {
        on = trafficOn;
        off = trafficOff;
        showState();
    }

    /** Selected means the traffic layer is on. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showState();
    }

    private void showState() {
        Bitmap b = isSelected() ? on : off;
        if (b != null) {
            setImageBitmap(b);
        }
    }
}
