/*
 * Paints the text with a black-white-black horizontal gradient that slides across it, redrawing
 * every 150 ms. onSizeChanged builds the gradient once a non-zero width is measured and installs
 * it on the text paint. onDraw then shifts the gradient's local matrix and schedules the next
 * redraw.
 */
package com.draroren.ag35.remotekey.multimedia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FlashTextView extends AppCompatTextView {
    private int viewWidth;

    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int offset;

    public FlashTextView(Context context) {
        super(context,null);
    }

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    public FlashTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs until the first positive width is seen; later size changes keep the gradient built
        // for that width.
        if(viewWidth == 0){
            viewWidth = getMeasuredWidth();
            if(viewWidth > 0){
                paint = getPaint();
                // REPEAT tiling keeps the whole text covered for any translation offset.
                gradient = new LinearGradient(0,0, viewWidth,0,new int[]{Color.BLACK,Color.WHITE,Color.BLACK},null, Shader.TileMode.REPEAT);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // matrix stays null until a width has been measured, so no animation starts before that.
        if(matrix != null){
            // Each frame steps by a thirtieth of the width: for width 300 the offset grows by 10
            // and, once it passes 600, wraps back to -300.
            offset += viewWidth / 30;
            if(offset > viewWidth * 2){
                offset= -viewWidth;
            }
            matrix.setTranslate(offset,0);
            gradient.setLocalMatrix(matrix);
            // Each draw schedules the next one, so the animation keeps going for as long as the
            // view is drawn.
            postInvalidateDelayed(150);
        }
    }
}
