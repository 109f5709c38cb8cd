/*
 * Draws solid dividers between RecyclerView rows or columns. The constructor fixes the
 * orientation, a size converted from dp to pixels and a fill paint. getItemOffsets then reserves
 * that many pixels after every item, and onDraw paints a rectangle of the same thickness into each
 * reserved gap. The two methods therefore have to agree on both the size and the side. Orientation
 * is read on every callback but is set only at construction.
 */
package com.hzy.dingyoupin.app.plan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class RecycleViewDivider2 extends RecyclerView.ItemDecoration{
    private Paint paint;
    /**
     * Only LinearLayoutManager.VERTICAL or HORIZONTAL survive construction; any other value makes
     * the constructors throw.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Holds 5 dp until a constructor overwrites it with pixels. After that it is always a pixel
     * count.
     */
    private int dividerSize = 5;

    public RecycleViewDivider2(Context context, int orientation) {
        this.orientation = orientation;
        // The field is assigned before this check, but an invalid value never escapes because the
        // constructor throws.
        if(orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL){
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // The int cast truncates the pixel value. For example, 5 dp at density 2.0 gives 10 px,
        // and 3 dp at density 1.5 gives 4.5, which becomes 4 px.
        dividerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerSize,
                context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Same as the two-argument form, but with a caller-chosen fill color and thickness in dp.
     */
    public RecycleViewDivider2(Context context, int orientation, int backgroundColor, int dividerSizeInDp) {
        this.orientation = orientation;
        if(orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL){
            throw new IllegalArgumentException("请传入正确的参数");
        }
        dividerSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerSizeInDp,
                context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(orientation == LinearLayoutManager.VERTICAL){
            drawVertical(c, parent);
        }else{
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The divider spans the parent's width inside its horizontal padding.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts below the child's bottom margin, inside the gap getItemOffsets added. The
            // last visible child gets a divider too.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts right of the child's right margin, mirroring drawVertical.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(orientation == LinearLayoutManager.VERTICAL){
            // Reserves space below every item, including the last, so onDraw has room to paint.
            outRect.set(0,0,0,dividerSize);
        }else{
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
