/*
 * Binds MovementLockActivity's unlock button and background view by id and connects their events.
 * Raw touch events on the button go straight to onTouched, and background clicks go through a
 * debouncing listener to onUserInteract. Both views are kept here so that unbind can remove the
 * listeners after nulling the activity's fields. unbind throws if called twice.
 */
package com.jaltatec.blesports.hband.track;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class MovementLockActivity_ViewBinding implements Unbinder {
  private MovementLockActivity target;

  private View unlockBtnView;

  private View backgroundView;

  @UiThread
  public MovementLockActivity_ViewBinding(MovementLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Silences lint's ClickableViewAccessibility warning for the touch listener set below.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public MovementLockActivity_ViewBinding(final MovementLockActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_unlock, "field 'unlockBtn' and method 'onTouched'");
    target.unlockBtn = Utils.castView(view, R.id.btn_unlock, "field 'unlockBtn'", TextView.class);
    unlockBtnView = view;
    // Uses a touch listener rather than a click listener, because unlocking depends on how long
    // the press lasts; onTouched's return value decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouched(p0, p1);
      }
    });
    // The background view is both a field and a click target, so it is looked up once and the same
    // View is kept for listener removal.
    view = Utils.findRequiredView(source, R.id.layout_background, "field 'backgroundView' and method 'onUserInteract'");
    target.backgroundView = Utils.castView(view, R.id.layout_background, "field 'backgroundView'", ViewGroup.class);
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInteract();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovementLockActivity target = this.target;
    // The first unbind nulls target, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unlockBtn = null;
    target.backgroundView = null;

    // The touch listener is removed with setOnTouchListener, the same way it was attached.
    unlockBtnView.setOnTouchListener(null);
    unlockBtnView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
