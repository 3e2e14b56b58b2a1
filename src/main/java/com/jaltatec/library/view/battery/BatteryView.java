/*
 * Shows the percent as TextView text over a filled bar whose width follows that percent. The
 * colour and inset come from layout attributes read in the constructor, and the bar is sized from
 * the measured view size at each draw.
 */
package com.jaltatec.library.view.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.view.R;

public class BatteryView extends TextView {

    private final Paint paint;
    private int backgroundColor;
    private int borderStroke;
    private int percent;
    private static final String percentSuffix = "%";

    /**
     * 设置百分比指示
     * @param percent 百分比
     */
    public void setPercent(int percent) {
        this.percent = percent;
        // Shows the number with a percent sign, so one call updates both the label and the bar.
        setText(percent+percentSuffix);
        invalidate();
    }

    /**
     * 电池百分比指示view
     * @param context 上下文
     * @param attrs   属性集
     */
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        paint    = new Paint();
    }

    /**
     *
     * 初始化属性
     * @param context   上下文
     * @param attrs     属性集
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.batteryView);
        backgroundColor     = a.getColor(R.styleable.batteryView_backgroundColor, 0xff00ff00);
        // The inset is 3 pixels when the attribute is not set.
        borderStroke     = a.getDimensionPixelOffset(R.styleable.batteryView_borderStroke, 3);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw so the text stays visible on top of it.
        drawBackgroundColor(canvas);
        super.onDraw(canvas);
        if(L.isDebug) {
            L.d("onDraw: getwidth()=" + this.getWidth() + " ,getheight()=" + this.getHeight());
        }
    }


    /**
     *
     * 画电量百分比走势
     * @param canvas
     */
    private void drawBackgroundColor(Canvas canvas) {
        //电量指示计算
        double right = (int) ((getWidth() - 3.5 * borderStroke) * percent/100.0) + borderStroke;
        // With width 100, stroke 3 and 50 percent, right is (int)(89.5*0.5)+3=47, giving the
        // rectangle (3,3,47,height-3); the paint keeps its default fill style.
        Rect rectH = new Rect(borderStroke, borderStroke, (int)right, getHeight()-borderStroke);
        paint.setColor(backgroundColor);
        canvas.drawRect(rectH, paint);
    }


}
