/*
 * Draws the adapter's items stacked around a centre line and lets a vertical drag move through
 * them. offset holds the drag distance of less than one row. Each whole row is passed to
 * currentItem through setCurrentItem, which tells the change listeners. On release the wheel
 * settles on the nearest item by animating offset back to zero. Scroll listeners hear when the
 * touch starts and ends; user-scroll listeners hear only when byUser is set, as on release.
 */
package com.jaltatec.library.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems items around the current one, which the user drags up
 * or down; cyclic wheels wrap around.
 */
public class WheelView extends View {

	private static final int ANIMATION_MILLIS = 250;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnUserScrollListener> userScrollingListeners = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private StrericWheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private Interpolator interpolator;
	private String label;
	/** How far, in pixels, the items are drawn off their resting place. */
	private float offset;
	/**
	 * Y of the previous touch event, so each move adds only its own change.
	 */
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 18 sp in pixels; the row height and the measured width both come from it.
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public StrericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index, animated, false);
	}

	/**
	 * @param byUser whether the user-scrolling listeners are told too
	 */
	public void setCurrentItem(int index, boolean animated, boolean byUser) {
		// With no adapter, or an empty one, nothing changes.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negative values too: index -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4.
			index = ((index % count) + count) % count;
		}
		int old = currentItem;
		if (index != old) {
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		// Starting offset at the row distance and animating it to zero slides the items from their
		// old place. Going from 2 to 3 with 72 px rows starts at 72 px.
		if (animated && index != old) {
			animateFrom((index - old) * itemHeight());
		} else {
			// Without animation, any leftover drag offset is cleared.
			offset = 0;
			invalidate();
		}
		if (byUser) {
			for (OnUserScrollListener l : userScrollingListeners) {
				l.onUserScrollingFinished(this);
			}
		}
	}

	private void animateFrom(float startOffset) {
		ValueAnimator animator = ValueAnimator.ofFloat(startOffset, 0);
		animator.setDuration(ANIMATION_MILLIS);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addUserScrollingListener(OnUserScrollListener listener) {
		userScrollingListeners.add(listener);
	}

	public void removeUserScrollingListener(OnUserScrollListener listener) {
		userScrollingListeners.remove(listener);
	}

	private float itemHeight() {
		// A row is twice the text size: 18 sp at density 2 gives 36 px text and 72 px rows.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for six text sizes of width and visibleItems rows of height; resolveSize lets the
		// parent's spec cap or fix these.
		int width = (int) (paint.getTextSize() * 6);
		int height = (int) (itemHeight() * visibleItems);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		int count = adapter.getItemsCount();
		// Draws one extra row past each edge, so rows that come into view during a drag are
		// already painted. With 5 visible items, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + offset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the text vertically on y.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		if (label != null) {
			paint.setColor(Color.BLACK);
			// The label sits at 85% of the width on the centre row and does not move with the
			// drag.
			canvas.drawText(label, getWidth() * 0.85f, centerY - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging down makes offset positive, which moves the items down and towards
				// earlier indexes.
				offset += event.getY() - lastY;
				lastY = event.getY();
				// The cast truncates towards zero, so a step is taken only after a full row. With
				// 72 px rows, an offset of 150 gives 2 steps and leaves 6.
				int steps = (int) (offset / itemHeight());
				if (steps != 0) {
					offset -= steps * itemHeight();
					// setCurrentItem clears offset, so the remainder is saved and put back to keep
					// the drag smooth.
					float keep = offset;
					setCurrentItem(currentItem - steps, false, false);
					offset = keep;
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Rounds to the nearest row: with 72 px rows, an offset of 40 moves back one item,
				// and an offset of 30 stays put.
				int target = currentItem - Math.round(offset / itemHeight());
				float rest = offset;
				setCurrentItem(target, false, true);
				// The animation starts from the distance left to the chosen row, 40 - 72 = -32 in
				// that example, and runs to zero.
				animateFrom(rest - Math.round(rest / itemHeight()) * itemHeight());
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
