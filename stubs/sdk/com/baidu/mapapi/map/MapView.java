/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer, which can't be had here): a plain
 * view that draws no map tiles, only a background of the map type's colour with the polylines,
 * markers, my location and info window of its BaiduMap, placed around the map status's target
 * at its zoom. A tap tells the map's click listener where it was.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Points are placed on a flat grid of 256·2^zoom/360 pixels per degree on both axes (about 2913 at
 * zoom 12), not the SDK's Mercator projection. Every ACTION_UP, even after a drag, counts as a
 * tap, and the map never pans or zooms by touch. The lifecycle calls and showZoomControls do
 * nothing here, while the SDK's manage its renderer and show zoom buttons.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private PointF toScreen(LatLng point) {
        double pixelsPerDegree = 256 * Math.pow(2, map.status.zoom) / 360;
        return new PointF((float) (getWidth() / 2f + (point.longitude - map.status.target.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2f - (point.latitude - map.status.target.latitude) * pixelsPerDegree));
    }

    private LatLng toLatLng(float x, float y) {
        double pixelsPerDegree = 256 * Math.pow(2, map.status.zoom) / 360;
        return new LatLng(map.status.target.latitude - (y - getHeight() / 2f) / pixelsPerDegree,
                map.status.target.longitude + (x - getWidth() / 2f) / pixelsPerDegree);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? 0xff3b5e3b : 0xfff2efe9);
        paint.setStrokeWidth(6);
        for (OverlayOptions overlay : map.overlays) {
            if (overlay instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) overlay;
                paint.setColor(line.color);
                for (int i = 1; i < line.points.size(); i++) {
                    PointF a = toScreen(line.points.get(i - 1));
                    PointF b = toScreen(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            } else if (overlay instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) overlay;
                if (marker.icon != null && marker.icon.bitmap != null) {
                    PointF p = toScreen(marker.position);
                    canvas.drawBitmap(marker.icon.bitmap, p.x - marker.anchorX * marker.icon.bitmap.getWidth(),
                            p.y - marker.anchorY * marker.icon.bitmap.getHeight(), null);
                }
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            PointF p = toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            paint.setColor(0xff1e88e5);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        if (map.infoWindow != null) {
            PointF p = toScreen(map.infoWindow.position);
            map.infoWindow.view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            map.infoWindow.view.layout(0, 0, map.infoWindow.view.getMeasuredWidth(), map.infoWindow.view.getMeasuredHeight());
            canvas.save();
            canvas.translate(p.x - map.infoWindow.view.getMeasuredWidth() / 2f,
                    p.y + map.infoWindow.yOffset - map.infoWindow.view.getMeasuredHeight());
            map.infoWindow.view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onClick(toLatLng(event.getX(), event.getY()));
        }
        return true;
    }
}
