/*
 * Records a GPS movement session, shows its running statistics, saves it as a named track and
 * displays tracks picked from a saved list. Starting checks that GPS is on, then starts the map
 * fragment's location client and a one-second timer. Distance reports from the fragment and timer
 * ticks both update `tempEntity`, and `updateInfo` renders it. Pausing stops both sources, and
 * saving builds a new `TrackEntity` from the fragment's points and stores it through `TrackBiz`.
 * The shared counter `second` is zero whenever no unsaved recording exists, and most branches test
 * it.
 */
package com.jaltatec.blesports.hband.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.db.TrackEntity;
import com.jaltatec.blesports.gps.IMapAdapter;
import com.jaltatec.blesports.gps.MapFragmentBase;
import com.jaltatec.blesports.gps.MapUtil;
import com.jaltatec.blesports.gps.track.TrackBiz;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.blesports.util.Formula;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.UnitConverter;
import com.jaltatec.library.utils.trinea.StringUtils;
import com.jaltatec.library.utils.zhy.L;
import com.jaltatec.library.utils.zhy.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the fragment's listener for map loading, GPS strength and distance changes. It is
 * registered on the application object for its whole lifetime.
 */
public class MovementActivity extends AppCompatActivity implements MovementMapFragment.InfoListener, MapFragmentBase.MapFragmentListener {
	@BindView(R.id.title)
	TextView title;

	@BindView(R.id.tv_gps_status)
	TextView gpsStatusTv;

	@BindView(R.id.layout_start)
	ViewGroup startLayout;

	@BindView(R.id.layout_info)
	ViewGroup infoLayout;
	@BindView(R.id.tv_pace_value)
	TextView paceTv;
	@BindView(R.id.tv_pace_unit)
	TextView paceUnitTv;
	@BindView(R.id.tv_km_value)
	TextView meterTv;
	@BindView(R.id.tv_km_unit)
	TextView meterUnitTv;
	@BindView(R.id.tv_time_value)
	TextView timeTv;
	@BindView(R.id.tv_kcal_value)
	TextView kcalTv;
	@BindView(R.id.tv_kcal_unit)
	TextView kcalUnitTv;
	@BindView(R.id.tv_max_value)
	TextView speedMaxTv;
	@BindView(R.id.tv_max_unit)
	TextView speedMaxUnitTv;
	@BindView(R.id.tv_avg_value)
	TextView speedAvgTv;
	@BindView(R.id.tv_avg_unit)
	TextView speedAvgUnitTv;
	@BindView(R.id.btn_start)
	TextView startBtn;
	@BindView(R.id.btn_pause)
	TextView pauseBtn;
	@BindView(R.id.btn_lock)
	ImageView lockBtn;
	@BindView(R.id.btn_continue)
	TextView continueBtn;
	@BindView(R.id.btn_stop)
	TextView saveBtn;

	/**
	 * Enforced on the save dialog's text field through an `InputFilter.LengthFilter`, so typed or
	 * pasted names are cut at 32 characters.
	 */
	private static final int MAX_NAME_LENGTH = 32;
	/**
	 * Request codes that `onActivityResult` uses to tell the list, GPS settings and lock screens
	 * apart.
	 */
	private static final int REQ_LIST = 55;
	private static final int REQ_GPS = 60;
	private static final int REQ_UNLOCK = 65;

	private MovementMapFragment mapFragment;
	private Handler mHander = new Handler();
	/**
	 * Active seconds counted by `timer`. Zero means a new recording: `start()` resets the session
	 * only then, and `isDataSaved()` treats zero as nothing to save.
	 */
	private int second;
	private boolean isStarted;
	private String startTime;
	private String endTime;

	/**
	 * Live statistics of the current recording, replaced by a fresh entity when a new recording
	 * starts. `save()` does not write this object; it builds its own from the fragment.
	 */
	private TrackEntity tempEntity = new TrackEntity();
	private boolean isLocked;
	/**
	 * True while a track from the list is displayed. Back then returns to the start layout instead
	 * of leaving.
	 */
	private boolean isShowingHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.c();

		CrashHandler.getInstance().init(this);
		setContentView(R.layout.koomii_movement);

		// Must run before any bound view is used, including in `showStartLayout()` and
		// `updateUnits()` just below.
		ButterKnife.bind(this);
		initStatusBar();

		showStartLayout();

		initMap();

		updateUnits();

