/*
 * Rebuilds every child on each layout pass. It asks the adapter for a fresh view per position
 * (there is no recycling), measures each one, and places them left to right shifted by offsetX.
 * Scroll gestures change offsetX and request a layout, and adapter data changes request one
 * through the observer. A single tap finds the child under the finger's x and reports it through
 * performItemClick.
 */
package com.galvedex.haokan.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向ListView: lays the adapter's views out in one row that scrolls sideways.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels scrolled from the left edge. onLayout clamps it to the range from 0 to the content
	 * width minus the view width.
	 */
	private int offsetX;
	private final GestureDetector gesture;

	/**
	 * Shared by the adapters set on this view, so it can be unregistered from the old one when the
	 * adapter changes.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here is needed for GestureDetector to go on delivering the scroll
				// and tap events that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content slides left.
				offsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Index i is also the adapter position, because children are added in order
					// starting from 0.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The new adapter must not be null, because it is registered at once.
		adapter.registerDataSetObserver(observer);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Selection is not supported and is ignored.
	 */
	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// All children are discarded on each pass and rebuilt below with a null convertView.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		int width = 0;
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			// A positive fixed width is measured exactly; wrap or match widths may take up to the
			// view's width. Height is capped at the view's height.
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
			width += child.getMeasuredWidth();
		}
		// Example: content 900 wide in a view 400 wide allows offsets 0 to 500, so an offset of
		// 650 becomes 500. Content 300 wide gives a bound of -100, and the max then makes the
		// offset 0.
		offsetX = Math.max(0, Math.min(offsetX, width - (right - left)));
		int x = -offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child sits at the top, with its own measured height.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector, whose result decides whether the event is
		// consumed.
		return gesture.onTouchEvent(event);
	}
}
