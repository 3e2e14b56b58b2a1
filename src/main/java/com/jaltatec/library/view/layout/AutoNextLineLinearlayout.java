/*
 * Places children left to right and wraps to a new row when a child would reach the layout's
 * width. onMeasure works out each child's rectangle and stores it in map, keyed by the child view.
 * onLayout then only reads those rectangles, so it depends on a measure pass having run over the
 * current children.
 */
package com.jaltatec.library.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearlayout extends LinearLayout {
	public AutoNextLineLinearlayout(Context context) {
		super(context);
	}

	public AutoNextLineLinearlayout(Context context, int width, int height) {
		super(context);
	}

	public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps each child view to its computed Position. Each measure pass overwrites entries, and
	 * nothing ever removes them.
	 */
	Hashtable map = new Hashtable();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();

		// The fields are reset on every pass. mTop starts at 5, so the first row sits 5 below the
		// top, plus the 3 added per child.
		mLeft = 0;
		mRight = 0;
		mTop = 5;
		mBottom = 0;
		int k = 0;
		int rowBottom = 0;

		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes its own preferred size
			// whatever its LayoutParams say.
			child.measure(0, 0);

			Position position = new Position();

			// k is the index of the first child in the current row, so i - k counts the earlier
			// children in this row.
			mLeft = getPosition(i - k, i);
			mRight = mLeft + child.getMeasuredWidth();

			// wrap to the next line when the row is full
			if (mRight >= width) {
				// A child with left 250 and width 60 gives right 310; in a layout 300 wide, it
				// moves to left 0 on a new row.
				mLeft = 0;
				mRight = mLeft + child.getMeasuredWidth();

				// A new row starts 5 below the bottom of the tallest child in the previous row.
				mTop = rowBottom + 5;
				k = i;
			}

			// The extra 3 is a gap between the row's top and the child's top, so position.top is
			// also mTop + 3.
			mBottom = mTop + 3 + child.getMeasuredHeight();
			rowBottom = Math.max(rowBottom, mBottom);

			position.left = mLeft;
			position.top = mTop + 3;
			position.right = mRight;
			position.bottom = mBottom;
			map.put(child, position);
		}

		// The measured height is the bottom of the last child, and the width is the full spec
		// size.
		setMeasuredDimension(width, mBottom);
	}

	private class Position {

		int left, top, right, bottom;
	};

	int mLeft, mTop, mRight, mBottom;

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);

			// A child added since the last measure has no entry, so it is only logged and not laid
			// out.
			Position position = (Position) map.get(child);
			if (position != null) {

				child.layout(position.left, position.top, position.right,
						position.bottom);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	/**
	 * Recursively sums the widths of the previous childSize children plus 8 for each visible one,
	 * starting from the left padding. With padding 10 and two previous visible children 50 and 40
	 * wide, the result is 10+50+8+40+8 = 116. GONE children add nothing but still use up one of
	 * the count.
	 */
	public int getPosition(int childSize, int position) {

		if (childSize > 0) {
			int previous = position - 1;

			if (getChildAt(previous).getVisibility() == View.GONE)
				return getPosition(childSize - 1, previous);
			else
				return getPosition(childSize - 1, previous)// 前一个孩子距离
						+ getChildAt(previous).getMeasuredWidth() + 8;// 前一个控件的宽度

		}

		return getPaddingLeft();

	}

}
