/*
 * Shows a blocking alert over a transparent screen, chosen by the int extra under FLAG: a
 * stop-alarm prompt or a parameter-mismatch prompt. Both dialogs are non-cancelable and the back
 * key is swallowed, so only a button press leaves. Each button acts through BleAntiLostOperation
 * or BlePedoOperation and then calls closeSelf. The static isShowing flag and instance reference
 * let other code check for and reach the live screen. They are set at the end of onCreate and
 * cleared by closeSelf or by onDestroy of that same instance.
 */
package com.jaltatec.blesports.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaltatec.blesports.R;
import com.jaltatec.blesports.antilost.BleAntiLostOperation;
import com.jaltatec.blesports.pedometer.BlePedoOperation;
import com.jaltatec.blesports.setting.ParameterVO;
import com.jaltatec.blesports.setting.SettingConfig;

public class TransparentActivity extends Activity {

	public static final String FLAG = "flag";
	public static final int FLAG_STOP_ALARM = 1;
	public static final int FLAG_PARAMETER_DIFFRENT = 2;
	public static boolean isShowing = false;

	private static TransparentActivity instance;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transparent);

		Intent intent = getIntent();
		int flag = intent.getIntExtra(FLAG, 0);

		switch (flag) {
		case FLAG_STOP_ALARM:
			this.showStopAlarmAlert();

			break;

		case FLAG_PARAMETER_DIFFRENT:
			// If this extra is missing, the cast yields null, and that null is carried into the
			// dialog's button handlers.
			final ParameterVO param = (ParameterVO) getIntent().getSerializableExtra("com.jaltatec.blesports.EXTRA_PARAMETER_VO");
			this.showParameterAlert(param);

			break;

		default:
			break;
		}

		// These are set even for an unknown flag that showed no dialog. They are cleared by
		// closeSelf or when this activity is destroyed.
		isShowing = true;
		instance = this;
	}

	@Override
	public void onBackPressed() {
		// Empty. Just block the event of back key.
	}

	private void showStopAlarmAlert() {
		// The dialog is kept in a field so that closeSelf and onDestroy can dismiss it, which
		// prevents a leaked window when the activity finishes.
		alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.popup_title)
				.setMessage(R.string.popup_msg_stop_alarm)
				.setPositiveButton(R.string.popup_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BleAntiLostOperation.getInstance()
										.silentPedometer();
								closeSelf();
							}
						}).setCancelable(false).show();
	}

	private void showParameterAlert(final ParameterVO vo) {
		alertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.popup_title)
				.setMessage(R.string.popup_msg_parameter)
				.setPositiveButton(R.string.popup_pedometer,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								saveParameter2Phone(vo);

								// The Handler is created on the main thread, so the broadcast runs
								// there 500 ms after the settings are saved. By then closeSelf has
								// already called finish, yet this activity is still used as the
								// context.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										BlePedoOperation
												.sendParameterChangedBroadcast(
														TransparentActivity.this,
														vo);
									}
								}, 500);
								closeSelf();
							}
						})
				.setNegativeButton(R.string.popup_cellphone,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The negative button stores nothing on the phone and only asks
								// BlePedoOperation to write parameters to the device.
								BlePedoOperation.getInstance()
										.saveParameter2Device();
								closeSelf();
							}
						}).setCancelable(false).show();
	}

	private void saveParameter2Phone(ParameterVO vo) {
		SettingConfig.savePedometerParamter(vo);
	}

	@Override
	protected void onDestroy() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// State is cleared only if it still points here. A newer instance that replaced this one
		// keeps its flag when this older one is destroyed.
		if (instance == this) {
			isShowing = false;
			instance = null;
		}
		super.onDestroy();
	}

	public void closeSelf() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// Clearing state here, before finish, means the later onDestroy sees instance as null and
		// skips its own reset.
		isShowing = false;
		instance = null;
		finish();
	}
	
	public static TransparentActivity getInstance(){
		return instance;
	}
}
