package com.jaltatec.library.utils;

import android.graphics.PointF;

public class CanvasUtil {

  /**
   * @param angle degrees clockwise from 3 o'clock, as Canvas.drawArc takes them
   */
  public static PointF getCirclePoint(PointF center, float radius, float angle) {
    double radian = Math.toRadians(angle);
    return new PointF((float) (center.x + radius * Math.cos(radian)),
        (float) (center.y + radius * Math.sin(radian)));
  }
}
