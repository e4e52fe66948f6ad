/*
 * Classifies each vertical offset of an AppBarLayout, calls onStateChanged only when the class
 * changes, and calls onScrollProgress on every callback.
 */
package com.draroren.ag35.remotekey.multimedia.util;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns AppBarLayout offsets into states (expanded, collapsed, in between) and a scroll progress
 * from 0 (expanded) to 1 (collapsed).
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so a first callback that lands between the two ends fires no onStateChanged.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        State state;
        // With a 300 px scroll range, offset 0 gives EXPANDED and progress 0, -150 gives IDLE and
        // 0.5, and -300 gives COLLAPSED and 1.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
        // The range check avoids 0/0, which in float arithmetic would yield NaN.
        onScrollProgress(state, range == 0 ? 0f : Math.abs(verticalOffset) / (float) range);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public abstract void onScrollProgress(State state, float percent);
}
