/*
 * Binds SettingFragment's views: the constructor finds each required view by id in the inflated
 * layout, assigns the fragment's fields and attaches click listeners that forward to the
 * fragment's handler methods. Each clickable view is kept in a field of its own, so unbind can
 * detach its listener and clear its field. unbind then clears every bound field on the fragment
 * and marks the binding as done; a second call throws.
 */
package com.jaltatec.blesports.hband.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltatec.blesports.hband.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private SettingFragment target;

  /**
   * Holds one field for each view that has a click handler; views that are only read, such as the
   * device name, get no field here.
   */
  private View view2131296729;
  private View view2131296484;
  private View view2131296469;
  private View view2131296450;
  private View view2131296464;
  private View view2131296461;
  private View view2131296467;
  private View view2131296444;
  private View view2131296453;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_username, "field 'nickNameTv' and method 'onUsernameClicked'");
    target.nickNameTv = Utils.castView(view, R.id.tv_username, "field 'nickNameTv'", TextView.class);
    view2131296729 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first is handled, so
    // a double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsernameClicked();
      }
    });
    // Views without a handler are found and cast in one step, and only the fragment keeps them.
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'deviceNameTv'", TextView.class);
    target.targetValueTv = Utils.findRequiredViewAsType(source, R.id.tv_target_value, "field 'targetValueTv'", TextView.class);
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.batteryView, "field 'batteryView'", TextView.class);
    target.unitTv = Utils.findRequiredViewAsType(source, R.id.tv_unit_value, "field 'unitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'avatarIv' and method 'onHeadIconClicked'");
    target.avatarIv = Utils.castView(view, R.id.iv_head, "field 'avatarIv'", ImageView.class);
    view2131296484 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_wechat, "field 'itemWechat' and method 'onItemWechatClicked'");
    // itemWechat is a plain View field, so no cast is needed.
    target.itemWechat = view;
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemWechatClicked();
      }
    });
    target.deviceIv = Utils.findRequiredViewAsType(source, R.id.icon_device, "field 'deviceIv'", ImageView.class);
    // The row views from here on are bound only for clicks; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.item_device, "method 'onItemDeviceClicked'");
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemDeviceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_target, "method 'onItemTargetClicked'");
    view2131296464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemTargetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_rank, "method 'onItemRankClicked'");
    view2131296461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemRankClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_unit, "method 'onItemUnitClicked'");
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemUnitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_about, "method 'onItemAboutClicked'");
    view2131296444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemAboutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_friend, "method 'onItemFriendClicked'");
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFriendClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding views of a destroyed layout.
    target.nickNameTv = null;
    target.deviceNameTv = null;
    target.targetValueTv = null;
    target.batteryView = null;
    target.unitTv = null;
    target.avatarIv = null;
    target.itemWechat = null;
    target.deviceIv = null;

    // Removing each listener drops the views' link to the fragment through the anonymous listener
    // classes.
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131296484.setOnClickListener(null);
    view2131296484 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296464.setOnClickListener(null);
    view2131296464 = null;
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
  }
}
