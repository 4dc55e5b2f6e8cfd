/*
 * Keeps a list of area names, a selected index and a drag offset in pixels. The item at the centre
 * is always selected minus drag divided by the row height, rounded and then clamped to the list.
 * Touch moves change only the drag and call selecting whenever the centre item changes. Lifting
 * the finger calls setDefault, which folds the drag into selected and reports endSelect. setData
 * resets to the first name without reporting anything.
 */
package com.galnovel.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovel.bean.AreaList;

/** A wheel of area names: dragging it moves the names, and the one that ends in the middle is chosen. */
public class ScrollerNumberPicker extends View {
	private static final int ROWS = 5;
	private final List<String> names = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 40dp in pixels; row positions, drag limits and centre() all use it.
	 */
	private final float rowHeight;
	private final float textSize;
	private int selected;
	/**
	 * Pixels dragged since the last settle; a positive value moves the names down, toward earlier
	 * indices.
	 */
	private float drag;
	private float lastY;
	/**
	 * The last index passed to selecting during a drag, so each change is reported only once.
	 */
	private int reported;
	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rowHeight = 40 * density;
		textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<AreaList> list) {
		names.clear();
		for (AreaList area : list) {
			names.add(area.getAreaName());
		}
		selected = 0;
		drag = 0;
		invalidate();
	}

	/** Chooses the item at index and reports it through endSelect. */
	public void setDefault(int index) {
		if (index < 0 || index >= names.size()) {
			return;
		}
		selected = index;
		drag = 0;
		invalidate();
		if (onSelectListener != null) {
			onSelectListener.endSelect(index, names.get(index));
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows tall by default, unless the parent gives an exact height.
		int height = (int) (ROWS * rowHeight);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	/** The index of the item now in the middle. */
	private int centre() {
		// For example, selected 3, rows of 40px and a drag of -90 give 3 + 2.25, which rounds to
		// 5.
		int index = Math.round(selected - drag / rowHeight);
		// The clamp keeps the index inside the list; with an empty list it yields 0.
		return Math.max(0, Math.min(names.size() - 1, index));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no names there is nothing to select, but the touch is still consumed.
		if (names.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking the vertical drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			reported = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			drag += event.getY() - lastY;
			// Limits the drag so the centre can reach only index 0 through the last index: with
			// selected 2 of 5 names and 40px rows, the drag stays within -80 to 80.
			drag = Math.max((selected - names.size() + 1) * rowHeight, Math.min(selected * rowHeight, drag));
			lastY = event.getY();
			int index = centre();
			if (index != reported) {
				reported = index;
				if (onSelectListener != null) {
					onSelectListener.selecting(index, names.get(index));
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest row and reports endSelect, even when the index has not changed.
			setDefault(centre());
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, paint);
		canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, paint);
		int centre = centre();
		for (int i = 0; i < names.size(); i++) {
			float y = middle + (i - selected) * rowHeight + drag;
			// Skips names more than one row off screen.
			if (y < -rowHeight || y > getHeight() + rowHeight) {
				continue;
			}
			paint.setColor(i == centre ? Color.BLACK : Color.GRAY);
			paint.setTextSize(i == centre ? textSize * 1.1f : textSize);
			// Shifting by half of descent plus ascent centres the glyphs vertically on y.
			canvas.drawText(names.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
