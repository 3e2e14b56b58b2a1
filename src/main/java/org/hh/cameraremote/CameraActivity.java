/*
 * Runs a camera screen on the android.hardware.Camera API: it shows a live preview on a
 * SurfaceView and takes pictures from the shutter button or a local broadcast, optionally after a
 * beeping countdown and as a burst of several shots. Surface callbacks and lifecycle methods share
 * the camera, cameraId and isPreviewRunning fields: surfaceCreated or onResume opens the camera,
 * onPause stops the preview and onStop releases the camera. A shot goes from doShutter to a
 * once-a-second runnable on mHandler, then to takePicture (autofocus first), then to
 * onPictureTaken, which saves on a background thread and repeats until snapTime pictures are
 * taken. Button states cycle by index, survive recreation through the saved-state bundle, and are
 * reapplied each time the camera opens.
 */
package org.hh.cameraremote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltatec.library.utils.zhy.L;

import java.io.File;

/**
 * view and take picture.
 * 
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PictureCallback, Camera.PreviewCallback,
		MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Action of the local broadcast that receiver turns into doShutter, so other parts of the app
	 * can fire the shutter.
	 */
	public static final String BROADCAST_TAKE_PICTURE = "reomotecamera.takepicture";

	// flash light
	private static final int FLASH_MODE_COUNT = 3;
	/**
	 * Indices into the flash cycle; doFlashLight steps through them modulo FLASH_MODE_COUNT and
	 * setFlashMode maps each to a Camera.Parameters flash mode.
	 */
	private static final int FLASH_MODE_OFF = 0;
	private static final int FLASH_MODE_ON = 1;
	private static final int FLASH_MODE_AUTO = 2;

	// timer
	private static final int TIMER_COUNT = 3;
	/**
	 * Timer indices; setTimer maps them to the delays _2S and _10S, in milliseconds.
	 */
	private static final int TIMER_OFF = 0;
	private static final int TIMER_2S = 1;
	private static final int TIMER_10S = 2;

	private static final int _2S = 2000;
	private static final int _10S = 10000;

	// snapbt type
	private static final int SNAP_TYPE_COUNT = 4;
	/**
	 * Snap type indices; setSnapType maps each to the matching SNAP_*_TIME, the number of pictures
	 * one shutter press takes.
	 */
	private static final int SNAP_TYPE_1 = 0;
	private static final int SNAP_TYPE_3 = 1;
	private static final int SNAP_TYPE_5 = 2;
	private static final int SNAP_TYPE_10 = 3;
	private static final int SNAP_1_TIME = 1;
	private static final int SNAP_3_TIME = 3;
	private static final int SNAP_5_TIME = 5;
	private static final int SNAP_10_TIME = 10;

	// message type
	public static final int ACTION_TAKE_PICTURE = 1;
	public static final int ACTION_REVERSE_CAMERA = 2;
	public static final int ACTION_EXTRACT_THUMBNAIL = 3;

	/**
	 * 0: rear camera; 1: front camera.
	 */
	private int cameraId;

	/**
	 * Bundle keys for the four button states that onSaveInstanceState writes and onCreate reads
	 * back.
	 */
	private static final String STATE_TIMER = "timer";
	private static final String STATE_FLASH_MODE = "flash";
	private static final String STATE_CAMERA_ID = "cameraId";
	private static final String STATE_SNAP_TYPE = "snap";

	private ImageButton flashBtn;
	private ImageButton timerBtn;
	private ImageButton thumbnailBtn;
	private ImageButton snapBtn;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Both startPreview and stopPreview check this flag, so a second start or stop in a row is
	 * skipped.
	 */
	private boolean isPreviewRunning;

	/**
	 * Countdown length in milliseconds, set by setTimer; doShutter divides it by 1000 to get the
	 * number of beeps.
	 */
	private int time_delay = 0;
	private int timer = 0;
	/**
	 * Starts at 2, FLASH_MODE_AUTO, so the first press of the flash button moves to off.
	 */
	private int flashMode = 2;
	private ImageView rotateImage;

	/** current taked picture file. */
	private File pictureFile;

	private ImageView timerAnimView;
	private int snapTime;
	/**
	 * Pictures taken so far in the current burst; onPictureTaken raises it and resets it to 0 when
	 * the burst ends.
	 */
	private int snapCount;
	private int snapType = 0;
	/**
	 * Ticks of the running countdown, counted by the runnable in doShutter and reset to 0 when
	 * that runnable stops.
	 */
	private int beepCount;

	private SoundPool sndPool;

	/**
	 * Set by the SoundPool load listener; playSound refuses an id whose flag is still false.
	 */
	private boolean isBeep4xSoundLoaded;

	private int beepSoundId;

	private boolean isBeepSoundLoaded;

	private int beep4xSoundId;

	private boolean isSecondAnimation;

	private OrientationEventListener orientationListener;
	private AudioManager audioManager;
	private MediaScannerConnection conn;
	private String sCAN_PATH;
	private AnimationDrawable timerAnimdrawable;

	/**
	 * doReverseCamera cycles cameraId through 0 to CAMERA_COUNT - 1.
	 */
	private static final int CAMERA_COUNT = Camera.getNumberOfCameras();

	/**
	 * The handler runs on the main thread; it carries the countdown runnable and receives messages
	 * such as ACTION_EXTRACT_THUMBNAIL with a Bitmap in obj, and savePicture hands it to
	 * SavePictureThread.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_TAKE_PICTURE:
				doShutter();
				break;
			case ACTION_REVERSE_CAMERA:
				doReverseCamera();
				break;
			case ACTION_EXTRACT_THUMBNAIL:
				Bitmap thumbnail = (Bitmap) msg.obj;

				thumbnailBtn.setImageBitmap(thumbnail);
				break;

			default:
				break;
			}
			// Returning true marks every message as handled, including unknown codes.
			return true;
		}
	});

	/**
	 * Dispatches by view id to the matching action; ids not listed are ignored.
	 */
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.ib_facebook) {
			doFacebook();
		} else if (vid == R.id.ib_flash) {
			doFlashLight();
		} else if (vid == R.id.ib_snap) {
			doSnapCount();
		} else if (vid == R.id.ib_switch) {
			doReverseCamera();
		} else if (vid == R.id.ib_shutter) {
			doShutter();
		} else if (vid == R.id.ib_timer) {
			doTimer();
		} else if (vid == R.id.ib_thumbnail) {
			doThumbnail();
		}
	}

	/**
	 * Show taked picture.
	 */
	private void doThumbnail() {
		L.c();
		// With no picture yet from this session, falls back to the first entry listFiles returns
		// from the picture directory, or to the directory itself when it is empty or cannot be
		// listed.
		if (pictureFile == null) {
			File pFile = CameraUtil.getPictureDirectory();
			File[] files = pFile.listFiles();
			if (files == null || files.length <= 0) {
				pictureFile = CameraUtil.getPictureDirectory();
			} else {
				pictureFile = files[0];
			}
		}
		// The viewer opens only after the scan finishes, in onScanCompleted.
		startScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever request and result come back, opens pictureFile in an image viewer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(pictureFile), "image/*");
		startActivity(intent);
	}

	/**
	 * set timer state.
	 */
	private void doTimer() {
		// Cycles 0, 1, 2 and back to 0, that is off, 2 s, 10 s.
		timer = ++timer % TIMER_COUNT;
		setTimer(timer);
	}

	/**
	 * @param state
	 *            state value: {@link #TIMER_OFF}.
	 */
	private void setTimer(int state) {
		switch (state) {
		case TIMER_OFF:
			time_delay = 0;
			timerBtn
					.setBackgroundResource(R.drawable.icon_timer_off);
			break;
		case TIMER_2S:
			time_delay = _2S;
			timerBtn
					.setBackgroundResource(R.drawable.icon_timer_2s);
			break;
		case TIMER_10S:
			time_delay = _10S;
			timerBtn
					.setBackgroundResource(R.drawable.icon_timer_10s);
			break;

		default:
			break;
		}
	}

	/**
	 * With a 2 s timer, delayTick is 2: tick 1 plays beep, tick 2 plays beep4x, tick 3 calls
	 * takePicture, and tick 4 stops and resets beepCount. With no timer, tick 1 takes the picture
	 * and tick 2 stops.
	 */
	private void doShutter() {
		startTimerAnimate();

		final int delayTick = time_delay / 1000;
		Runnable soundRunnable = new Runnable() {

			@Override
			public void run() {
				beepCount++;
				// The method returns before reposting, so the once-a-second chain ends here.
				if (beepCount == delayTick + 2) {
					mHandler.removeCallbacks(this);
					beepCount = 0;
					return;
				}
				if (time_delay != 0 && beepCount < delayTick) {
					playSound(beepSoundId);
				} else if (time_delay != 0 && beepCount == delayTick) {
					playSound(beep4xSoundId);
				} else {
					takePicture();
				}
				mHandler.postDelayed(this, 1000);
			}

		};

		mHandler.post(soundRunnable);
	}

	/**
	 * Take picture and save.
	 */
	private void takePicture() {
		// The camera is null between onStop and the next initCamera, and then the shot is dropped.
		if (camera == null) {
			return;
		}
		startShutterAnimation();
		// Each picture is taken from inside the autofocus callback; onPictureTaken then receives
		// the JPEG data.
		camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera camera) {

				if (L.isDebug) {
					L.i("onAutoFocus");
				}
				if (success) {
					camera.takePicture(null, null, CameraActivity.this);
				} else {
					if (L.isDebug) {
						L.w("onAutoFocus: failed.");
					}
					// A scene that can't be focused (too dark, say) is taken as it is.
					camera.takePicture(null, null, CameraActivity.this);
				}

			}
		});

	}

	/**
	 * Animation.
	 */
	private void startTimerAnimate() {
		// TIMER_OFF has no countdown animation and returns before the view is touched.
		switch (timer) {
		case TIMER_OFF:
			return;
		case TIMER_2S:
			timerAnimdrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.anim_2s);
			break;
		case TIMER_10S:
			timerAnimdrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.anim_10s);
			break;

		default:
			break;
		}
		timerAnimView.setImageDrawable(timerAnimdrawable);

		timerAnimdrawable.start();
	}

	/**
	 * reverse camera.
	 */
	private void doReverseCamera() {
		// A device with one camera keeps it and just shows a toast.
		if (CAMERA_COUNT == 1) {
			Toast.makeText(this, "Only one camera,cant't reverse.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The animation starts before cameraId changes, so its drawable matches the camera being
		// left.
		startReverseAnimation();

		// With two cameras this goes 0, 1, 0.
		cameraId = ++cameraId % CAMERA_COUNT;
		// initCamera releases the old camera through openCamera, opens the new one and reapplies
		// button states; the preview must then be attached to the surface again.
		initCamera();

		setPreviewAndStart(this.holder);
	}

	private void startReverseAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.anim_reverse);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the background after the animation hides the overlay until the next
				// animation.
				rotateImage.setBackgroundResource(0);
			}
		});
		rotateImage.setAnimation(animation);

		if (cameraId == 0) {
			rotateImage.setBackgroundResource(R.drawable.reverse);
		} else {
			rotateImage.setBackgroundResource(R.drawable.reverse1);
		}

		rotateImage.startAnimation(animation);
	}

	/**
	 * A shutter flash shown over the preview for each picture, on the same rotateImage overlay
	 * that the reverse animation uses.
	 */
	private void startShutterAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.anim_shutter);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rotateImage.setBackgroundResource(0);
			}
		});
		rotateImage.setAnimation(animation);

		if (cameraId == 0) {
			rotateImage.setBackgroundResource(R.drawable.shutter);
		} else {
			rotateImage.setBackgroundResource(R.drawable.shutter1);
		}

		rotateImage.startAnimation(animation);
	}

	private void doSnapCount() {
		// Cycles 1, 3, 5 and 10 pictures, then back to 1.
		snapType = ++snapType % SNAP_TYPE_COUNT;
		setSnapType(snapType);
	}

	/**
	 * @param state
	 *            state value: {@link #SNAP_TYPE_1}, ...
	 */
	private void setSnapType(int state) {
		switch (state) {
		case SNAP_TYPE_1:
			snapTime = SNAP_1_TIME;
			snapBtn.setBackgroundResource(R.drawable.snap_1);
			break;
		case SNAP_TYPE_3:
			snapTime = SNAP_3_TIME;
			snapBtn.setBackgroundResource(R.drawable.snap_3);
			break;
		case SNAP_TYPE_5:
			snapTime = SNAP_5_TIME;
			snapBtn.setBackgroundResource(R.drawable.snap_5);
			break;
		case SNAP_TYPE_10:
			snapTime = SNAP_10_TIME;
			snapBtn.setBackgroundResource(R.drawable.snap_10);
			break;

		default:
			break;
		}
	}

	private void doFlashLight() {
		// Id 1 is treated as the front camera here, as in setFlashMode.
		if (cameraId == 1) {
			Toast.makeText(this, "Front camera have no flash light.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// From the default 2, presses give 0 off, 1 on, 2 auto.
		flashMode = ++flashMode % FLASH_MODE_COUNT;
		setFlashMode(flashMode);
	}

	/**
	 * Share the last picture.
	 */
	private void doFacebook() {
		// Only a picture taken or chosen in this session can be shared.
		if (pictureFile == null) {
			Toast.makeText(this, "Take picture first.", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pictureFile));
		intent.setType("image/jpeg");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.c();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		// Restored states are applied later, when initCamera opens the camera.
		if (savedInstanceState != null) {
			cameraId = savedInstanceState.getInt(STATE_CAMERA_ID);
			flashMode = savedInstanceState.getInt(STATE_FLASH_MODE);
			timer = savedInstanceState.getInt(STATE_TIMER);
			snapType = savedInstanceState.getInt(STATE_SNAP_TYPE);

			if (L.isDebug) {
				L.d("onCreate: flashMode=%d, snapType=%d, timer=%d, cameraId=%d",
						flashMode, snapType, timer, cameraId);
			}
		}

		init();

		// Registered here and unregistered in onDestroy, so broadcasts reach the activity for its
		// whole life, even while stopped.
		registerReceiver();
	}

	private void init() {
		initView();
		initSurface();
		initSoundPool();
	}

	private void initSoundPool() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Up to 3 sounds at once on the music stream.
		sndPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				if (L.isDebug) {
					L.i("onLoadComplete : sampleId=" + sampleId);
				}
				// Status 0 means the load succeeded; a failed sample keeps its flag false, so
				// playSound skips it.
				if (soundPool == null || status != 0) {
					return;
				}
				if (sampleId == beep4xSoundId) {
					isBeep4xSoundLoaded = true;
				}
				if (sampleId == beepSoundId) {
					isBeepSoundLoaded = true;
				}

			}
		});
		loadSound();
	}

	private void playSound(int sndId, int loop) {
		if (!isSoundLoaded(sndId)) {
			if (L.isDebug) {
				L.w("sound(soundId=" + sndId + ") load is not completed.");
			}
			return;
		}
		// Plays at the music stream's current volume relative to its maximum, for example 6 of 15
		// gives 0.4 for both channels.
		float streamVolume = (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / maxVolume;
		// Priority 1, loop count as given (0 plays once), rate 1 for normal speed.
		sndPool.play(sndId, streamVolume, streamVolume, 1, loop, 1f);
	}

	private void playSound(int sndId) {
		playSound(sndId, 0);
	}

	private void playBeepSound(int loop) {
		playSound(beepSoundId, loop);
	}

	private void playBeep4xSound(int loop) {
		playSound(beep4xSoundId, loop);
	}

	private boolean isSoundLoaded(int soundId) {
		return (soundId == beep4xSoundId && isBeep4xSoundLoaded)
				|| (soundId == beepSoundId && isBeepSoundLoaded);
	}

	private void loadSound() {
		beep4xSoundId = sndPool.load(this, R.raw.beepx4, 1);
		beepSoundId = sndPool.load(this, R.raw.beep, 1);

	}

	private void initSurface() {
		if (L.isDebug) {
			L.i("initSurface:");
		}
		surfaceView = (SurfaceView) findViewById(R.id.sv_camera);
		holder = surfaceView.getHolder();
		// This callback lets surfaceCreated, surfaceChanged and surfaceDestroyed drive camera
		// opening and preview.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void initView() {
		flashBtn = (ImageButton) findViewById(R.id.ib_flash);
		timerBtn = (ImageButton) findViewById(R.id.ib_timer);
		timerAnimView = (ImageView) findViewById(R.id.iv_anim_timer);

		thumbnailBtn = (ImageButton) findViewById(R.id.ib_thumbnail);
		rotateImage = (ImageView) findViewById(R.id.iv_anim_reverse);

		snapBtn = (ImageButton) findViewById(R.id.ib_snap);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (L.isDebug) {
			L.i("surfaceCreated");
		}
		// The camera opens once the surface exists; the preview itself starts in surfaceChanged.
		initCamera();
	}

	private void initCamera() {
		if (L.isDebug) {
			L.i("initCamera:");
		}
		if (openCamera(cameraId)) {
			if (L.isDebug) {
				L.i("initCamera: camera(id=" + cameraId + ") opened");
			}

			CameraUtil.setCameraDisplayOrientation(this, cameraId, camera);

			// Reapplies the restored or current button states to the new camera and the buttons.
			setFlashMode(flashMode);
			setTimer(timer);
			setSnapType(snapType);
		}
	}

	private boolean openCamera(int id) {
		// Any camera held is released first, because a camera must be released before it or
		// another one is opened.
		killCamera();
		camera = Camera.open(id);
		return camera != null;
	}

	private void startPreview() {
		if (L.isDebug) {
			L.i("startPreview:");
		}
		if (camera != null && !isPreviewRunning) {
			camera.startPreview();
		}
		isPreviewRunning = true;
	}

	private void setFlashMode(int flashMode) {
		// The front camera gets no flash, and its button image is left unchanged.
		if (cameraId == 1) {
			return;
		}
		String mode = "";
		switch (flashMode) {
		case FLASH_MODE_OFF:
			mode = Camera.Parameters.FLASH_MODE_OFF;
			flashBtn.setBackgroundResource(R.drawable.icon_flash_off);
			break;
		case FLASH_MODE_ON:
			mode = Camera.Parameters.FLASH_MODE_ON;
			flashBtn.setBackgroundResource(R.drawable.icon_flash_on);
			break;
		case FLASH_MODE_AUTO:
			mode = Camera.Parameters.FLASH_MODE_AUTO;
			flashBtn.setBackgroundResource(R.drawable.icon_flash_auto);
			break;

		default:
			break;
		}

		// The mode is set only if the camera lists it as supported; otherwise only the button
		// image changes.
		Camera.Parameters parama = camera.getParameters();
		if (parama.getSupportedFlashModes() != null
				&& parama.getSupportedFlashModes().contains(mode)) {
			parama.setFlashMode(mode);
			camera.setParameters(parama);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (L.isDebug) {
			L.i("surfaceChanged");
		}
		if (holder.getSurface() == null) {
			return;
		}
		// Make sure to stop the preview before resizing or reformatting it.
		try {
			// Exceptions are swallowed so that setPreviewAndStart still runs.
			stopPreview();
		} catch (Exception e) {
		}

		// start preview with new settings
		setPreviewAndStart(holder);
	}

	private void setPreviewAndStart(SurfaceHolder holder) {
		try {
			// Any failure here is logged, and the preview stays off.
			camera.setPreviewDisplay(holder);
			startPreview();
		} catch (Exception e) {
			L.e("Error starting camera preview: " + e.getMessage());
		}
	}

	private void stopPreview() {
		if (L.isDebug) {
			L.i("stopPreview:");
		}
		if (camera != null && isPreviewRunning) {
			camera.stopPreview();
		}
		isPreviewRunning = false;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (L.isDebug) {
			L.i("surfaceDestroyed");
		}
		// Clearing surfaceView makes initWhenNeeded build and register the surface again on the
		// next resume.
		holder.removeCallback(this);
		surfaceView = null;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (L.isDebug) {
			L.i("onPictureTaken");
		}
		snapCount++;
		try {
			// Files are numbered by snapCount within the burst.
			pictureFile = CameraUtil.getOutputMediaFile(1, snapCount);
			savePicture(data, pictureFile);
			// The save runs on its own thread, so the preview, which the camera stops after each
			// picture, restarts right away.
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With snapTime 3, shots 1 and 2 call takePicture again, and shot 3 resets snapCount to 0.
		if (snapCount < snapTime) {
			takePicture();
		} else {
			snapCount = 0;
		}

	}

	private void killCamera() {
		if (L.isDebug) {
			L.i("killCamera:");
		}
		if (camera != null) {
			try {
				// Failures are ignored so that the camera is still released.
				stopPreview();
			} catch (Exception e) {
			}
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		if (L.isDebug) {
			L.i("onPause:");
		}
		// Pausing stops the listener and the preview; the camera stays open until onStop.
		orientationListener.disable();
		stopPreview();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (L.isDebug) {
			L.i("onResume:");
		}
		initWhenNeeded();
		super.onResume();
	}

	/**
	 * Rebuilds what pause, stop or surfaceDestroyed took down: the surface callback, the camera,
	 * the preview on the stored holder and a new orientation listener.
	 */
	private void initWhenNeeded() {
		if (surfaceView == null) {
			initSurface();
		}
		if (camera == null) {
			initCamera();
		}
		setPreviewAndStart(this.holder);
		initOrientationListener();
	}

	private void initOrientationListener() {
		// The previous listener is disabled so that only one stays enabled.
		if (orientationListener != null) {
			orientationListener.disable();
		}
		orientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN)
					return;
				Camera.CameraInfo info = new Camera.CameraInfo();
				// Reads the current cameraId on each event, so it follows camera switches.
				Camera.getCameraInfo(cameraId, info);
				// Rounds the device angle to the nearest multiple of 90: 50 gives 90, 314 gives
				// 270 and 330 gives 360.
				orientation = ((orientation + 45) / 90 * 90);
				int rotation = 0;
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// Front camera, e.g. info.orientation 270 and orientation 90 give (270 - 90 +
					// 360) % 360 = 180.
					rotation = (info.orientation - orientation + 360) % 360;
				} else { // back-facing camera
					// For example, info.orientation 90 and orientation 360 give 450 % 360 = 90.
					rotation = (info.orientation + orientation) % 360;
				}
				if (camera == null) {
					return;
				}
				Camera.Parameters parameters = camera.getParameters();
				// Sets the rotation recorded for JPEGs taken later; the preview is not turned.
				parameters.setRotation(rotation);
				camera.setParameters(parameters);
			}
		};

		if (orientationListener.canDetectOrientation()) {
			if (L.isDebug) {
				L.v("Can detect orientation");
			}
			orientationListener.enable();
		} else {
			if (L.isDebug) {
				L.v("Cannot detect orientation");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (L.isDebug) {
			L.d("onSaveInstanceState: flashMode=%d, snapType=%d, timer=%d, cameraId=%d",
					flashMode, snapType, timer, cameraId);
		}
		outState.putInt(STATE_FLASH_MODE, flashMode);
		// pictures per shot
		outState.putInt(STATE_SNAP_TYPE, snapType);
		// time delay mode
		outState.putInt(STATE_TIMER, timer);
		// reverse camera
		outState.putInt(STATE_CAMERA_ID, cameraId);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		if (L.isDebug) {
			L.i("onStop:");
		}
		// Releasing the camera here frees it for other apps; onResume opens it again through
		// initWhenNeeded.
		killCamera();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (L.isDebug) {
			L.i("onDestroy:");
		}
		super.onDestroy();
		unregisterReceiver();
		sndPool.release();
		setResult(RESULT_OK);
	}

	/**
	 * Save picture data to file.
	 */
	private void savePicture(byte[] data, File pictureFile) throws Exception {
		// The thumbnail size is the button's size less 10 pixels.
		int width = thumbnailBtn.getWidth() - 10;
		int height = thumbnailBtn.getHeight() - 10;

		// start returns at once, and the data and file go to the background thread along with
		// mHandler.
		new SavePictureThread(this, mHandler, data, pictureFile, width,
				height).start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (L.isDebug) {
			L.i("onConfigurationChanged:");
		}
		int orientation = newConfig.orientation;

		// Only landscape builds the layout again.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.camera);
			// The new layout has new views, so the fields and the surface callback are bound again
			// before initWhenNeeded restarts the camera and preview.
			initView();
			initSurface();
			initWhenNeeded();
			View barView = findViewById(R.id.layout_bar);
			Bitmap img = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.bar_640_108)).getBitmap();
			Matrix m = new Matrix();
			// Rotates the bar background by -90 degrees to fit the landscape layout.
			m.setRotate(-90);
			img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m,
					true);
			barView.setBackground(new BitmapDrawable(getResources(), img));
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (L.isDebug) {
			L.i("onPreviewFrame:");
		}
	}

	private void startScan() {
		if (L.isDebug) {
			L.d("conn=%s", conn);
		}
		// A previous connection is closed so that only one scan request stays open.
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		if (L.isDebug) {
			L.d("conn=%s, pic path=%s", conn, pictureFile.getPath());
		}
		conn.scanFile(pictureFile.getPath(), "image/*");

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

		try {
			if (L.isDebug) {
				L.d("uri=%s, path=%s, conn=%s", uri, path, conn);
			}
			// A null uri means the scanner did not add the file, and then no viewer opens.
			if (uri != null) {// uri is existed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(pictureFile), "image/*");
				startActivity(intent);

				if (L.isDebug) {
					L.d("open pic viewer app");
				}
			}

		} catch (Exception e) {
			L.e(e);
		} finally {
			// The connection is closed and cleared after every scan, whether it succeeded or not.
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_TAKE_PICTURE);
		LocalBroadcastManager.getInstance(CameraActivity.this)
				.registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(CameraActivity.this)
				.unregisterReceiver(receiver);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (L.isDebug) {
				L.d("onReceive,action=" + action);
			}
			if (BROADCAST_TAKE_PICTURE.equals(action)) {
				// Does the same as the shutter button, including the timer and burst settings.
				doShutter();
			}
		}
	};

}
