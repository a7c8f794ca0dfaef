/*
 * Lays out keyword children left to right, wrapping to a new row when a child would reach the
 * width given by the parent. onMeasure computes each child's rectangle and stores it in
 * childBounds, keyed by the child view. onLayout only places children from that map, so a child
 * with no stored entry is not positioned.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class SearchKeyWordsLayout extends RelativeLayout {

	int curLeft;
	int curRight;
	int curTop;
	int curBottom;
	Hashtable<View, ChildBounds> childBounds = new Hashtable<View, ChildBounds>();

	public SearchKeyWordsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Sums the measured widths of the `total` children preceding `index`
	private int sumChildWidths(int total, int index) {
		int sum = 0;
		if (total > 0) {
			View tempChild = getChildAt(index - 1);
			sum = tempChild.getMeasuredWidth();
			sum = sum + sumChildWidths(total - 1, index - 1);
		}
		return sum;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		for (int n = 0; n < count; n++) {
			View child = getChildAt(n);
			ChildBounds childBound = childBounds.get(child);
			if (childBound != null) {
				child.layout(childBound.left, childBound.top, childBound.right,
						childBound.bottom);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure measures the children first, so their measured widths and heights are
		// ready for the row arithmetic below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		curLeft = 0;
		curRight = 0;
		curTop = 0;
		curBottom = 0;
		ChildBounds currentBound;
		int start = 0;
		int count = getChildCount();
		// start marks the first child of the current row, so a child's left is the summed width of
		// the row's earlier children.
		for (int i = 0; i < count; i++) {
			currentBound = new ChildBounds();
			View child = getChildAt(i);
			curLeft = sumChildWidths((i - start), i);
			curRight = curLeft + child.getMeasuredWidth();
			// Reaching the width exactly also wraps. The child then starts a row at left 0, since
			// i - start is 0, and the row moves down by this child's height less 2 pixels, e.g. a
			// 40px-tall child lowers curTop by 38.
			if (curRight >= wSize) {
				start = i;
				curLeft = sumChildWidths((i - start), i);
				curRight = curLeft + child.getMeasuredWidth();
				curTop += getChildAt(i).getMeasuredHeight() - 2;
			}

			curBottom = curTop + child.getMeasuredHeight();

			currentBound.left = curLeft;
			currentBound.top = curTop;
			currentBound.right = curRight;
			currentBound.bottom = curBottom;
			childBounds.put(child, currentBound);
		}
	}

	private class ChildBounds {
		int left;
		int top;
		int right;
		int bottom;
	}
}
