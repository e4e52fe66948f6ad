/*
 * Lets the user drag an activity's content to the right from the left edge, and finishes the
 * activity when it is released past half the width. attachToActivity moves the window content from
 * the decor view into this layout. onInterceptTouchEvent claims a gesture only when it starts in
 * the left tenth of the view and moves more horizontally than vertically. onTouchEvent then
 * scrolls the content with the finger, and on release restore or dismiss starts a 300 ms Scroller
 * animation that computeScroll drives. attachToActivity must run before a dismiss completes,
 * because computeScroll finishes the activity.
 */
package com.draroren.ag35.remotekey.multimedia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class SwipeBackLayout extends FrameLayout {
    /**
     * Set only by attachToActivity; computeScroll calls finish on it.
     */
    private Activity activity;
    private Scroller scroller;
    private Drawable shadow;
    private int shadowWidth;
    /**
     * Latched true once a move is more horizontal than vertical and cleared only on up or cancel,
     * so a drag that later turns vertical keeps scrolling.
     */
    private boolean scrolling = false;
    private int interceptLastX, interceptLastY;//拦截事件时的坐标
    private int lastX,lastY;//观察滑动方向的坐标
    private int downX;//ACTION_DOWN时的坐标，观察滑动位移
    /**
     * x of the latest down event seen while intercepting, used for the left-edge test.
     */
    private int edgeStartX;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        shadow = getResources().getDrawable(
                AppResources.drawable.multimedia_left_shadow );
        // Density is cast to int before multiplying, so on a 1.5 density screen the width is 16
        // pixels rather than 24.
        shadowWidth = 16 *
                (int)getResources().getDisplayMetrics().density;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup)
                this.activity.getWindow().getDecorView();
        // The decor's first child holds the window content; it is removed before being added here
        // because a view can have only one parent.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        // This layout takes the content's place as a child of the decor view.
        decor.addView(this);
    }

    //仅在从左侧边缘开始的横向滑动时拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                edgeStartX = x;
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - interceptLastX;
                int deltaY = y - interceptLastY;
                // On a 720 px wide view, a touch at x=50 followed by a move 30 px across and 10 px
                // down is intercepted because 50 < 72; the same move starting at x=100 is not.
                if (edgeStartX < getWidth()/10 && Math.abs(deltaX) > Math.abs
                        (deltaY)) {
                    intercepted = true;
                    // Seeds the touch handler's last position, because after interception
                    // onTouchEvent never sees the down event that went to the child.
                    lastX = x;
                    lastY = y;
                } else {
                    intercepted = false;
                }
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                interceptLastX = interceptLastY = 0;
                edgeStartX = 0;
                break;
        }
        return intercepted;
    }

    //滑动处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.d("滑动","onTouchEvent  ACTION_DOWN");
                downX = x;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (x - lastX);
                int dy = (int) (y - lastY);
                Log.d("滑动","onTouchEvent  ACTION_MOVE");


                if (!scrolling)
                    scrolling = Math.abs(dx) > Math.abs(dy);
                if (scrolling) {
                    // deltaX is negative when the finger moves right, and scrollBy then shifts the
                    // content right; a drag back past the start snaps to 0, so the content never
                    // moves left.
                    int deltaX = (lastX - (int)event.getX());
                    if (getScrollX() + deltaX >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(deltaX, 0);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always springs back.
                scrolling = false;
                lastX = lastY = 0;
                downX = 0;
                restore();
                break;
            case MotionEvent.ACTION_UP:
                scrolling = false;
                lastX = lastY = 0;
                downX = 0;
                // getScrollX is negative while the content is shifted right: on a 720 px wide
                // view, a release at -300 springs back and a release at -400 dismisses.
                if (-getScrollX() < getWidth() / 2) {
                    restore();
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Consumes every event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void restore() {
        int startX = getScrollX();
        // Animates from the current scroll back to 0.
        int dx = -getScrollX();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    private void dismiss() {
        int startX = getScrollX();
        // Targets -width, which moves the content fully off the right edge: for width 720 and
        // scrollX -400, dx is -320.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while an animation runs; each frame applies the new x
        // and asks for another draw.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            // Once no animation is active and the content sits a full width or more off screen,
            // the activity finishes; after restore the scroll is 0, so nothing happens.
            if (-getScrollX() >= getWidth()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


}
