package org.hh.cameraremote;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the remote camera keeps its pictures, and how its preview is turned.
 */
public class CameraUtil {
	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * @return the folder of the pictures, made when missing
	 */
	public static File getPictureDirectory() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraRemote");
		dir.mkdirs();
		return dir;
	}

	/**
	 * @param index the shot's number within a burst
	 * @return a new picture file named by the time and the index, or null for another type
	 */
	public static File getOutputMediaFile(int type, int index) {
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(getPictureDirectory(), "IMG_" + time + "_" + index + ".jpg");
	}

	/**
	 * Turns the preview to match the display rotation and the camera's mounting.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
