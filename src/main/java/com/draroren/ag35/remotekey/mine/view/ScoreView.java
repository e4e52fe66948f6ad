/*
 * Draws a circular score ring with the score number at its centre. setScore maps a 0–100 score
 * onto an arc angle. onMeasure sizes the ring, paints and text from the measured height, and
 * onDraw paints the score arc, the grey track and the text. The gradient attribute, read once in
 * the constructor, picks one of two styles: a thick colour-sweep ring with a caption under the
 * number, or a thin single-colour ring. Layout uses only the height, so the ring fills a
 * height-by-height square at the left edge.
 */
package com.draroren.ag35.remotekey.mine.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draroren.ag35.remotekey.mine.MineR;

public class ScoreView extends View {

    private int greenColor;
    private int midColor;
    private float strokeWidth;

    private Paint arcPaint;
    private RectF arcRect;
    private float sweepAngle;

    private Paint bgPaint;
    private float score;
    private Paint textPaint;
    private float textOffset;

    private boolean gradient;
    private int accentColor;
    private Paint msgPaint;
    private String msg;
    private float msgOffset;
    private float centerX;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, MineR.MineStyleable.mine_scoreView);
        gradient = typedArray.getBoolean(MineR.MineStyleable.mine_scoreView_mine_gradient, false);
        typedArray.recycle();

        accentColor = ContextCompat.getColor(context, MineR.MineColors.base_colorAccent);
        int gray = ContextCompat.getColor(context, MineR.MineColors.base_colorGray);

        if (gradient) {
            greenColor = Color.parseColor("#22C064");
            // midColor lies 75% of the way from the accent colour toward green.
            midColor = (int) new ArgbEvaluator().evaluate(0.75f, accentColor, greenColor);
            strokeWidth = 18f;

            msg = "总分";
            msgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            msgPaint.setColor(gray);
            msgPaint.setTextAlign(Paint.Align.CENTER);
        } else {
            strokeWidth = 4f;
        }

        // The widths chosen above are in dp and are converted to pixels here; for example, 18dp at
        // density 2 gives 36px.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(gray);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();

        int center = height / 2;
        centerX = center;

        // Insetting by half the stroke keeps the stroke inside the square. With height 200 and a
        // 36px stroke, the arc box spans 18 to 182.
        int padding = (int) (strokeWidth / 2);
        arcRect = new RectF(padding, padding, height - padding, height - padding);

        if (gradient) {
            // Sweep positions start at 3 o'clock and run clockwise, so 0.75 is 12 o'clock, where
            // the arc begins. The arc runs anticlockwise from there, so its colour moves from
            // accent through midColor at 3 o'clock (score 75) to green at a full score. The
            // 0.75/0.751 stops put the hard colour seam exactly at the arc's start.
            SweepGradient gradient = new SweepGradient(
                    center, center,
                    new int[]{
                            midColor,
                            accentColor,
                            greenColor,
                            midColor
                    },
                    new float[]{0f, 0.75f, 0.751f, 1.0f}

            );
            arcPaint.setShader(gradient);

            textPaint.setTextSize(height / 4);
            msgPaint.setTextSize(height / 9);
            Rect rect = new Rect();
            msgPaint.getTextBounds(this.msg, 0, this.msg.length(), rect);
            // The caption baseline sits 1.5 caption heights below the number's baseline; for
            // example, height 200 gives a caption size of 22.
            msgOffset = 1.5f * rect.height();

        } else {
            arcPaint.setColor(accentColor);

            textPaint.setTextSize(height / 3);
        }

        Rect rect = new Rect();
        // The height of the digit 9 is used to centre digits vertically around the ring's centre.
        textPaint.getTextBounds("9", 0, 1, rect);
        textOffset = rect.height() / 2;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grey track starts where the score arc ends and sweeps the rest of the circle back to
        // 12 o'clock. For example, score 50 gives a sweep of 180, so the track runs from 90°
        // through 0° to -90°.
        canvas.drawArc(arcRect, 270 - sweepAngle, sweepAngle - 360, false, bgPaint);
        // The score arc starts at 12 o'clock; the negative sweep makes it run anticlockwise.
        canvas.drawArc(arcRect, 270, -sweepAngle, false, arcPaint);

        if (gradient) {
            // Only half the offset is used here, which lifts the number to leave room for the
            // caption below it.
            canvas.drawText(String.format("%.1f", score), centerX, centerX + textOffset / 2, textPaint);

            canvas.drawText(msg, centerX, centerX + textOffset / 2 + msgOffset, msgPaint);
        } else {
            canvas.drawText(String.format("%.1f", score), centerX, centerX + textOffset, textPaint);
        }

    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
        // Each point is 3.6 degrees, so 100 fills the full 360°. Values outside 0–100 are passed
        // through as they are.
        this.sweepAngle = 3.6f * score;

        invalidate();
    }


    /**
     * Only stores the text. msgOffset keeps the value measured from the earlier caption until the
     * next measure pass.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
