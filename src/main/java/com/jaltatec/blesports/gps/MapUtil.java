/*
 * Builds Baidu map markers, picks a zoom level for a set of track points, converts coordinates
 * between GPS (WGS-84), GCJ-02 and Baidu BD-09, and saves a screenshot and hands it to the share
 * sheet. The Baidu screenshot path captures the window, pastes the map image supplied by Baidu
 * over it, writes a PNG through saveImage and then calls ShareUtil. The Google helpers run
 * background reachability checks with Bolts tasks and reduce them to a GoogleDomain, either as a
 * Task or by blocking the caller. The only shared state is the static CoordinateConverter, which
 * gpsToBd0911 sets up and reads on every call.
 */
package com.jaltatec.blesports.gps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaltatec.blesports.R;
import com.jaltatec.blesports.ShareUtil;
import com.jaltatec.library.utils.CameraUtil;
import com.jaltatec.library.utils.GpsUtil;
import com.jaltatec.library.utils.Network;
import com.jaltatec.library.utils.ScreenShot;
import com.jaltatec.library.utils.SystemUtil;
import com.jaltatec.library.utils.zhy.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MapUtil {

    private static final String TAG = "BaiduMapUtil";

    /**
     * Shared by every gpsToBd0911 call; each call sets its source type and coordinate before
     * converting, so those three steps must run together for one point at a time.
     */
    private static CoordinateConverter converter = new CoordinateConverter();

    /**
     * Returns options only; the caller adds them to the map. The icon is a horizontal row with the
     * image on the left and bold black text on the right, rendered into a bitmap.
     */
    public static MarkerOptions createBaiduPoiMark(Context context, LatLng pos, Drawable imageDrawable, String title) {
        // create an marker on the baidu map
        View view = getPoiMarkView(context, imageDrawable, title);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        MarkerOptions option;
        // Anchor (0, 0.5) puts the left edge of the icon, at half its height, on pos, so the image
        // rather than the text sits on the point.
        option = new MarkerOptions().position(pos)
                .icon(descriptor)
                .anchor(0, 0.5f);
        return option;
    }

    /**
     * Plain LinearLayout, so its default horizontal orientation places the text after the image.
     */
    @NonNull
    private static View getPoiMarkView(Context context, Drawable imageDrawable, String title) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(imageDrawable);
        linearLayout.addView(imageView);
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(15);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linearLayout.addView(tv);
        return linearLayout;
    }

    public static MarkerOptions createBaiduMark(Context context, LatLng pos, int resId, String title) {
        // add an marker to the baidu map
        BitmapDescriptor descriptor;
        // A null or empty title skips the TextView and uses the bare resource image as the icon.
        if (title != null && title.length() > 0) {
            TextView textView = getTitledMarkView(context, resId, title);
            descriptor = BitmapDescriptorFactory.fromView(textView);
        } else {
            descriptor = BitmapDescriptorFactory.fromResource(resId);
        }
        MarkerOptions option = new MarkerOptions().position(pos).icon(descriptor);
        return option;
    }

    /**
     * The resource is the background with the white title drawn on it, so the marker grows to fit
     * the text.
     */
    @NonNull
    private static TextView getTitledMarkView(Context context, int resId, String title) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setBackgroundResource(resId);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * Fixed icon and fixed marker title, ignoring any context; only the position varies.
     */
    public static MarkerOptions test(LatLng pos) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        MarkerOptions option = new MarkerOptions().position(pos).icon(descriptor).title("位置1");
        return option;
    }

    public static MarkerOptions createBaiduMark(Context context, LatLng pos, int resId) {
        return createBaiduMark(context, pos, resId, null);
    }

    /**
     * 跟路径点的地理位置来计算地图的zoom level.
     */
    public static int getZoomLevel(List<LatLng> list) {
        // Sentinels make the first point set all four edges; with a null or empty list they stay
        // at ±Double.MAX_VALUE and the corners below are built from them.
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        for (int i = 0; list != null && i < list.size(); i++) {
            LatLng latLng = list.get(i);
            double lat = latLng.latitude;
            double lng = latLng.longitude;
            if (lat < bottom) {
                bottom = lat;
            }
            if (lat > top) {
                top = lat;
            }
            if (lng < left) {
                left = lng;
            }
            if (lng > right) {
                right = lng;
            }
        }

        // Length of the bounding-box diagonal from the south-west to the north-east corner, the
        // value DistanceUtil reports for these two points.
        double distance = DistanceUtil.getDistance(new LatLng(bottom, left), new LatLng(top, right));

        int zoom;
        // level = 19
        distance /= 5;
        if (distance < 20) {
            zoom = 19;
        }
        // level = 18
        else if (distance < 50) {
            zoom = 18;
        }
        // level = 17
        else if (distance < 100) {
            zoom = 17;
        }
        // level = 16
        else if (distance < 200) {
            zoom = 16;
        }
        // level = 15
        else if (distance < 500) {
            zoom = 15;
        }
        // level = 14
        else if (distance < 1000) {
            zoom = 14;
        }
        // level = 13
        else if (distance < 2000) {
            zoom = 13;
        }
        // level = 12
        else if (distance < 5000) {
            zoom = 12;
        }
        // level = 11
        else if (distance < 10000) {
            zoom = 11;
        }
        // level = 10
        else if (distance < 20000) {
            zoom = 10;
        }
        // level = 9
        else if (distance < 25000) {
            zoom = 9;
        }
        // level = 8
        else if (distance < 50000) {
            zoom = 8;
        }
        // level = 7
        else if (distance < 100000) {
            zoom = 7;
        }
        // level = 6
        else if (distance < 200000) {
            zoom = 6;
        }
        // level = 5
        else if (distance < 500000) {
            zoom = 5;
        }
        // level = 4
        else if (distance < 1000000) {
            zoom = 4;
        } else {
            zoom = 3;
        }
        return zoom;
    }

    /**
     * Rejects a fix that sits at about (0, 0) and a fix whose getSpeed() is 200 or more;
     * everything else passes.
     */
    public static boolean isLatLngValid(BDLocation location) {
        // Both coordinates must be within 1e-6 of zero, so a real point on only the equator or
        // only the prime meridian still passes.
        if (Math.abs(location.getLatitude()) < 1e-06 && Math.abs(location.getLongitude()) < 1e-06) {
            return false;
        } else if (location.getSpeed() >= 200) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Approximate inverse of gpsToBd0911: runs the forward conversion on the Baidu point and
     * mirrors the result back across it, assuming the offset hardly changes over that short
     * distance.
     */
    public static LatLng bd0911ToGps(LatLng bdLtLng) {
        /*
        spoint = GPS、EDD 转 百度商家
        bpoint = 百度商家 转 GPS、EDD
        可得
        spoint + x = bpoint
        两边加差之后有
        2 * spoint - bpoint = gpoint
         */
        LatLng bLatLng = gpsToBd0911(bdLtLng);
        // Example: if the forward shift here is +0.006 in latitude, Baidu latitude 30.006 converts
        // to 30.012 and this returns 2 × 30.006 − 30.012 = 30.000.
        return new LatLng(2 * bdLtLng.latitude - bLatLng.latitude, 2 * bdLtLng.longitude - bLatLng.longitude);
    }

    /**
     * Goes through the shared converter, so it uses that object's state between the from/coord
     * calls and convert().
     */
    public static LatLng gpsToBd0911(LatLng gpsLatLng) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng 待转换坐标
        converter.coord(gpsLatLng);
        LatLng desLatLng = converter.convert();
        // 转换后的坐标desLatLng
        return desLatLng;
    }

    /**
     * 将image存到sd卡。如果已经存在的，会被overwrite
     *
     * @param bitmap
     * @return file的路径
     */
    public static String saveImage(Bitmap bitmap) {
        // Always the same file name, so each save replaces the previous image.
        File saveImageFile = CameraUtil.newImageInMediaStore("IMG_Smart-iMovement.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveImageFile);
            // PNG is lossless, so the quality argument 60 has no effect; a false return means
            // nothing usable was written and null is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos)) {
                return null;
            }
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        // Reached only after a successful compress and flush; callers treat null as "nothing to
        // share".
        return saveImageFile.getPath();
    }

    /**
     * 对GPS模式的OSM的截屏
     */
    public static void takeOsmScreenShotAndShare(Activity activity) {
        // Plain window capture, used when the map is not the Baidu view, so no map bitmap has to
        // be pasted in.
        Bitmap screenshotBitmap = ScreenShot.takeScreenShot(activity);
        String path = saveImage(screenshotBitmap);
        if (path == null) return;
        ShareUtil.showShare(activity, null, path);
    }

    /**
     * 百度地图模式的截屏。
     * <p/>
     * 原理：首先截图整个屏幕，然后将中间的百度map的图片盖上去。
     * 因为百度map貌似通过opengl直接画到surface上。所以直接的Bitmap的截屏得不到map
     *
     * @param bitmap
     * @param mapView
     * @param activity
     */
    public static void takeBaiduScreenShotAndShare(Bitmap bitmap, MapView mapView, Activity activity) {
        // The bitmap must be the map image Baidu produced for mapView, since it is pasted at that
        // view's position.
        Bitmap screenshotBitmap = compositeScreenShotWithBaiduMap(bitmap, mapView, activity);
        String path = saveImage(screenshotBitmap);
        if (path == null) return;
        ShareUtil.showShare(activity, null, path);
    }

    /**
     * @param bitmap   百度返回的map截屏
     * @param mapView  百度map representation
     * @param activity 不要用ApplicationContext
     * @return
     */
    private static Bitmap compositeScreenShotWithBaiduMap(Bitmap bitmap, MapView mapView, Activity activity) {
        // 截屏整个屏幕
        Bitmap screenshotBitmap = ScreenShot.takeScreenShot(activity);
        // Returning null here makes saveImage fail inside its try, so it returns null and
        // nothing is shared.
        if (screenshotBitmap == null) return null;
        // 替换map位置的图片
        Bitmap copyScreenShot = Bitmap.createBitmap(screenshotBitmap.getWidth(), screenshotBitmap.getHeight(), screenshotBitmap.getConfig());
        // Draws onto a mutable copy because the captured bitmap may be immutable and could not be
        // drawn on directly.
        Canvas canvas = new Canvas(copyScreenShot);
        canvas.drawBitmap(screenshotBitmap, 0, 0, null);

        // The map is pasted at x = 0 and at the view's window y minus the status bar height, which
        // matches a capture that leaves out the status bar and a map view as wide as the screen.
        // Example: window y 300 with a 75 px status bar puts the map top at 225.
        int[] location = new int[2];
        mapView.getLocationInWindow(location);
        // 这里为何是 y-titleBar呢。我也不知道。主要是包括了titleBar、tabBar、navigationBar、statusBar比screen大小高出许多
        // 这里是titleBar 和 statusBar个高度。有可能statusBar的高度也变化
        // 这里面没有包括tabBar 和 navigationBar的高度
        canvas.drawBitmap(bitmap, 0, location[1] - SystemUtil.getStatusBarHeight(activity), null);
        canvas.save(); // save the canvas state
        canvas.restore();

        return copyScreenShot;
    }

    /**
     * Uses GpsUtil's GCJ-02 to WGS-84 routine and wraps its result back into a Baidu LatLng.
     */
    public static LatLng gcj02ToGps(LatLng gcjLatLng) {
        //googlemap gcj02 转 wgs84
        GpsUtil.Gps gps = GpsUtil.gcj_To_Gps84_unsafe(gcjLatLng.latitude, gcjLatLng.longitude);
        LatLng wgsLatLng = new LatLng(gps.getWgLat(), gps.getWgLon());
        return wgsLatLng;
    }

    /**
     * Logs 1 and 4 on the calling thread, while 2 and 3 come from a Bolts background thread, so
     * the relative order of 4 and 2 is not fixed.
     */
    public static void test() {
        L.e("1");
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                L.e("2");
                Thread.sleep(1000);
                L.e("3");
                return null;
            }
        });
        L.e("4");
    }

    /**
     * Task.call runs the callable at once on the calling thread, so the log reads 1, 2, 3, 4 and
     * the caller sleeps for one second.
     */
    public static void test2() {
        L.e("1");
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                L.e("2");
                Thread.sleep(1000);
                L.e("3");
                return null;
            }
        });
        L.e("4");
    }

    /**
     * The continuation of an already completed task runs immediately on this thread, so this also
     * logs 1, 2, 3, 4 and blocks for one second.
     */
    public static void test3() {
        L.e("1");
        Task.forResult(null)
                .onSuccess(new Continuation<Object, Object>() {
                    @Override
                    public Object then(Task<Object> task) throws Exception {
                        L.e("2");
                        Thread.sleep(1000);
                        L.e("3");
                        return null;
                    }
                });
        L.e("4");
    }

    /**
     * 1, 2 and 3 run at once on the calling thread; the final onSuccess waits for the task
     * returned by test42 and then runs on the thread that finished it.
     */
    public static void test4() {
        L.e("1");
        Task.forResult(null)
                .onSuccessTask(new Continuation<Object, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Object> task) throws Exception {
                        L.e("2");
                        Thread.sleep(1000);
                        L.e("3");
                        // Starts 7/8 in the background and returns its task; this thread then goes
                        // on to log 6 without waiting for 7, 8, 4 or 5.
                        return test42();
                    }
                })
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        L.e("4");
                        Thread.sleep(1000);
                        L.e("5");
                        return null;
                    }
                });
        L.e("6");
    }

    /**
     * One-second background task whose completion releases the final continuation in test4.
     */
    private static Task<Void> test42() {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                L.e("7");
                Thread.sleep(1000);
                L.e("8");
                return null;
            }
        });
    }

    /**
     * Result of the reachability checks below; NA is also what each single check returns when its
     * host cannot be reached.
     */
    public enum GoogleDomain {
        NA,//不能连接google服务器
        COM,//通过google.com ping
        CN//通过www.google.cn ping
    }

    /**
     * 返回ping google domain的结果
     */
    public static Task<GoogleDomain> checkGoogleCn() {
        // The onSuccess mapping runs only if the background check did not throw; a thrown error
        // skips it and leaves the returned task faulted.
        L.c();
        return checkServer("www.google.cn").onSuccess(new Continuation<Boolean, GoogleDomain>() {
            @Override
            public GoogleDomain then(Task<Boolean> task) throws Exception {
                boolean isOnline = task.getResult();
                if (L.isDebug) {
                    L.d("ping google.cn result=%s", isOnline);
                }
                if (isOnline) {
                    return GoogleDomain.CN;
                } else {
                    return GoogleDomain.NA;
                }
            }
        });
    }

    public static Task<GoogleDomain> checkGoogleCom() {
        L.c();
        return checkServer("www.google.com").onSuccess(new Continuation<Boolean, GoogleDomain>() {
            @Override
            public GoogleDomain then(Task<Boolean> task) throws Exception {
                boolean isOnline = task.getResult();
                if (L.isDebug) {
                    L.d("ping google.com result=%s", isOnline);
                }
                if (isOnline) {
                    return GoogleDomain.COM;
                } else {
                    return GoogleDomain.NA;
                }
            }
        });
    }

    /**
     * Network.isOnline runs on the Bolts background executor, so this never blocks the caller; its
     * boolean, or its exception, becomes the task's outcome.
     */
    public static Task<Boolean> checkServer(final String serverAdress) {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Network.isOnline(serverAdress);
            }
        });
    }

    /**
     * Starts two single-packet pings at once and returns without waiting; the exit codes are only
     * logged, not returned.
     */
    public static void checkServer() {
        Runtime runtime = Runtime.getRuntime();
        try {
            L.e("1");
            // runtime.exec starts each process and returns without waiting, so both pings run at
            // the same time.
            final Process ipProcess = runtime.exec("/system/bin/ping -c 1 maps.googleapis.com");
            L.e("2");
            final Process ipProcess2 = runtime.exec("/system/bin/ping -c 1 maps.google.cn");

            // Each waiter blocks on its own ping and, once that ping exits with any code, destroys
            // the other process, so whichever ping finishes first ends the other one.
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    L.e("3");
                    int exitValue = ipProcess.waitFor();
                    L.e("4:exitValue=%d", exitValue);
                    return exitValue == 0;
                }
            }).onSuccess(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    L.e("5");
                    ipProcess2.destroy();
                    return null;
                }
            });

            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    L.e("6");
                    int exitValue = ipProcess2.waitFor();
                    L.e("7:exitValue=%d", exitValue);
                    return exitValue == 0;
                }
            }).onSuccess(new Continuation<Boolean, Void>() {
                @Override
                public Void then(Task<Boolean> task) throws Exception {
                    L.e("8");
                    ipProcess.destroy();
                    return null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 询问google服务器domain的可用性, 包括google.cn, google.com
     * <p/>
     * google.cn: 有可能跳过GFW
     * google.com: 容易连接, 但是可能被gfw"mark"
     *
     * @return GoogleDomain
     */
    public static Task<GoogleDomain> pickGoogleServerTask() {
        L.c();
        // Both checks start together inside the continuation, and whenAnyResult completes as soon
        // as either finishes, with that task as its result.
        return Task.forResult(null).continueWithTask(new Continuation<Object, Task<Task<GoogleDomain>>>() {
            @Override
            public Task<Task<GoogleDomain>> then(Task<Object> task) throws Exception {
                List<Task<GoogleDomain>> tasks = new ArrayList<>();
                tasks.add(checkGoogleCn());
                tasks.add(checkGoogleCom());
                // The first check to finish decides the answer even when it reports NA, so a quick
                // failure on one host wins over a slower success on the other.
                return Task.whenAnyResult(tasks);
            }
        }).onSuccess(new Continuation<Task<GoogleDomain>, GoogleDomain>() {
            @Override
            public GoogleDomain then(Task<Task<GoogleDomain>> task) throws Exception {
                // The result is the winning task, which has already finished; its result is the
                // chosen domain.
                Task<GoogleDomain> checkingTask = task.getResult();
                GoogleDomain selectedDomain = checkingTask.getResult();

                if (L.isDebug) {
                    L.i("pick google domain=%s", selectedDomain);
                }
                return selectedDomain;
            }
        });
    }

    /**
     * Same as pickGoogleServerTask(), but blocks here
     *
     * @return GoogleDomain
     */
    public static GoogleDomain pickGoogleServer() {
        L.c();
        // Same race as pickGoogleServerTask, but the caller waits for it, so avoid calling this on
        // the UI thread.
        Task<Task<GoogleDomain>> pick = Task.forResult(null).continueWithTask(new Continuation<Object, Task<Task<GoogleDomain>>>() {
            @Override
            public Task<Task<GoogleDomain>> then(Task<Object> task) throws Exception {
                List<Task<GoogleDomain>> tasks = new ArrayList<>();
                tasks.add(checkGoogleCn());
                tasks.add(checkGoogleCom());
                return Task.whenAnyResult(tasks);
            }
        });

        try {
            if (L.isDebug) {
                L.d("waiting task completion.............");
            }
            // When this returns, pick has finished and so has the winning check it holds, so the
            // nested getResult calls below do not wait.
            pick.waitForCompletion();
            // If the winning check ended with an exception, its getResult gives null rather than
            // NA.
            GoogleDomain selectedDomain = pick.getResult().getResult();
            if (L.isDebug) {
                L.i("pick google domain=%s", selectedDomain);
            }
            return selectedDomain;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait is reported as NA, the same as "no server reachable".
            return GoogleDomain.NA;
        }
    }
}
