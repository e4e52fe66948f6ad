// Stand-in for the AMap navigation SDK's AMapNaviView: a plain FrameLayout around a map that
// shows the navigator's selected route and follows the car while locked. Dragging the map unlocks
// it (onLockMap(false)), recoverLockMode() or the auto re-lock (6 s) locks it again, and
// displayOverview() frames the whole route unlocked. Lazy traffic and zoom buttons are wired to
// the traffic layer and the camera. View events reach the AMapNaviViewListener on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AMapNaviView extends FrameLayout {
    public static final int CAR_UP_MODE = 0;
    public static final int NORTH_UP_MODE = 1;

    private static final long RELOCK_MS = 6000;
    private static final List<AMapNaviView> LIVE = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextureMapView mapView;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private boolean locked = true, trafficLine = true;
    private int naviMode = CAR_UP_MODE;
    private TrafficButtonView trafficButton;
    private Polyline routeLine;
    private AMapNaviLocation car;
    private float downX, downY;
    private final Runnable relock = new Runnable() {
        @Override
        public void run() {
            if (options.isAutoLockCar()) {
                recoverLockMode();
            }
        }
    };

    public AMapNaviView(Context context) {
        super(context);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mapView = new TextureMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getMap().setMapType(AMap.MAP_TYPE_NAVI);
        getMap().setTrafficEnabled(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        synchronized (LIVE) {
            if (!LIVE.contains(this)) {
                LIVE.add(this);
            }
        }
        AMapNavi navi = AMapNavi.getInstance(getContext());
        drawRoute(navi.getNaviPath());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        synchronized (LIVE) {
            LIVE.remove(this);
        }
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    /** The view's options object; changes take effect through setViewOptions. */
    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        if (options == null) {
            return;
        }
        this.options = options;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean night = options.isAutoNaviViewNightMode() ? hour >= 19 || hour < 6 : options.isNaviNight();
        getMap().setMapType(night ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NAVI);
        if (locked) {
            followCar();
        }
    }

    public void setLazyTrafficButtonView(TrafficButtonView button) {
        trafficButton = button;
        if (button != null) {
            button.setSelected(trafficLine);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTrafficLine(!trafficLine);
                }
            });
        }
    }

    public void setLazyZoomButtonView(ZoomButtonView zoom) {
        if (zoom == null) {
            return;
        }
        ImageButton in = zoom.getZoomInBtn(), out = zoom.getZoomOutBtn();
        if (in != null) {
            in.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMap().moveCamera(CameraUpdateFactory.zoomIn());
                }
            });
        }
        if (out != null) {
            out.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMap().moveCamera(CameraUpdateFactory.zoomOut());
                }
            });
        }
    }

    /**
     * Ignored: the tip view is never updated, while the real view shows the next manoeuvre in it.
     */
    public void setLazyNextTurnTipView(NextTurnTipView view) {
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
        getMap().setTrafficEnabled(enabled);
        if (trafficButton != null) {
            trafficButton.setSelected(enabled);
        }
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    /** CAR_UP_MODE (0) or NORTH_UP_MODE (1); reported through onNaviMapMode. */
    public void setNaviMode(final int mode) {
        // Only stored and reported here, because followCar never changes the camera bearing; the
        // real view turns the map car-up or north-up.
        naviMode = mode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNaviMapMode(mode);
                }
            }
        });
    }

    public int getNaviMode() {
        return naviMode;
    }

    /** Frames the whole route and leaves the car unlocked. */
    public void displayOverview() {
        new RouteOverLay(getMap(), AMapNavi.getInstance(getContext()).getNaviPath(), getContext()).zoomToSpan();
        setLocked(false);
    }

    /** Locks the camera to the car again. */
    public void recoverLockMode() {
        setLocked(true);
        followCar();
    }

    public boolean isRouteOverviewNow() {
        return !locked;
    }

    private void setLocked(final boolean lock) {
        handler.removeCallbacks(relock);
        if (locked == lock) {
            return;
        }
        locked = lock;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLockMap(lock);
                }
            }
        });
    }

    private void followCar() {
        if (car != null) {
            LatLng at = new LatLng(car.getCoord().getLatitude(), car.getCoord().getLongitude());
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(at, options.getZoom()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            handler.removeCallbacks(relock);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) > slop) {
            setLocked(false);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !locked && options.isAutoLockCar()) {
            handler.postDelayed(relock, RELOCK_MS);
        }
        return false;
    }

    private void drawRoute(AMapNaviPath path) {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        if (path == null) {
            return;
        }
        PolylineOptions o = new PolylineOptions().width(30).color(0xFF0091FF);
        for (NaviLatLng p : path.getCoordList()) {
            o.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        routeLine = getMap().addPolyline(o);
    }

    private static List<AMapNaviView> live() {
        synchronized (LIVE) {
            return new ArrayList<>(LIVE);
        }
    }

    /** From AMapNavi: the selected route changed. */
    static void showRoute(AMapNaviPath path) {
        for (AMapNaviView v : live()) {
            v.drawRoute(path);
        }
    }

    /** From AMapNavi: the car moved. */
    static void moveCar(AMapNaviLocation location) {
        for (AMapNaviView v : live()) {
            v.car = location;
            if (v.locked) {
                v.followCar();
            }
        }
    }
}
