/*
 * Draws the scanner overlay: a translucent mask outside the border rectangle, eight bars that form
 * corner brackets, and a scan-line bitmap that slides down and back up inside the border.
 * setBorder creates the animator, so startAnimation does nothing until setBorder has been called,
 * and before that the border is empty. The animator's listener moves scanLineRect and redraws only
 * the border region.
 */
package com.draroren.carassist.bt.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draroren.carassist.bt.home.R;

public class ScanView extends View {

    private Paint paint;

    /**
     * ARGB half-opaque black (alpha 0x80).
     */
    private int maskColor = 0x80000000;
    private int borderColor = 0xFF2F9DE3;
    /**
     * Corner bracket arm length and thickness, in pixels.
     */
    private int cornerLength = 30;
    private int cornerWidth = 5;

    private Rect border = new Rect();
    private Rect scanLineRect = new Rect();

    private Bitmap scanLine;
    private int offset;
    private ValueAnimator animator;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setLayerType(LAYER_TYPE_NONE, null);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_scan_line);
        // The cast needs the ic_scan_line drawable to be a BitmapDrawable.
        scanLine = ((BitmapDrawable)drawable).getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void setBorder(int[] bs) {
        border.set(bs[0], bs[1], bs[2], bs[3]);
        // The scan line is a 5 px tall strip starting at top+offset; offset is 0 until the
        // animator runs.
        scanLineRect.set(border.left, border.top + offset, border.right, border.top + 5 + offset);

        // Each call builds a new animator sized to the new border and stores it in the field,
        // replacing the previous one.
        createAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMask(canvas);
        drawCorners(canvas);
        drawScanLine(canvas);
    }

    private void drawScanLine(Canvas canvas) {
        paint.setColor(Color.GREEN);
        // The bitmap is scaled to fill scanLineRect with no paint applied.
        canvas.drawBitmap(scanLine, null, scanLineRect, null);
    }

    private void drawCorners(Canvas canvas) {
        paint.setColor(borderColor);
        // Each corner is two bars lying just outside the border. With left=180 and top=640, the
        // top-left horizontal bar covers x 175 to 210 and y 635 to 640, and the vertical bar
        // covers x 175 to 180 and y 640 to 670.
        canvas.drawRect(border.left - cornerWidth, border.top - cornerWidth, border.left + cornerLength, border.top, paint);
        canvas.drawRect(border.left - cornerWidth, border.top, border.left, border.top + cornerLength, paint);
        canvas.drawRect(border.left - cornerWidth, border.bottom, border.left + cornerLength, border.bottom + cornerWidth, paint);
        canvas.drawRect(border.left - cornerWidth, border.bottom - cornerLength, border.left, border.bottom, paint);
        canvas.drawRect(border.right - cornerLength, border.top - cornerWidth, border.right + cornerWidth, border.top, paint);
        canvas.drawRect(border.right, border.top, border.right + cornerWidth, border.top + cornerLength, paint);
        canvas.drawRect(border.right - cornerLength, border.bottom, border.right + cornerWidth, border.bottom + cornerWidth, paint);
        canvas.drawRect(border.right, border.bottom - cornerLength, border.right + cornerWidth, border.bottom, paint);
    }

    private void drawMask(Canvas canvas) {
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);

        // Left and right strips span only the border's height, and full-width bands above and
        // below fill the rest, so the border area stays unmasked.
        canvas.drawRect(0, border.top, border.left, border.bottom, paint);
        canvas.drawRect(border.right, border.top, getWidth(), border.bottom, paint);
        canvas.drawRect(0, 0, getMeasuredWidth(), border.top, paint);
        canvas.drawRect(0, border.bottom, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    /**
     * 根据扫码区域范围创建扫描动画
     */
    private void createAnimator() {
        // The range stops 5 px short of the height, so the 5 px line stays inside the border. A
        // border from 640 to 1280 animates 0 to 635, bouncing endlessly for 2000 ms each way.
        animator = ValueAnimator.ofFloat(0, border.bottom - border.top - 5);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float)animation.getAnimatedValue();
                offset = (int) v;
                scanLineRect.set(border.left, border.top + offset, border.right, border.top + 5 + offset);
                // Redraws only the border rectangle, where the line moves.
                postInvalidate(border.left, border.top, border.right, border.bottom);
            }
        });
    }

    /**
     * 取消动画
     */
    public void stopAnimation() {
        // A null check covers a view whose setBorder was never called, and only a running animator
        // is cancelled.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }
}
