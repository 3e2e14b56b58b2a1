/*
 * Connects SettingActivity to its layout using ButterKnife. The constructor looks up each required
 * view, stores the four fields the activity declares, and attaches click listeners that call the
 * activity's handler methods. Each clicked view is also kept here so that unbind can detach its
 * listener. unbind clears all of this, and works only once.
 */
package com.jaltatec.blesports.hband.setting.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

/**
 * Holds the target and one reference per clicked view; all are set in the constructor and nulled
 * in unbind.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Nine views, one per click handler, kept only so unbind can remove their listeners.
   */
  private View view2131296462;
  private View view2131296445;
  private View view2131296449;
  private View view2131296315;
  private View view2131296463;
  private View view2131296457;
  private View view2131296468;
  private View view2131296452;
  private View view2131296451;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // With only the activity given, views are searched from the window's decor view, which holds
    // the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is missing from the layout,
    // naming the field or method in the message, so every id here must exist in
    // hband_device_setting.
    target.findDeviceTv = Utils.findRequiredViewAsType(source, R.id.find_device, "field 'findDeviceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_reminder, "field 'itemReminder' and method 'onReminder'");
    target.itemReminder = view;
    view2131296462 = view;
    // ButterKnife's debouncing listener drops clicks that arrive while an earlier click is still
    // pending, so a fast double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReminder();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_alarm, "field 'itemAlarm' and method 'onAlarm'");
    target.itemAlarm = view;
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_camera, "field 'itemcamera' and method 'onCamera'");
    target.itemcamera = view;
    view2131296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCamera();
      }
    });
    // These five ids have handlers but no fields, so only the view reference is kept.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_sit, "method 'onLongSit'");
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLongSit();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_hrm, "method 'onHrm'");
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHrm();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_upgrade, "method 'onUpgrade'");
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_find_devivce, "method 'onFindDevice'");
    view2131296452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_disconnect, "method 'onDisconnect'");
    view2131296451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of calling setOnClickListener on views already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before listeners, so after unbind the activity holds no bound views.
    target.findDeviceTv = null;
    target.itemReminder = null;
    target.itemAlarm = null;
    target.itemcamera = null;

    view2131296462.setOnClickListener(null);
    view2131296462 = null;
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
