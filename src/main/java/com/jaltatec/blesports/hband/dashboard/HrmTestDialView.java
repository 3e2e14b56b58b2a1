/*
 * Draws a gauge on top of a TextView: a ring of 100 tick marks, a thin white arc inside it, and,
 * once a bpm is set, a green arc and a marker bitmap at the bpm position. setBpm turns the bpm
 * into an absolute canvas angle and invalidates the view. Each onDraw pass recomputes the sizes
 * from the width, then draws the ticks, the background arc and the progress. All geometry comes
 * from getWidth alone. One Paint and one RectF are shared by every drawing step, so each step sets
 * its own bounds, stroke and colour before it draws.
 */
package com.jaltatec.blesports.hband.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.CanvasUtil;
import com.jaltatec.library.utils.DisplayUtil;
import com.jaltatec.library.utils.zhy.L;

public class HrmTestDialView extends AppCompatTextView {


    private final Paint paint = new Paint();
    private final RectF oval = new RectF();
    /**
     * Decoded once per view. Half its width becomes spotRadius, which is used to centre the marker
     * on its point.
     */
    private final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.main_img_test_point);
    private int spotRadius;
    private int viewDiameter;
    private int circleDiameter;
    /**
     * Absolute canvas angle of the current bpm. It stays 0 until setBpm is called, and onDraw
     * treats 0 as no value.
     */
    private float bpmAngle;

    private static final int DIAL_COUNT = 100;//大刻度的数量
    private static final float DIAL_ANGLE = 0.7f;//大刻度角度
    private static final float DIAL_HEIGHT_DIP = 12;//大刻度宽度
    private static final float CIRCLE_WIDTH_DIP = 1.5f;//白色圆圈宽度
    private static final float CIRCLE_PADDING_DIP = 22f;//白色圆圈边距

    private static final int CIRCLE_PERCENT_COLOR = Color.parseColor("#23FF00");
    private static final int DIAL_PERCENT_COLOR = Color.parseColor("#22FF00");
    /**
     * Angles follow Canvas.drawArc: degrees measured clockwise from 3 o'clock. The arc runs from
     * 158 to 382 (that is, 22), which leaves a 136-degree gap centred on the bottom.
     */
    private static final int START_ANGLE = 158;//开始角度
    private static final int SWIPE_ANGLE = 224;//扫描的角度

    private static final int MIN_BPM = 0;
    private static final int MAX_BPM = 240;


    public void setBpm(int bpm) {
        this.bpmAngle = getBpmAngle(bpm);
        if (L.isDebug) {
            L.d("bpm angle=%f", this.bpmAngle);
        }
        invalidate();
    }

    public HrmTestDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spotRadius = bitmap.getWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (L.isDebug) {
            L.d("onDraw: getwidth()="+getWidth() + " ,getheight()="+ getHeight());
        }
        // Must run before drawPercentSpot, which reads viewDiameter and circleDiameter. Running it
        // on every draw picks up changes in width.
        init();

        drawDial(canvas);

        drawBackgroundArc(canvas);

        // For any bpm of 0 or more the angle is at least 158, so this check only skips the
        // progress drawing before the first setBpm.
        if (bpmAngle != 0) {
            drawPercentArc(canvas);
            drawPercentSpot(canvas);
        }
    }


    private void init() {
        viewDiameter = getWidth();
        int circlePadding = DisplayUtil.dip2px(getContext(), CIRCLE_PADDING_DIP);
        circleDiameter = viewDiameter - 2 * circlePadding;

        paint.setStrokeWidth(1);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void drawDial(Canvas canvas) {
        int viewDiameter = getWidth();
        float dialWidth = DisplayUtil.dip2px(getContext(), DIAL_HEIGHT_DIP);

        float pad = dialWidth / 2;
        // The oval is inset by half the stroke so the thick tick strokes stay inside the view.
        oval.set(pad, pad, viewDiameter - pad, viewDiameter - pad);

        paint.setStrokeWidth(dialWidth);

        float angle = START_ANGLE;

        // Tick start angles advance by (224 - 0.7) / 99 ≈ 2.2556 degrees each. Ticks that start at
        // or before bpmAngle are drawn green; the rest are white.
        for (int i = 0; i < DIAL_COUNT; i++) {
            if (angle > bpmAngle) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(DIAL_PERCENT_COLOR);
            }

            canvas.drawArc(oval, angle, DIAL_ANGLE, false, paint);
            // first and last tick sit at the ends of the swept arc
            angle += (SWIPE_ANGLE - DIAL_ANGLE) / (DIAL_COUNT - 1);
        }
    }


    private void drawBackgroundArc(Canvas canvas) {
        int padding = DisplayUtil.dip2px(getContext(), CIRCLE_PADDING_DIP);
        // drawPercentArc reuses this oval and this stroke width, so it has to run after this
        // method.
        oval.set(padding, padding, getWidth() - padding, getWidth() - padding);

        int bgWidth = DisplayUtil.dip2px(getContext(), CIRCLE_WIDTH_DIP);
        paint.setStrokeWidth(bgWidth);
        paint.setColor(Color.WHITE);

        canvas.drawArc(oval, START_ANGLE, SWIPE_ANGLE, false, paint);
    }


    private void drawPercentArc(Canvas canvas) {
        paint.setColor(CIRCLE_PERCENT_COLOR);
        // The sweep is measured from the arc start. For example, bpm 120 gives an angle of 270, so
        // the sweep is 112 degrees and ends at the top of the circle.
        canvas.drawArc(oval, START_ANGLE, bpmAngle - START_ANGLE, false, paint);
    }

    private void drawPercentSpot(Canvas canvas) {
        // The centre is the middle of the view and the radius is that of the background arc, so
        // the marker sits on the thin arc. The bitmap is shifted by spotRadius so it is centred on
        // that point.
        PointF p = CanvasUtil.getCirclePoint(new PointF(viewDiameter / 2, viewDiameter / 2),
                circleDiameter / 2, bpmAngle);
        float x = p.x - spotRadius;
        float y = p.y - spotRadius;
        canvas.drawBitmap(bitmap, (int) x, (int) y, null);
    }


    private float getBpmAngle(int bpm) {
        // A linear map from bpm to angle: bpm 0 gives 158 and bpm 240 gives 382, the end of the
        // arc. Values above 240 fall past the arc end. Adding MIN_BPM (0) changes nothing.
        return START_ANGLE + 1.0f * SWIPE_ANGLE * (bpm + MIN_BPM) / MAX_BPM;
    }

}
