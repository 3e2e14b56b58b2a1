/*
 * Lock screen that ignores the back key and unlocks only after the unlock button is held for at
 * least three seconds, then finishes with RESULT_OK. A tap on the background shows the unlock
 * button. A shared Runnable posted on mHandler hides the button three seconds later; pressing the
 * button cancels that timer, and releasing it or tapping the background restarts it. On resume,
 * the screen asks the application's current MovementActivity, if there is one, to resume its map
 * fragment.
 */
package com.jaltatec.blesports.hband.track;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.jaltatec.blesports.BleSportsApplication;
import com.jaltatec.blesports.hband.R;
import com.jaltatec.library.utils.CrashHandler;
import com.jaltatec.library.utils.StatusBarUtil;
import com.jaltatec.library.utils.zhy.L;

/**
 * 锁屏界面
 */
public class MovementLockActivity extends Activity {
	@BindView(R.id.btn_unlock) TextView unlockBtn;
	@BindView(R.id.layout_background) ViewGroup backgroundView;

	/**
	 * Created while the activity is being built on the main thread, so the hide callbacks run on
	 * the UI thread, where they can change visibility.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.getInstance().init(this);
		setContentView(R.layout.koomii_movement_lock);
		ButterKnife.bind(this);

		StatusBarUtil.setColor(this, this.getResources().getColor(R.color.koomii_tab_bgcolor), 0);
	}

	@OnTouch(R.id.btn_unlock)
	public boolean onTouched(View v, MotionEvent event) {
		// Hold time is checked on every touch event, so any event that arrives 3 s after the press
		// unlocks. A press at 1000 ms released at 4200 ms gives 3200 and finishes; a release at
		// 2500 ms gives 1500 and only schedules hiding.
		long pressTime = event.getEventTime() - event.getDownTime();
		if (L.isDebug)
			L.d("pressed time=%d, action=%d", pressTime, event.getAction());
		// 长按3秒解锁
		if (pressTime >= 3000) {
			setResult(RESULT_OK);
			finish();
			// Every path returns true and consumes the whole gesture, so the button's own click
			// handling never runs.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 按下时取消自动隐藏
			mHandler.removeCallbacks(hiddenUnlockBtn);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 松开后3秒隐藏按钮
			mHandler.postDelayed(hiddenUnlockBtn, 3000);
		}
		return true;
	}

	@OnClick(R.id.layout_background)
	public void onUserInteract() {
		// 显示解锁按钮
		unlockBtn.setVisibility(View.VISIBLE);

		// 自动消除按钮
		mHandler.removeCallbacks(hiddenUnlockBtn);
		// Cancelling first leaves only one hide queued, so repeated taps push the hide three
		// seconds past the last tap.
		mHandler.postDelayed(hiddenUnlockBtn, 3000);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MovementActivity movementActivity = BleSportsApplication.getInstance().getMovementActivity();
		if (movementActivity != null) {
			movementActivity.resumeMapFragment();
		}
	}

	/**
	 * 3s后这个按钮消失
	 */
	Runnable hiddenUnlockBtn = new Runnable() {

		@Override
		public void run() {
			// INVISIBLE keeps the button's layout space, so the screen does not shift when the
			// button hides.
			unlockBtn.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {
	}
}
