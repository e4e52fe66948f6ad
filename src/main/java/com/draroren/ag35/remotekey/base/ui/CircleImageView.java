/*
 * Shows its image cropped to a circle with an optional white ring. onMeasure makes the view a
 * square sized by the height spec and rebuilds the clip path. onDraw paints the image into an
 * offscreen layer, keeps only the pixels under that path, then strokes the ring around the edge.
 */
package com.draroren.ag35.remotekey.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.draroren.ag35.remotekey.base.R;

public class CircleImageView extends AppCompatImageView {

    /**
     * Stroked in onDraw but rebuilt only in onMeasure, so it follows the border width that was in
     * effect at the last measure.
     */
    private Path circlePath = new Path();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private boolean borderEnabled;
    private float borderWidth;

    public CircleImageView(Context context) {
        super(context);
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

        // Runs after initView, so an attribute value replaces the 2dp default; when the width
        // attribute is absent, this yields 4 pixels, not 4dp.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.base_CircleImageView);
        borderEnabled = ta.getBoolean(R.styleable.base_CircleImageView_base_enable_border, false);
        borderWidth = ta.getDimensionPixelSize(R.styleable.base_CircleImageView_base_border_width, 4);
        ta.recycle();
    }

    private void initView() {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
    }

    /**
     * The argument is in dp and is stored in pixels, e.g. 3 at density 2 stores 6.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; the height alone sets both sides and the radius.
        int measureWith = MeasureSpec.getSize(heightMeasureSpec);
        radius = measureWith / 2;
        circlePath.reset();
        // With path radius (radius - borderWidth)/2 and a stroke as wide as radius - borderWidth,
        // the stroke covers from the centre out to radius - borderWidth, i.e. a filled disc.
        // Height 200 and border 4 give radius 100, path radius 48 and stroke 96, covering 0 to 96.
        circlePath.addCircle(radius, radius, (radius - borderWidth) / 2, Path.Direction.CCW);
        setMeasuredDimension(measureWith, measureWith);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines DST_IN to the image; without it the mask would also erase
        // what lies behind the view.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        //Draw bitmap
        super.onDraw(canvas);

        //Clip image
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps image pixels only where the disc is painted, so the corners become
        // transparent.
        borderPaint.setStrokeWidth(radius - borderWidth);
        canvas.drawPath(circlePath, borderPaint);

        //Draw border
        if (borderEnabled) {
            // The mode is cleared so the ring paints as plain white over the layer.
            borderPaint.setXfermode(null);
            borderPaint.setStrokeWidth(borderWidth);
            // Centred at radius - borderWidth/2 with width borderWidth, the ring spans from the
            // clip edge to the view edge.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint);

        }
        // Composites the layer, masked image plus ring, back onto the canvas.
        canvas.restoreToCount(count);
    }
}
