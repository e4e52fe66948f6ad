/*
 * Draws an FM dial with one tick per integer frequency from 87 to 108 and lets the user drag an
 * indicator that snaps to the nearest tick. onLayout computes the tick positions. onDraw renders
 * the ticks, labels, a baseline and the indicator at indicatorX. Drags report the chosen frequency
 * to onFmIndicatorChangedListener, while the fmIndicator setter moves the indicator without
 * notifying it. Both paths take indicatorX from the ticks list built during layout.
 */
package com.draroren.carassist.bt.profile.frequency

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.draroren.carassist.bt.profile.R
import kotlin.math.abs

class FrequencyIndicateView : View {

    /**
     * The range 87..108 gives 22 ticks, and index i stands for frequency minFm + i.
     */
    private val minFm = 87
    private val maxFm = 108

    private var lineColor: Int = Color.RED
    private var hintLineColor: Int = Color.GREEN
    private var indicatorLineColor: Int = Color.BLUE
    private var indicatorColor = Color.BLUE

    /**
     * Every constructor calls initAttributes, which creates these paints.
     */
    private lateinit var linePaint: TextPaint
    private lateinit var hintLinePaint: TextPaint
    private lateinit var indicatorLinePaint: TextPaint
    private lateinit var indicatorPaint: TextPaint

    private var indicatorX: Float = 0f
    /**
     * Width of "000" in 30px text. It is used as the left and right margin so labels on the edge
     * ticks fit.
     */
    private var labelWidth: Float = 0f

    /**
     * Rebuilt on every layout, with one entry per frequency in ascending order.
     */
    private val ticks = mutableListOf<Tick>()

    /**
     * The value is clamped to the range, so 120 is stored as 108, which is tick index 21.
     */
    var fmIndicator = minFm
        set(value) {
            field = value
            if (value < minFm) {
                field = minFm
            }
            if (value > maxFm) {
                field = maxFm
            }
            indicatorX = ticks[field - minFm].x
            invalidate()
        }

    var onFmIndicatorChangedListener: OnFmIndicatorChangedListener? = null

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Colors given in XML attributes override the defaults, and the typed array is recycled
        // after reading.
        context.obtainStyledAttributes(attrs, R.styleable.FrequencyIndicateView, defStyleAttr, 0)
            .apply {
                lineColor = getColor(R.styleable.FrequencyIndicateView_lineColor, lineColor)
                hintLineColor =
                    getColor(R.styleable.FrequencyIndicateView_hintLineColor, hintLineColor)
                indicatorLineColor = getColor(
                    R.styleable.FrequencyIndicateView_indicatorLineColor,
                    indicatorLineColor
                )
                indicatorColor = getColor(
                    R.styleable.FrequencyIndicateView_indicatorDrawableColor,
                    indicatorColor
                )
            }.recycle()

        linePaint = TextPaint().apply {
            textAlign = Paint.Align.LEFT
            color = lineColor
            textSize = 30f
            strokeWidth = 5f
        }
        labelWidth = linePaint.measureText("000")

        hintLinePaint = TextPaint().apply {
            textAlign = Paint.Align.LEFT
            color = hintLineColor
            strokeWidth = 5f
        }

        indicatorLinePaint = TextPaint().apply {
            color = indicatorLineColor
            strokeWidth = 3f
        }

        indicatorPaint = TextPaint().apply {
            color = indicatorColor
            strokeWidth = 5f
            style = Paint.Style.FILL
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            // Returning true on ACTION_DOWN claims the gesture so that later ACTION_MOVE events
            // arrive here.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                var x = event!!.x
                // x is clamped to the baseline span between the two margins.
                if (x < labelWidth) {
                    x = labelWidth
                }
                if (x > width - labelWidth) {
                    x = width - labelWidth
                }

                var index = 0
                var disMin = Float.MAX_VALUE
                // Linear search for the tick closest to x. The first match wins on ties.
                for (i in 0 until ticks.size) {
                    val tick = ticks[i]
                    if (disMin > abs(tick.x - x)) {
                        disMin = abs(tick.x - x)
                        index = i
                    }
                }
                indicatorX = ticks[index].x
                // Only drags notify the listener. The fmIndicator setter does not.
                onFmIndicatorChangedListener?.onValueChanged(index + minFm)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> return true
        }
        return super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Clearing first stops repeated layout passes from piling up ticks.
        ticks.clear()
        val lineWidth = width - labelWidth * 2
        val lineHeight = height.toFloat()
        for (i in minFm..maxFm) {
            val tick = Tick()
            // Ticks are spaced evenly across the width minus both margins. Example: width 1000 and
            // labelWidth 60 give a 880px span and a step of about 41.9px, so 90 lands at about 3 ×
            // 41.9 + 60 ≈ 185.7.
            tick.x = (i - minFm) * lineWidth / (maxFm - minFm).toFloat() + labelWidth
            // Multiples of 5 (90, 95, 100, 105) start at y 0 and end at height/3 + 50. The other
            // ticks run from 20 to height/3 + 30, so they are shorter.
            if (i % 5 == 0) {
                tick.startY = 0f
                tick.endX = tick.x
                tick.endY = lineHeight / 3 - tick.startY + 50
            } else {
                tick.startY = 20f
                tick.endX = tick.x
                tick.endY = lineHeight / 3 - tick.startY + 50
            }
            ticks.add(tick)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for (i in 0 until ticks.size) {
            val tick = ticks[i]
            // Ticks at multiples of 5 use the hint color.
            if ((minFm + i) % 5 == 0) {
                canvas.drawLine(tick.x, tick.startY, tick.endX, tick.endY, hintLinePaint)
            } else {
                canvas.drawLine(tick.x, tick.startY, tick.endX, tick.endY, linePaint)
            }

            // Every third tick gets a label: 87, 90, … 108. 108 is included because index 21 is
            // divisible by 3. The left-aligned text is shifted by half of labelWidth so
            // three-digit labels sit roughly centered on the tick.
            if (i % 3 == 0) {
                val showNumber = minFm + i
                canvas.drawText(
                    showNumber.toString(),
                    tick.x - labelWidth / 2,
                    height / 3f + 150,
                    linePaint
                )
            }
        }

        // The baseline sits at height/3 + 100, between the tick ends (at most height/3 + 50) and
        // the label baseline (height/3 + 150).
        val lineTop = height / 3f + 100
        canvas.drawLine(labelWidth, lineTop, width - labelWidth, lineTop, indicatorLinePaint)

        // The indicator is a filled circle of radius 30 on the baseline, plus a vertical line from
        // the top to 50px below the baseline.
        canvas.drawCircle(indicatorX, lineTop, 30f, indicatorPaint)
        canvas.drawLine(
            indicatorX,
            0f,
            indicatorX,
            lineTop + 50,
            indicatorPaint
        )
    }

    /**
     * A vertical line segment for one tick. endX always equals x.
     */
    class Tick {
        var x: Float = 0f
        var startY: Float = 0f
        var endX: Float = 0f
        var endY: Float = 0f
    }

    interface OnFmIndicatorChangedListener{
        fun onValueChanged(frequency: Int)
    }
}
