// Stand-in for SwipeRevealLayout's com.chauthai.swipereveallayout.SwipeRevealLayout
// (com.chauthai.swipereveallayout:swipe-reveal-layout 1.4.1, JCenter only, which no registry
// serves now). A FrameLayout with two children, as in the real one: the first is the secondary
// view (the menu), the last the main view on top of it. open() slides the main view aside by the
// width of the secondary view, towards the side away from it (a menu on the right side slides the
// main view left), so the secondary view shows; close() slides it back. A horizontal swipe on the
// main view opens or closes it too.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private static final int ANIMATION_MS = 300;

    /** Told by ViewBinderHelper when this layout opens or closes. */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private boolean opened;
    private StateListener stateListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the secondary view. */
    public void open(boolean animation) {
        setOpened(true, animation);
    }

    /** Hides the secondary view again. */
    public void close(boolean animation) {
        setOpened(false, animation);
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /** Sets the state without telling the listener (ViewBinderHelper restoring a row). */
    void restore(boolean open) {
        opened = open;
        place(false);
    }

    private void setOpened(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        place(animation);
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    private View mainView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View secondaryView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** Where the main view goes when open: minus the menu width if the menu is on the right. */
    private float openOffset() {
        View secondary = secondaryView();
        if (secondary == null) {
            return 0;
        }
        int width = secondary.getWidth();
        boolean onRight = secondary.getLeft() + width / 2f > getWidth() / 2f;
        return onRight ? -width : width;
    }

    private void place(boolean animation) {
        View main = mainView();
        if (main == null) {
            return;
        }
        float target = opened ? openOffset() : 0;
        main.animate().cancel();
        if (animation && isLaidOut()) {
            main.animate().translationX(target).setDuration(ANIMATION_MS).start();
        } else {
            main.setTranslationX(target);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu width is known only now.
        View main = mainView();
        if (changed && main != null) {
            main.setTranslationX(opened ? openOffset() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = ev.getX() - downX;
                if (dragging || Math.abs(dx) > touchSlop) {
                    float offset = openOffset();
                    // A swipe towards the open side opens, the other way closes.
                    setOpened(offset != 0 && Math.signum(dx) == Math.signum(offset), true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
