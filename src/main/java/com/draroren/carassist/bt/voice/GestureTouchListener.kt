/*
 * Adapts a GestureDetector to View.OnTouchListener, passing each touch to the detector and
 * returning its result.
 */
package com.draroren.carassist.bt.voice

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return detector.onTouchEvent(event)
    }

}
