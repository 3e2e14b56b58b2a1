/*
 * Wires a MovementActivity to its layout and to its tap handlers. The constructor finds each
 * required view by id, stores it in the activity's fields, and attaches click listeners that call
 * the activity's handler methods; unbind reverses this. The one-argument constructor searches the
 * window's decor view, while the two-argument form searches any root it is given. Each view that
 * has a listener is also kept in a field of this object, so unbind can detach the listeners,
 * including those on the share and back views that have no field on the activity. unbind can be
 * called only once.
 */
package com.jaltatec.blesports.hband.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class MovementActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private MovementActivity target;

  /**
   * Views with listeners are kept here so unbind can clear those listeners later.
   */
  private View titleView;

  private View pauseBtnView;

  private View startBtnView;

  private View lockBtnView;

  private View saveBtnView;

  private View continueBtnView;

  private View shareBtnView;

  private View backBtnView;

  @UiThread
  public MovementActivity_ViewBinding(MovementActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovementActivity_ViewBinding(final MovementActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in the message. Binding stops at the first failure, so the
    // fields after it stay unset.
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time_value, "field 'timeTv'", TextView.class);
    target.meterTv = Utils.findRequiredViewAsType(source, R.id.tv_km_value, "field 'meterTv'", TextView.class);
    target.meterUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_km_unit, "field 'meterUnitTv'", TextView.class);
    target.kcalTv = Utils.findRequiredViewAsType(source, R.id.tv_kcal_value, "field 'kcalTv'", TextView.class);
    target.kcalUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_kcal_unit, "field 'kcalUnitTv'", TextView.class);
    target.paceTv = Utils.findRequiredViewAsType(source, R.id.tv_pace_value, "field 'paceTv'", TextView.class);
    target.paceUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_pace_unit, "field 'paceUnitTv'", TextView.class);
    target.speedMaxTv = Utils.findRequiredViewAsType(source, R.id.tv_max_value, "field 'speedMaxTv'", TextView.class);
    target.speedMaxUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_max_unit, "field 'speedMaxUnitTv'", TextView.class);
    target.speedAvgTv = Utils.findRequiredViewAsType(source, R.id.tv_avg_value, "field 'speedAvgTv'", TextView.class);
    target.speedAvgUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_avg_unit, "field 'speedAvgUnitTv'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'infoLayout'", ViewGroup.class);
    // A view that is both a field and a click target is looked up once, cast into the field, and
    // kept as the same View for later listener removal.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onTitleClicked'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // The debouncing listener ignores further clicks until it turns itself back on, so a fast
    // double tap reaches onTitleClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClicked();
      }
    });
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.layout_start, "field 'startLayout'", ViewGroup.class);
    target.gpsStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_gps_status, "field 'gpsStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_pause, "field 'pauseBtn' and method 'onPauseBtnClicked'");
    target.pauseBtn = Utils.castView(view, R.id.btn_pause, "field 'pauseBtn'", TextView.class);
    pauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'startBtn' and method 'onStartBtnClicked'");
    target.startBtn = Utils.castView(view, R.id.btn_start, "field 'startBtn'", TextView.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'lockBtn' and method 'onLockBtnClicked'");
    target.lockBtn = Utils.castView(view, R.id.btn_lock, "field 'lockBtn'", ImageView.class);
    lockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockBtnClicked();
      }
    });
    // The btn_stop view fills the saveBtn field and triggers onSaveBtnClicked.
    view = Utils.findRequiredView(source, R.id.btn_stop, "field 'saveBtn' and method 'onSaveBtnClicked'");
    target.saveBtn = Utils.castView(view, R.id.btn_stop, "field 'saveBtn'", TextView.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'continueBtn' and method 'onContinueBtnClicked'");
    target.continueBtn = Utils.castView(view, R.id.btn_continue, "field 'continueBtn'", TextView.class);
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueBtnClicked();
      }
    });
    // The share and back views only get handlers; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onShareBtnClicked'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovementActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view tree after unbinding.
    target.timeTv = null;
    target.meterTv = null;
    target.meterUnitTv = null;
    target.kcalTv = null;
    target.kcalUnitTv = null;
    target.paceTv = null;
    target.paceUnitTv = null;
    target.speedMaxTv = null;
    target.speedMaxUnitTv = null;
    target.speedAvgTv = null;
    target.speedAvgUnitTv = null;
    target.infoLayout = null;
    target.title = null;
    target.startLayout = null;
    target.gpsStatusTv = null;
    target.pauseBtn = null;
    target.startBtn = null;
    target.lockBtn = null;
    target.saveBtn = null;
    target.continueBtn = null;

    // Listeners are removed before the views are dropped, because each anonymous listener holds
    // the target activity and would keep it reachable through the view.
    titleView.setOnClickListener(null);
    titleView = null;
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    lockBtnView.setOnClickListener(null);
    lockBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
