/*
 * Draws a divider after each child of a RecyclerView that a linear layout arranges vertically or
 * horizontally. getItemOffsets reserves dividerSize pixels below each row or to the right of each
 * column, and onDraw paints into that gap across the parent's padded width or height. The divider
 * comes from the theme's listDivider drawable. The four-argument constructor also creates a solid
 * fill paint, and when both exist the paint's rectangle is drawn over the drawable in the same
 * bounds.
 */
package com.draroren.ag35.remotekey.multimedia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single attribute read from the theme; index 0 in the TypedArray refers to this entry.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Paint dividerPaint;
    private Drawable divider;
    /**
     * Default of 2 pixels kept by the two-argument constructor, used both for the reserved gap and
     * for the drawn thickness.
     */
    private int dividerSize = 2;
    private int orientation;

    /**
     * 默认分割线：高度为2px，使用主题的 listDivider
     * @param orientation   列表方向
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // throws IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        // Null when the theme defines no listDivider; the draw loops then skip it.
        divider = array.getDrawable(0);
        // recycle comes after getDrawable because the TypedArray must not be read once it has been
        // returned.
        array.recycle();
    }

    /**
     *
     * @param orientation   列表的方向
     * @param dividerSize   分割线宽度（像素）
     * @param dividerColor  分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        // Runs validation and the theme lookup first, so the theme drawable is still drawn beneath
        // the coloured rectangle.
        this(context, orientation);
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every child gets the offset, including the last one, so a gap of dividerSize also
        // follows the final item.
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, dividerSize);
        else
            outRect.set(0, 0, dividerSize, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            // 是垂直方向的列表，那么纵向绘制分割线
            drawVertical(c, parent);
        } else {
            // 是水平方向的列表，那么横向绘制分割线
            drawHorizontal(c, parent);
        }
    }

    /**
     * 纵向绘制分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft(); // 左边距
        int right = parent.getMeasuredWidth() - parent.getPaddingRight(); // 右边距
        final int childCount = parent.getChildCount();
        // Only currently attached children are visited, so dividers are drawn just for visible
        // rows and move with them as the list scrolls.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap reserved by getItemOffsets lies outside the bottom margin, so a child ending
            // at y=100 with a 4 px bottom margin and dividerSize 2 gets a divider from 104 to 106.
            int top = child.getBottom() + params.bottomMargin; // 此view的最底部坐标 + bottomMargin高度
            int bottom = top + dividerSize; // 分割线高度为dividerSize
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * 横向绘制分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop(); // 顶部坐标
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom(); // 底部坐标
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: a column ending at x=300 with no right margin and dividerSize
            // 2 gets a divider from 300 to 302, spanning the padded height.
            int left = child.getRight() + params.rightMargin; // 此child的最右侧 + rightMargin右外边距 = 左边坐标
            int right = left + dividerSize; // 右边坐标
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
