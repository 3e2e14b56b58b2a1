/*
 * EditText that shows a clear icon on its right while it has text and empties itself when that
 * icon is tapped. It acts as its own text watcher and focus listener, so both text edits and focus
 * changes switch the icon on or off. Setting another focus listener on it replaces this one.
 */
package com.jaltatec.blesports.hband.friend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatec.blesports.hband.R;

/**
 * 带删除功能的EditText
 */

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right-hand drawable; if none is set, the
        // fallback icon is used.
        clearDrawable = getCompoundDrawables()[2];

        // 获取右边的icon，可能从XML设置，也可能没有设置
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.mipmap.btn_pop_delete_h);
        }
        // Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the bounds the drawable already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());

        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus, the icon is shown only if there is already text.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reacts to every text change regardless of focus, so text set while unfocused also shows
        // the icon.
        if (s.length() > 0) {
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap check only applies while the icon is shown, meaning the right-hand drawable is
        // not null.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the icon-width strip inside the right padding; with width 300,
                // right padding 10 and icon 40, a release at x between 250 and 290 clears the
                // text.
                if (event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()
                        && event.getX() < getWidth() - getPaddingRight()) {
                    // Setting empty text triggers onTextChanged, which hides the icon; returning
                    // true consumes the release so the base class does not handle it.
                    setText("");
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Swaps only the right drawable and keeps the left, top and bottom ones as they are.
     */
    protected void setClearIconVisible(boolean visible) {
        if (visible) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    clearDrawable, getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    null, getCompoundDrawables()[3]);
        }
    }
}
