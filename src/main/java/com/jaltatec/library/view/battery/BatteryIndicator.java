/*
 * Draws a battery icon on top of its TextView content: an outlined body, a solid tip on the right,
 * and an inner bar whose length follows the percent. Colours, stroke and size are read from layout
 * attributes once in the constructor, and setPercent stores a new value and redraws.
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

/**
 * 仿苹果系统手机电量指示样式
 */
public class BatteryIndicator extends TextView {

    private final Paint paint;
    private int powerColor;
    private int borderColor;
    private int borderStroke;
    /**
     * Hold the declared layout_width and layout_height in pixels, not the measured size, and every
     * rectangle below is computed from them.
     */
    private int width;
    private int height;
    private int percent;
    private static final String percentSuffix = "%";

    /**
     * Stores the value as given, without clamping, and invalidate schedules onDraw to repaint the
     * bar.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public BatteryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        paint    = new Paint();
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.batteryIndicator);
        powerColor     = a.getColor(R.styleable.batteryIndicator_powerColor, 0xff00ff00);
        borderStroke     = a.getDimensionPixelOffset(R.styleable.batteryIndicator_borderStrokeWidth, 2);
        borderColor     = a.getColor(R.styleable.batteryIndicator_borderColor, 0xff00ff00);
        // getLayoutDimension returns the pixel size for a fixed dimension, the negative
        // match_parent or wrap_content constant otherwise, and -1 when the attribute is absent.
        width = a.getLayoutDimension(R.styleable.batteryIndicator_android_layout_width,-1);
        height = a.getLayoutDimension(R.styleable.batteryIndicator_android_layout_height,-1);
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the border and the bar are painted over it.
        super.onDraw(canvas);
        drawBorder(canvas);
        drawPowerPercent(canvas);
        if(L.isDebug) {
            L.d("onDraw: getwidth()=" + this.getWidth() + " ,getheight()=" + this.getHeight());
        }
    }

    /**
     *
     * @Description 画边框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas){
        // The outline is inset by half the stroke because a stroke is centred on the edge, and the
        // right side also leaves a stroke's width for the tip; with width 100, height 40 and
        // stroke 4 the outline is (2,2,94,38).
        Rect rectangle = new Rect(borderStroke/2, borderStroke/2, width - borderStroke - borderStroke/2, height - borderStroke/2);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderStroke);
        canvas.drawRect(rectangle, paint);

        // With the same numbers, the tip fills (96,10,100,30): one stroke wide and spanning the
        // middle half of the height.
        Rect powerTip = new Rect(width-borderStroke, height/4, width, 3*height/4);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(powerTip, paint);
    }

    /**
     *
     * @Description 画电量百分比走势
     *
     * @param canvas
     */
    private void drawPowerPercent(Canvas canvas) {
        //电量指示计算
        int right = borderStroke + 1 + Math.round((float)(width-3*borderStroke-2)*percent/100f);
        // The bar starts one pixel inside the stroke, and its length scales the usable span
        // width-3*stroke-2 by percent; with width 100, stroke 4 and 50 percent, the right edge is
        // 5+round(86*0.5)=48.
        Rect rectH = new Rect(borderStroke + 1, borderStroke+1, right, height-borderStroke-1);
        paint.setColor(powerColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectH, paint);
    }


}
