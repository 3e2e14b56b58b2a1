/*
 * Draws an extra drawable, taken from the drawableCenter styled attribute, on top of the normal
 * radio button, centred across the view's full width. Its vertical position follows the view's own
 * gravity. When no such attribute is given, the button draws exactly like a plain RadioButton.
 */
package com.jaltatec.library.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.view.R;

public class CenterRadioButton extends RadioButton {

	public CenterRadioButton(Context context) {
		super(context);
	}
	
	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Only the constructors that take attributes call this, so a button built with just a Context
	 * never gets a centre drawable.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CenterRadioButton, 0, 0);
		buttonDrawable = a.getDrawable(R.styleable.CenterRadioButton_drawableCenter);
		if (L.isDebug) {
			L.d("buttonDrawable=%s", buttonDrawable);
		}
		a.recycle();
	}

	Drawable buttonDrawable;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttonDrawable != null) {
			// Copying the view's drawable state lets a state-list drawable show the variant that
			// matches the button's checked or pressed state.
			buttonDrawable.setState(getDrawableState());
			int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			int height = buttonDrawable.getIntrinsicHeight();
			int y = 0;
			// Any other vertical gravity, such as TOP, keeps y at 0. With a view 100 high and a
			// drawable 40 high, CENTER_VERTICAL gives y=30 and BOTTOM gives y=60.
			switch (verticalGravity) {
			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - height) / 2;
				break;
			case Gravity.BOTTOM:
				y = getHeight() - height;
				break;
			}
			int width = buttonDrawable.getIntrinsicWidth();
			// The horizontal position ignores padding and horizontal gravity. With a width of 120
			// and a drawable 40 wide, x is 40.
			int x = (getWidth() - width) / 2;
			buttonDrawable.setBounds(x, y, x + width, y + height);
			buttonDrawable.draw(canvas);
		}
	}
}