		BleSportsApplication app = BleSportsApplication.getInstance();
		app.setMovementActivity(this);
	}

	private void initStatusBar() {
		StatusBarUtil.setColor(this, getResources().getColor(R.color.koomii_tab_bgcolor), 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.c();

		// Removes the pending timer callback and stops location updates, so the `Handler` does not
		// keep ticking after the activity is destroyed.
		pause();
		BleSportsApplication app = BleSportsApplication.getInstance();
		app.setMovementActivity(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.c();
	}

	public void resumeMapFragment() {
		mapFragment.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.c();
	}


	private void initMap() {
		mapFragment = MovementMapFragment.newInstance(IMapAdapter.EMapType.BAIDU_NORMAL, this);
		getFragmentManager().beginTransaction().add(R.id.map_conainer, mapFragment).commit();
	}

	@OnClick(R.id.title)
	void onTitleClicked() {
		// `isDataSaved()` returns true when there is nothing to lose, so only an unsaved recording
		// asks for confirmation before the list opens.
		if (!isDataSaved()) {
			showConfirmAlert(false);
		} else {
			showListActivity();
		}
	}

	private void showListActivity() {
		startActivityForResult(new Intent(this, MovementListActivity.class), REQ_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_LIST:
			if (resultCode == Activity.RESULT_OK) {
				onListItemSelected(data);
			}
			break;

		// The result code is ignored here, and `start()` checks GPS again. If it is still off, the
		// alert simply reappears.
		case REQ_GPS:
			onStartBtnClicked();
			break;

		// Any return from the lock screen, whatever its result, restores the unlocked pause
		// layout.
		case REQ_UNLOCK:
			showInfoPauseUnlockLayout();
			break;
		}
	}

	private void onListItemSelected(Intent data) {
		// `clear()` pauses and zeroes `second`, so a recording in progress is discarded. The user
		// already confirmed this in `showConfirmAlert`.
		clear();
		isShowingHistory = true;
		showInfoHistoryLayout();

		TrackEntity trackEntity = (TrackEntity) data.getSerializableExtra("trackEntity");
		showTrack(trackEntity);
	}

	private void showTrack(TrackEntity trackEntity) {
		updateInfo(trackEntity);
		updateMap(trackEntity);
	}

	private void updateMap(TrackEntity trackEntity) {
		mapFragment.clearMyLocation();
		mapFragment.clearMap();
		mapFragment.addTrackMarks(getTrackPoints(trackEntity), 0);
	}

	private List<LatLng> getTrackPoints(TrackEntity trackEntity) {
		// Stored format is "lat lon" pairs, each followed by a comma, as `getLatLngString` writes
		// them. `split` drops the trailing empty entry, but an empty string yields one empty
		// element, hence the length check. For example, "30.1 120.2,30.3 120.4," gives two points.
		String[] latLngArray = trackEntity.getCoordinate_array().split(",");
		if (L.isDebug) {
			L.d("refreshMapView: latLngArray length=" + latLngArray.length);
		}
		List<LatLng> points = new ArrayList<>();
		for (int i = 0; i < latLngArray.length; i++) {
			if (latLngArray[i].length() == 0) {
				continue;
			}
			String[] parts = latLngArray[i].split(" ");
			LatLng p = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
			// Stored coordinates are GPS values and are converted to BD-09 for the map.
			// `getLatLngString` does the reverse.
			p = MapUtil.gpsToBd0911(p);
			points.add(p);
		}
		return points;
	}

	private void updateInfo(TrackEntity entity) {
		double km = entity.getMeter() / 1000.;
		double speedMax = entity.getSpeed_max();
		double speedAvg = entity.getSpeed_avg();
		// Clamps the maximum so the display never shows a max speed below the average.
		if (speedMax < speedAvg) {
			speedMax = speedAvg;
		}
		int kcal = entity.getKcal();
		double paceSecond = Formula.getPace(entity.getActive_sec(), entity.getMeter());

		// Distance and speeds are converted km to miles. Pace is time per distance, so it takes
		// the opposite conversion.
		if (!SettingConfig.isMetric()) {
			km = UnitConverter.kmToMileDouble(km);
			speedMax = UnitConverter.kmToMileDouble(speedMax);
			speedAvg = UnitConverter.kmToMileDouble(speedAvg);
			paceSecond = UnitConverter.mileToKmDouble(paceSecond);
		}

		if (L.isDebug) {
			L.d("second=%d,km=%f, speedMax=%.1f, speedAvg=%.1f, kcal=%d, paceSecond=%.1f",
					entity.getActive_sec(), km, speedMax, speedAvg, kcal, paceSecond);
		}
		setTimeTv(entity.getActive_sec());
		meterTv.setText(StringUtils.formatUS("%.1f", km));
		kcalTv.setText(kcal + "");
		kcalUnitTv.setText(getString(R.string.kcal_unit, "kCal"));
		// The cast truncates fractional seconds before formatting.
		paceTv.setText(DateUtil.formatMMss2FromSecond((int) paceSecond));
		speedMaxTv.setText(StringUtils.formatUS("%.1f", speedMax));
		speedAvgTv.setText(StringUtils.formatUS("%.1f", speedAvg));

		updateUnits();
	}

	/**
	 * Sets only the unit labels. It runs after every info refresh, so a changed metric setting
	 * shows on the next refresh.
	 */
	private void updateUnits() {
		int meterUnit;
		String speedUnit;
		String paceUnit = "min/km";
		if (!SettingConfig.isMetric()) {
			meterUnit = R.string.mi;
			speedUnit = "mi/h";
			paceUnit = "min/mi";
		} else {
			meterUnit = R.string.kilometer;
			speedUnit = "km/h";
		}

		meterUnitTv.setText(getString(meterUnit));
		kcalUnitTv.setText(getString(R.string.kcal_unit, "kCal"));
		paceUnitTv.setText(getString(R.string.pace_unit, paceUnit));
		speedMaxUnitTv.setText(getString(R.string.max_speed_unit, speedUnit));
		speedAvgUnitTv.setText(getString(R.string.avg_speed_unit, speedUnit));
	}

	private void clear() {
		// Pausing first stops the timer, so no tick lands after the counters are reset.
		pause();

		second = 0;
		clearInfo();
		mapFragment.clear();
	}

	private void clearInfo() {
		timeTv.setText("00:00:00");
		kcalTv.setText("0");
		meterTv.setText("0");
		paceTv.setText("0'0\"");
		speedMaxTv.setText("0");
		speedAvgTv.setText("0");
	}

	@OnClick(R.id.btn_start)
	public void onStartBtnClicked() {
		// When GPS is off, `start()` has already shown the alert, and the layout stays as it is.
		if (!start()) {
			return;
		}

		showInfoPauseUnlockLayout();
	}

	@OnClick(R.id.btn_pause)
	public void onPauseBtnClicked() {
		pause();

		showInfoContinueLayout();
	}

	@OnClick(R.id.btn_continue)
	public void onContinueBtnClicked() {
		// Shares the start path. Because `second` is nonzero after a pause, `start()` keeps the
		// existing time and route.
		onStartBtnClicked();
	}

	private boolean start() {
		if (!isGpsEnabled()) {
			showGpsAlert();
			return false;
		}

		// second == 0 marks a new recording, so the start time, the display and the route are
		// reset only then. Continuing after a pause keeps the time and points gathered so far.
		if (second == 0) {
			isShowingHistory = false;
			startTime = DateUtil.getCurrentCompatDateTimeString();
			clearInfo();
			mapFragment.clear();
			tempEntity = new TrackEntity();
		}

		// The location client is started on every start, including a continue, and `pause()` is
		// its only stop.
		mapFragment.startLocationClient();
		if (L.isDebug) {
			L.e("timer started...........");
		}
		// The first tick comes one second later, and each tick reposts itself until `pause()`
		// removes it.
		mHander.postDelayed(timer, 1000);
		isStarted = true;
		return true;
	}

	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	private void openGpsSetting() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, REQ_GPS);
	}

	private void showGpsAlert() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.popup_title)
				.setMessage(R.string.open_gps)
				.setPositiveButton(R.string.popup_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openGpsSetting();
					}
				})
				.setNegativeButton(R.string.next_time, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false)
				.show();
	}


	private void pause() {
		// Removing callbacks when none are posted does nothing, so `pause()` can run from
		// `clear()`, `doBack()` and `onDestroy()` in any state.
		mHander.removeCallbacks(timer);
		mapFragment.stopLocationClient();
		isStarted = false;
	}


	/**
	 * Ticks once per second; refreshes the summary info every 5 seconds.
	 */
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			second++;
			setTimeTv(second);
			// For example, at `second` = 10 the average speed is recomputed from the last known
			// distance, while seconds 6 to 9 update only the clock.
			if (second % 5 == 0) {
				updateInfo(second);
			}

			mHander.postDelayed(timer, 1000);
		}
	};

	private void setTimeTv(int second) {
		timeTv.setText(DateUtil.formatTimeFromSecond(second));
	}

	@OnClick(R.id.btn_stop)
	public void onSaveBtnClicked() {
		pause();
		// The end time is taken when stop is pressed, not when the name is confirmed. Cancelling
		// the dialog leaves the recording paused, and continuing is possible.
		endTime = DateUtil.getCurrentCompatDateTimeString();
		showSaveDialog();
	}

	private void showSaveDialog() {
		final EditText routeNameEt = new EditText(this);
		InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_NAME_LENGTH);
		routeNameEt.setFilters(new InputFilter[]{lengthFilter});

		new AlertDialog.Builder(this)
				.setTitle(R.string.movement_name)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(routeNameEt)
				.setPositiveButton(R.string.popup_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = routeNameEt.getEditableText().toString();
						// A blank or whitespace-only name falls back to the recording's start
						// time.
						if ("".equals(name.trim())) {
							name = startTime;
						}
						saveRoute(name);
					}
				}).setNegativeButton(R.string.popup_cancel, null)
				.show();
	}

	private void saveRoute(String name) {
		// Duplicate names abort the save with a toast. The recording stays intact, so stop can be
		// pressed again to choose another name.
		if (TrackBiz.getInstance().isTrackNameExist(name)) {
			T.showShort(this, R.string.toast_movment_name_exist);
			return;
		}

		save(name);

		// Zeroing `second` marks the data as saved, so the next start begins a new recording and
		// back no longer asks for confirmation.
		second = 0;
		clearInfo();
		mapFragment.clearMap();
		showStartLayout();
	}

	@OnClick(R.id.btn_share)
	public void onShareBtnClicked() {
		mapFragment.share();
	}

	@OnClick(R.id.back)
	public void onBackClicked() {
		// In history mode back only discards the displayed track, and no confirmation is needed
		// since nothing was recorded.
		if (isShowingHistory) {
			clear();
			isShowingHistory = false;
			showStartLayout();
			return;
		}

		if (!isDataSaved()) {
			showConfirmAlert(true);
		} else {
			doBack();
		}
	}

	private void doBack() {
		pause();
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * True when there is no recorded movement worth saving.
	 */
	private boolean isDataSaved() {
		// A route needs at least two points. For example, `second` = 30 with one point counts as
		// nothing worth saving.
		return second == 0 || mapFragment.getAllPoints().size() < 2;
	}

	private void showConfirmAlert(final boolean isOnBack) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.popup_title)
				.setMessage(R.string.msg_movement_confirm)
				.setPositiveButton(R.string.popup_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same dialog guards two exits: `isOnBack` picks between finishing the
						// activity and opening the list.
						if (isOnBack) {
							doBack();
						} else {
							showListActivity();
						}
					}
				})
				.setNegativeButton(R.string.popup_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.show();
	}

	@Override
	public void onBackPressed() {
		onBackClicked();
	}

	@Override
	public void onMapFragmentLoaded() {
		mapFragment.setMyLocation();
	}

	@Override
	public void onInfoChanged(MovementMapFragment.MoveInfo info) {
		// Ignores reports before any distance exists or while the counter is zero, for example a
		// report arriving just after a reset.
		if (info.meter == 0 || second == 0) {
			return;
		}

		tempEntity.setActive_sec(second);
		tempEntity.setMeter((int) info.meter);
		tempEntity.setSpeed_max(info.speedMax);

		// Average speed comes from distance in km and active seconds, and calories from meters
		// alone.
		double speedAvg = Formula.getSpeed(info.meter / 1000.0, second);
		tempEntity.setSpeed_avg(speedAvg);
		tempEntity.setKcal((int) Formula.getCalories(info.meter));

		updateInfo(tempEntity);
	}

	private void updateInfo(int second) {
		// Timer path: distance is unchanged since the last location report, so only time and
		// average speed move. Standing still therefore lowers the average.
		double speedAvg = Formula.getSpeed(tempEntity.getMeter() / 1000.0, second);
		tempEntity.setActive_sec(second);
		tempEntity.setSpeed_avg(speedAvg);

		updateInfo(tempEntity);
	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onMarkerClick(Object extraInfo) {

	}

	@Override
	public void onSearchRouteResult(List<LatLng> points) {

	}

	/**
	 * Reads distance, maximum speed and points directly from the map fragment rather than
	 * `tempEntity`. Distance is truncated to whole meters.
	 */
	public void save(String name) {
		TrackEntity entity = new TrackEntity();
		entity.setStart(startTime);
		entity.setEnd(endTime);
		entity.setCoordinate_array(getLatLngString(mapFragment.getAllPoints()));
		entity.setType(10);
		entity.setMeter((int) mapFragment.getMeter());
		entity.setKcal((int) Formula.getCalories(mapFragment.getMeter()));
		entity.setActive_sec(second);
		entity.setSpeed_max(mapFragment.getSpeedMax());
		entity.setSpeed_avg(Formula.getSpeed(mapFragment.getMeter() / 1000.0, second));
		entity.setName(name);
		entity.setTotal_point(mapFragment.getAllPoints().size());

		TrackBiz.getInstance().saveTrackData(entity);
	}

	/**
	 * Converts each BD-09 point back to GPS before storing. Every pair gets a trailing comma, for
	 * example two points give "a b,c d,", which `getTrackPoints` tolerates.
	 */
	public String getLatLngString(List<LatLng> points) {
		StringBuilder sb = new StringBuilder();
		for (LatLng p : points) {
			p = MapUtil.bd0911ToGps(p);
			sb.append(p.latitude).append(" ").append(p.longitude).append(",");
		}
		return sb.toString();
	}

	@Override
	public void onGpsStatus(boolean gpsStrong) {
		if (gpsStrong) {
			gpsStatusTv.setText(R.string.gps_strong);
		} else {
			gpsStatusTv.setText(R.string.gps_weak);
		}
		// The status text stays hidden until the first GPS strength report arrives.
		if (gpsStatusTv.getVisibility() == View.INVISIBLE) {
			gpsStatusTv.setVisibility(View.VISIBLE);
		}
	}

	private void showStartLayout() {
		startLayout.setVisibility(View.VISIBLE);
		infoLayout.setVisibility(View.INVISIBLE);
	}

	private void showInfoLayout() {
		startLayout.setVisibility(View.INVISIBLE);
		infoLayout.setVisibility(View.VISIBLE);
	}

	private void showInfoPauseLockLayout() {
		isLocked = true;

		showInfoLayout();

		pauseBtn.setVisibility(View.VISIBLE);
		// While locked, pause is dimmed and disabled so it cannot be tapped by accident.
		pauseBtn.setAlpha(0.5f);
		pauseBtn.setEnabled(false);

		lockBtn.setImageResource(R.mipmap.btn_key);
		lockBtn.setVisibility(View.VISIBLE);
		continueBtn.setVisibility(View.INVISIBLE);
		saveBtn.setVisibility(View.INVISIBLE);
	}

	private void showInfoPauseUnlockLayout() {
		isLocked = false;

		showInfoLayout();

		pauseBtn.setVisibility(View.VISIBLE);
		pauseBtn.setAlpha(1.f);
		pauseBtn.setEnabled(true);

		lockBtn.setImageResource(R.mipmap.btn_key_hl);
		lockBtn.setVisibility(View.VISIBLE);
		continueBtn.setVisibility(View.INVISIBLE);
		saveBtn.setVisibility(View.INVISIBLE);
	}

	private void showInfoContinueLayout() {
		showInfoLayout();

		pauseBtn.setVisibility(View.INVISIBLE);
		lockBtn.setVisibility(View.INVISIBLE);
		continueBtn.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.VISIBLE);
	}

	private void showInfoHistoryLayout() {
		showInfoLayout();

		pauseBtn.setVisibility(View.INVISIBLE);
		lockBtn.setVisibility(View.INVISIBLE);
		continueBtn.setVisibility(View.INVISIBLE);
		saveBtn.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.btn_lock)
	void onLockBtnClicked() {
		// Locking also opens the lock screen. Its return arrives as `REQ_UNLOCK` and restores the
		// unlocked layout.
		isLocked = !isLocked;
		if (isLocked) {
			showInfoPauseLockLayout();
			startActivityForResult(new Intent(this, MovementLockActivity.class), REQ_UNLOCK);
		} else {
			showInfoPauseUnlockLayout();
		}
	}
}
