/*
 * Lets a CancelGrantItem child be swiped left by up to 78dp and snap open or shut. Touch events go
 * to a ViewDragHelper whose callback clamps the child's horizontal position and records the
 * offset. On release it settles the child at 0 or at the negative maximum, and computeScroll keeps
 * that settle animating frame by frame. Swiping stays off until enableSwipe is called.
 */
package com.draroren.ag35.remotekey.user.vehicle

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.customview.widget.ViewDragHelper

internal class CancelGrantLayout constructor(context: Context?, attributes: AttributeSet?)
    : LinearLayout(context, attributes) {
    private lateinit var dragHelper: ViewDragHelper
    private var dragOffset: Int = 0
    private var maxDragDistance: Int = 0
    private var swipeEnabled: Boolean = false

    /**
     * This is declared above the init block so it is already set when the helper is created with
     * it.
     */
    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun getViewHorizontalDragRange(child: View): Int {
            // A positive range lets the helper pass its horizontal touch-slop check, so it can
            // intercept drags that start on a clickable child.
            return 1
        }

        override fun tryCaptureView(child: View, pointerId: Int)
                : Boolean {
            return swipeEnabled && child is CancelGrantItem
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int)
                : Int {
            // Keeps left within -maxDragDistance..0; with a 156px maximum (78dp at density 2),
            // left -200 becomes -156 and left 10 becomes 0.
            return when {
                -left > maxDragDistance -> -maxDragDistance
                left > 0 -> 0
                else -> left
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int)
                : Int = child.top

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dragOffset = left
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A right fling closes and a left fling opens. With no horizontal velocity, the item
            // opens only past the halfway point: at 156px, an offset of -60 closes and -100 opens.
            if (xvel > 0) {
                dragHelper.settleCapturedViewAt(0, releasedChild.top)
            } else if (xvel < 0) {
                dragHelper.settleCapturedViewAt(-maxDragDistance, releasedChild.top)
            } else if (dragOffset > -maxDragDistance / 2) {
                dragHelper.settleCapturedViewAt(0, releasedChild.top)
            } else {
                dragHelper.settleCapturedViewAt(-maxDragDistance, releasedChild.top)
            }
            invalidate()
        }
    }

    init {
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback)
        maxDragDistance = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 78f,
            resources.displayMetrics).toInt()
    }

    fun enableSwipe() {
        swipeEnabled = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (swipeEnabled) {
            // keep the enclosing list from taking over the swipe gesture
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    parent.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    parent.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this layout.
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

}
