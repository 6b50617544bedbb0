/*
 * Drags become item changes here. onTouchEvent measures each move from the point where the finger
 * went down, and setCurrentItem clamps and reports the new index. The leftover fraction is kept in
 * offset, so onDraw moves the texts with the finger between whole items. One item height is the
 * view height divided by visibleItems, so drags only work once the view has been laid out.
 */
package com.fennero.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of texts. The current item sits in the middle band with its neighbours above and
 * below; dragging the wheel turns it one item per item height, and every change of the current item
 * is reported to the change listener.
 */
public class WheelView extends View {

	/**
	 * Called only when the index really changes, and it can fire several times during one drag as
	 * each item passes the middle.
	 */
	public interface OnChangeListener {
		void onChanged(WheelView wheel, int oldIndex, int newIndex);
	}

	private WheelAdapter adapter;
	private OnChangeListener listener;
	private int visibleItems = 5;
	private int current;
	private int downItem;
	private float downY;
	private float offset; // drag distance not yet turned into whole items
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		bandPaint.setColor(Color.WHITE);
		setBackgroundColor(0xFFDDDDDD);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Resets the wheel to the first item without calling the listener.
		current = 0;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		// Out-of-range indexes snap to the ends: with 3 items, 7 becomes 2 and -1 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == current)
			return;
		int old = current;
		current = index;
		invalidate();
		if (listener != null)
			listener.onChanged(this, old, index);
	}

	private float itemHeight() {
		return (float) getHeight() / visibleItems;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for two text sizes per visible item; resolveSize keeps that unless the parent's
		// spec caps or fixes the height.
		int height = (int) (textPaint.getTextSize() * 2 * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = itemHeight();
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, bandPaint);
		if (adapter == null)
			return;
		// Ascent is negative and descent positive, so half their sum moves the baseline to centre
		// each text on its y.
		float textShift = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			// Item i sits its distance from current, in item heights, away from the centre, plus
			// the drag offset: with height 100, current 2 and no offset, item 3 is at center +
			// 100.
			float y = center + (i - current) * itemHeight + offset;
			if (y < -itemHeight || y > getHeight() + itemHeight)
				continue;
			textPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
			textPaint.setTypeface(i == current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(adapter.getItem(i), getWidth() / 2f, y - textShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || getHeight() == 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = current;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging down brings the items above into the middle.
			float dy = event.getY() - downY;
			// Example: downItem 2, item height 100, dragged down 160 gives round(1.6) = 2, so the
			// wheel moves to item 0.
			setCurrentItem(downItem - Math.round(dy / itemHeight()));
			// Offset is the drag not explained by whole items: 160 - (2 - 0) * 100 = -40. When
			// clamping stops the index, the whole excess stays in offset, so the texts keep
			// following the finger until release, when they snap back.
			offset = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : dy - (downItem - current) * itemHeight();
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag keeps whatever item it reached and only drops the fractional
			// offset.
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
