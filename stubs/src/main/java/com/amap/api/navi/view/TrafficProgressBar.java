// Stand-in for the AMap navigation SDK's TrafficProgressBar: a vertical bar drawing the traffic of
// the route (bottom = start) in the set colours, with the part already driven greyed out.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.ArrayList;
import java.util.List;

public class TrafficProgressBar extends View {
    private int unknownColor = 0xFF0091FF, smoothColor = 0xFF00BA1F, slowColor = 0xFFFFBA00;
    private int jamColor = 0xFFF31D20, veryJamColor = 0xFFA8090B;
    private int total, retain;
    private List<AMapTrafficStatus> statuses = new ArrayList<>();
    private final Paint paint = new Paint();

    public TrafficProgressBar(Context context) {
        super(context);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnknownTrafficColor(int c) { unknownColor = c; }
    public void setSmoothTrafficColor(int c) { smoothColor = c; }
    public void setSlowTrafficColor(int c) { slowColor = c; }
    public void setJamTrafficColor(int c) { jamColor = c; }
    public void setVeryJamTrafficColor(int c) { veryJamColor = c; }

    /** Route length and remaining metres, and the route's traffic from its start. */
    public void update(int totalDistance, int retainDistance, List<AMapTrafficStatus> trafficStatuses) {
        total = totalDistance;
        retain = retainDistance;
        statuses = trafficStatuses == null ? new ArrayList<AMapTrafficStatus>() : new ArrayList<>(trafficStatuses);
        invalidate();
    }

    private int color(int status) {
        switch (status) {
            case 1: return smoothColor;
            case 2: return slowColor;
            case 3: return jamColor;
            case 4: return veryJamColor;
            default: return unknownColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total <= 0) {
            return;
        }
        float h = getHeight(), w = getWidth(), at = 0;
        for (AMapTrafficStatus s : statuses) {
            paint.setColor(color(s.getStatus()));
            float top = h - (at + s.getLength()) / total * h;
            canvas.drawRect(0, Math.max(0, top), w, h - at / total * h, paint);
            at += s.getLength();
        }
        paint.setColor(0xFF9E9E9E);
        canvas.drawRect(0, h - (float) (total - retain) / total * h, w, h, paint);
    }
}
