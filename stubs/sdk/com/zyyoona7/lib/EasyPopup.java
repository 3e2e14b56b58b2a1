/*
 * Stand-in for the EasyPopup library (not served by any registry): a PopupWindow with the given
 * content, shown beside an anchor view, that can dim a view behind it.
 */
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    /** Vertical gravity: the popup's bottom at the anchor's top, or its top at the anchor's bottom. */
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    /** Horizontal gravity: the popup's right edge at the anchor's left, or its left at the anchor's right. */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int animationStyle;
    private boolean focusAndOutsideEnable;
    private boolean backgroundDimEnable;
    private float dimValue;
    private int dimColor;
    private ViewGroup dimView;
    private ColorDrawable dim;

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public EasyPopup setDimView(ViewGroup dimView) {
        this.dimView = dimView;
        return this;
    }

    public EasyPopup createPopup() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dim != null) {
                    dimView.getOverlay().remove(dim);
                    dim = null;
                }
            }
        });
        return this;
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // Any gravity other than the two named ones centres the popup here, while the library also
        // has alignment gravities that line its edges up with the anchor's.
        int xOff = x + (horizontalGravity == LEFT ? -width : horizontalGravity == RIGHT ? anchor.getWidth()
                : (anchor.getWidth() - width) / 2);
        int yOff = y + (verticalGravity == ABOVE ? -(anchor.getHeight() + height) : verticalGravity == BELOW ? 0
                : -(anchor.getHeight() + height) / 2);
        // Nothing is dimmed without a dim view, while the library then dims the activity's
        // content. Dim value and colour start at zero here, not at the library's 0.7 and black.
        if (backgroundDimEnable && dimView != null && dim == null) {
            dim = new ColorDrawable(dimColor);
            dim.setBounds(0, 0, dimView.getWidth(), dimView.getHeight());
            dim.setAlpha((int) (255 * dimValue));
            dimView.getOverlay().add(dim);
        }
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
