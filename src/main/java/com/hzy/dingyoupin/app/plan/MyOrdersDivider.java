/*
 * A RecyclerView item decoration that draws a gray gap between list items. getItemOffsets reserves
 * `spacing` pixels after each item, below it in a vertical list or to its right in a horizontal
 * one. onDraw then paints a filled rectangle into that gap for each visible child.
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

/**
 * 创建分割线
 */
@SuppressWarnings("ResourceType")
public class MyOrdersDivider extends RecyclerView.ItemDecoration {

	private Paint paint;
	private int orientation = LinearLayoutManager.VERTICAL;
	/**
	 * The value is in dp and is converted to pixels in the constructor; for example, a density of
	 * 3 gives 2 × 3 = 6 px, and the cast drops any fraction.
	 */
	private int spacing = 2;// 间距值

	public MyOrdersDivider(Context context, int orientation) {
		super();

		// The value is stored before it is checked, but an invalid value throws, so no decorator
		// is ever built with it.
		this.orientation = orientation ;

		if (orientation != LinearLayoutManager.VERTICAL
				&& orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("请传入正确的参数");
		}
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				spacing, context.getResources()
						.getDisplayMetrics());

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		// 划笔填充
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}

	}

	// 绘制竖向分割线
	private void drawVertical(Canvas canvas, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		// The strip spans the list's width inside its left and right padding.
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
		final int childSize = parent.getChildCount();
		for (int i = 0; i < childSize; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The strip starts below the child's bottom margin and is `spacing` tall, so it fills
			// the gap reserved by getItemOffsets.
			final int top = child.getBottom() + layoutParams.bottomMargin;
			final int bottom = top + spacing;
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	// 绘制横向 item 分割线
	private void drawHorizontal(Canvas canvas, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight()
				- parent.getPaddingBottom();
		final int childSize = parent.getChildCount();
		for (int i = 0; i < childSize; i++) {
			final View child = parent.getChildAt(i);
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The strip starts after the child's right margin and is `spacing` wide, spanning the
			// list's height inside its padding.
			final int left = child.getRight() + layoutParams.rightMargin;
			final int right = left + spacing;
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// Every item, the last one included, gets the gap below it or, for horizontal lists,
			// to its right.
			outRect.set(0, 0, 0, spacing);
		} else {
			outRect.set(0, 0, spacing, 0);
		}
	}
}
